/*
 * Keeps a single token and hands it out as a string map from toMap; setToken returns this so it
 * chains.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 注销.
 */
public class LogoutRequestDto implements RequestDto {
    private String token;
    
    public String getToken() {
        return token;
    }
    
    public LogoutRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Nothing is put when the token is null.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
