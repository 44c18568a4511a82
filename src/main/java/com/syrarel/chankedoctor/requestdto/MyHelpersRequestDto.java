/*
 * Wraps a token and builds a one-entry string map from it in toMap; setToken returns this for
 * fluent use.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的助手.
 */
public class MyHelpersRequestDto implements RequestDto {
    private String token;
    
    public String getToken() {
        return token;
    }
    
    public MyHelpersRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // A null token yields an empty map instead.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
