/*
 * Stores a token and converts it into a string map in toMap; the setter returns this, so
 * construction can be chained.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 新的朋友.
 */
public class NewFriendRequestDto implements RequestDto {
    private String token;
    
    public String getToken() {
        return token;
    }
    
    public NewFriendRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Null tokens are left out of the map.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
