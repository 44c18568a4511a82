/*
 * Wraps a token and converts it to a key-value map in toMap; the fluent setToken lets construction
 * and conversion happen in one chained expression.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取医生自动回复内容.
 */
public class GetAutoResponseRequestDto implements RequestDto {
    private String token;
    
    public String getToken() {
        return token;
    }
    
    public GetAutoResponseRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Null tokens are skipped, giving an empty map.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
