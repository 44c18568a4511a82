/*
 * Holds one token and builds a new string map from it in each toMap call; setToken returns this
 * for chaining.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步联系人.
 */
public class SynContactsRequestDto implements RequestDto {
    private String token;
    
    public String getToken() {
        return token;
    }
    
    public SynContactsRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // If the token is null the map stays empty.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
