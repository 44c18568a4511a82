/*
 * Holds a phone, a pwd, a confirmPwd and a securityCode, none of them a token, and copies the
 * non-null ones into a string map in toMap. The setters return this for chaining, and nothing here
 * compares pwd with confirmPwd or checks any format; both are passed through as given.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码.
 */
public class ResetPwdRequestDto implements RequestDto {
    private String phone;
    
    private String pwd;
    
    private String confirmPwd;
    
    private String securityCode;
    
    public String getPhone() {
        return phone;
    }
    
    public ResetPwdRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }
    
    public String getPwd() {
        return pwd;
    }
    
    public ResetPwdRequestDto setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }
    
    public String getConfirmPwd() {
        return confirmPwd;
    }
    
    public ResetPwdRequestDto setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
        return this;
    }
    
    public String getSecurityCode() {
        return securityCode;
    }
    
    public ResetPwdRequestDto setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getPhone() != null) {
            map.put("phone", getPhone());
        }
        // pwd and confirmPwd are checked separately, so one may be present without the other.
        if (getPwd() != null) {
            map.put("pwd", getPwd());
        }
        if (getConfirmPwd() != null) {
            map.put("confirmPwd", getConfirmPwd());
        }
        // An unset securityCode simply leaves its key out.
        if (getSecurityCode() != null) {
            map.put("securityCode", getSecurityCode());
        }
        return map;
    }
}
