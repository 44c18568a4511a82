/*
 * Gathers loginId, password, deviceToken and deviceType and writes whichever are non-null into a
 * string map in toMap; it carries no token field. Every setter returns this, so the four values
 * can be supplied in any order in one chain before calling toMap.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆.
 */
public class LoginRequestDto implements RequestDto {
    private String loginId;
    
    private String password;
    
    private String deviceToken;
    
    private String deviceType;
    
    public String getLoginId() {
        return loginId;
    }
    
    public LoginRequestDto setLoginId(String loginId) {
        this.loginId = loginId;
        return this;
    }
    
    public String getPassword() {
        return password;
    }
    
    public LoginRequestDto setPassword(String password) {
        this.password = password;
        return this;
    }
    
    public String getDeviceToken() {
        return deviceToken;
    }
    
    public LoginRequestDto setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }
    
    public String getDeviceType() {
        return deviceType;
    }
    
    public LoginRequestDto setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        // A new map is built on each call, and the field values go in as plain strings, unchanged.
        Map<String, String> map = new HashMap<>();
        if (getLoginId() != null) {
            map.put("loginId", getLoginId());
        }
        if (getPassword() != null) {
            map.put("password", getPassword());
        }
        if (getDeviceToken() != null) {
            map.put("deviceToken", getDeviceToken());
        }
        // With all four set the map has four entries; with only loginId and password set it has
        // two.
        if (getDeviceType() != null) {
            map.put("deviceType", getDeviceType());
        }
        return map;
    }
}
