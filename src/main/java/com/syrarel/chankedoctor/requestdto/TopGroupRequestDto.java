/*
 * Holds a token, a set_top value and a dir_id and writes the non-null ones into a string map in
 * toMap, keyed by the field names as written. The setters return this, so the three values chain.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置或取消置顶.
 */
public class TopGroupRequestDto implements RequestDto {
    private String token;
    
    private String set_top;
    
    private String dir_id;
    
    public String getToken() {
        return token;
    }
    
    public TopGroupRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getSet_top() {
        return set_top;
    }
    
    public TopGroupRequestDto setSet_top(String set_top) {
        this.set_top = set_top;
        return this;
    }
    
    public String getDir_id() {
        return dir_id;
    }
    
    public TopGroupRequestDto setDir_id(String dir_id) {
        this.dir_id = dir_id;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // set_top is passed as a string with no check of its value here.
        if (getSet_top() != null) {
            map.put("set_top", getSet_top());
        }
        // If dir_id is null its key is left out, so the map may carry token and set_top alone.
        if (getDir_id() != null) {
            map.put("dir_id", getDir_id());
        }
        return map;
    }
}
