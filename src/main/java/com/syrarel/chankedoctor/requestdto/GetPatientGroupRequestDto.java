/*
 * Packs one token into a string map via toMap, with a chaining setter that returns the same
 * object.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取病人组列表.
 */
public class GetPatientGroupRequestDto implements RequestDto {
    private String token;
    
    public String getToken() {
        return token;
    }
    
    public GetPatientGroupRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // An empty string still counts as set; only null is left out.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
