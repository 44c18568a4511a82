/*
 * Pairs a token with a loginUserId and turns them into a string map in toMap; both setters return
 * this, so the pair is set in one chained call.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置环信用户id.
 */
public class SetLoginIdRequestDto implements RequestDto {
    private String token;
    
    private String loginUserId;
    
    public String getToken() {
        return token;
    }
    
    public SetLoginIdRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getLoginUserId() {
        return loginUserId;
    }
    
    public SetLoginIdRequestDto setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // loginUserId is added only when non-null, independent of the token, so the map has zero
        // to two entries.
        if (getLoginUserId() != null) {
            map.put("loginUserId", getLoginUserId());
        }
        return map;
    }
}
