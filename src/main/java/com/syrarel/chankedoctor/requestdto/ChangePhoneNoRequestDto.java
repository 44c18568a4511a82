/*
 * Carries the token, security code and new phone number for a phone change and exposes them as a
 * parameter map. Each setter returns this so fields can be set in one chain.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号--参数
 */

public class ChangePhoneNoRequestDto implements RequestDto {
    private String token;
    private String securityCode;
    private String phone;

    public String getToken() {
        return token;
    }

    public ChangePhoneNoRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public ChangePhoneNoRequestDto setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public ChangePhoneNoRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getSecurityCode() != null) {
            map.put("securityCode", getSecurityCode());
        }
        if (getPhone() != null) {
            map.put("phone", getPhone());
        }

        return map;
    }
}
