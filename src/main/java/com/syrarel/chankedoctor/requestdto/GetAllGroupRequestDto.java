/*
 * Carries one token and exposes it as a string map through toMap; setToken returns this object, so
 * a caller can chain it straight into toMap.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有组.
 */
public class GetAllGroupRequestDto implements RequestDto {
    
    private String token;
    
    public String getToken() {
        return token;
    }
    
    public GetAllGroupRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // A null token leaves the map empty.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
