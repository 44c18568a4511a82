/*
 * Carries one phone string; setPhone returns this object, so the value can be set in one chained
 * expression.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 * 功能: 修改手机号 的返回参数
 */
public class ChangePhoneNoResponseDto{
    private String phone;

    public String getPhone() {
        return phone;
    }

    public ChangePhoneNoResponseDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
