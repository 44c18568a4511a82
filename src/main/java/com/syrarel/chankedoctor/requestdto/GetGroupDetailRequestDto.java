/*
 * Collects a token and a dir_id and flattens them into a string map in toMap; both setters return
 * this, so they chain in any order before toMap.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取组详细信息.
 */
public class GetGroupDetailRequestDto implements RequestDto {
    
    private String token;
    
    private String dir_id;
    
    public String getToken() {
        return token;
    }
    
    public GetGroupDetailRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getDir_id() {
        return dir_id;
    }
    
    public GetGroupDetailRequestDto setDir_id(String dir_id) {
        this.dir_id = dir_id;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // Each field is checked on its own, so a null dir_id drops only that key.
        if (getDir_id() != null) {
            map.put("dir_id", getDir_id());
        }
        return map;
    }
}
