/*
 * Gathers phone, deviceToken, templateId, codeType and oldPhone and turns the non-null ones into a
 * string map in toMap. It has all the fields of the verify-phone request and adds codeType and
 * oldPhone. All setters return this, so any subset can be set in a chain before toMap.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送验证码.
 */
public class SendSecurityCodeRequestDto implements RequestDto {
    private String phone;
    
    private String deviceToken;
    
    private String templateId;
    
    private String codeType;
    
    private String oldPhone;
    
    public String getPhone() {
        return phone;
    }
    
    public SendSecurityCodeRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }
    
    public String getDeviceToken() {
        return deviceToken;
    }
    
    public SendSecurityCodeRequestDto setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }
    
    public String getTemplateId() {
        return templateId;
    }
    
    public SendSecurityCodeRequestDto setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }
    
    public String getCodeType() {
        return codeType;
    }
    
    public SendSecurityCodeRequestDto setCodeType(String codeType) {
        this.codeType = codeType;
        return this;
    }
    
    public String getOldPhone() {
        return oldPhone;
    }
    
    public SendSecurityCodeRequestDto setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        // A fresh map is created per call, so each toMap result reflects the fields at that
        // moment.
        Map<String, String> map = new HashMap<>();
        if (getPhone() != null) {
            map.put("phone", getPhone());
        }
        if (getDeviceToken() != null) {
            map.put("deviceToken", getDeviceToken());
        }
        if (getTemplateId() != null) {
            map.put("templateId", getTemplateId());
        }
        // codeType is a free string, and no values are checked here.
        if (getCodeType() != null) {
            map.put("codeType", getCodeType());
        }
        // oldPhone is optional: leaving it null keeps the map to at most four entries, while
        // setting it gives up to five.
        if (getOldPhone() != null) {
            map.put("oldPhone", getOldPhone());
        }
        return map;
    }
}
