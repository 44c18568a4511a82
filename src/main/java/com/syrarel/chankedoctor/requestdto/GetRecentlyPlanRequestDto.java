/*
 * Holds a token for a request and renders it as a map in toMap; setToken returns this for
 * chaining.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetRecentlyPlanRequestDto implements RequestDto {
    private String token;
    
    public String getToken() {
        return token;
    }
    
    public GetRecentlyPlanRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Without a token the returned map has no entries.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
