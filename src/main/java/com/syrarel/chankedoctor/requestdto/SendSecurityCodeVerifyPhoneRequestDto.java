/*
 * Carries a phone, a deviceToken and a templateId and produces a string map of the non-null ones
 * from toMap; it has no token field. Each setter returns this, so the three values chain directly
 * into toMap.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class SendSecurityCodeVerifyPhoneRequestDto implements RequestDto {
    private String phone;
    
    private String deviceToken;
    
    private String templateId;
    
    public String getPhone() {
        return phone;
    }
    
    public SendSecurityCodeVerifyPhoneRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }
    
    public String getDeviceToken() {
        return deviceToken;
    }
    
    public SendSecurityCodeVerifyPhoneRequestDto setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }
    
    public String getTemplateId() {
        return templateId;
    }
    
    public SendSecurityCodeVerifyPhoneRequestDto setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Each key is guarded on its own, so with only phone set the map has one entry.
        if (getPhone() != null) {
            map.put("phone", getPhone());
        }
        if (getDeviceToken() != null) {
            map.put("deviceToken", getDeviceToken());
        }
        // A null templateId is dropped, but an empty one is kept.
        if (getTemplateId() != null) {
            map.put("templateId", getTemplateId());
        }
        return map;
    }
}
