/*
 * Has the same three fields and toMap keys as the grouped friend request: token, searchText and
 * doctorType, each copied into a new string map only when non-null. The setters return this for
 * chaining.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友列表.
 */
public class MyFriendRequestDto implements RequestDto {
    private String token;
    
    private String searchText;
    
    private String doctorType;
    
    public String getToken() {
        return token;
    }
    
    public MyFriendRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getSearchText() {
        return searchText;
    }
    
    public MyFriendRequestDto setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }
    
    public String getDoctorType() {
        return doctorType;
    }
    
    public MyFriendRequestDto setDoctorType(String doctorType) {
        this.doctorType = doctorType;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getSearchText() != null) {
            map.put("searchText", getSearchText());
        }
        // If only the token is set, the map has just the token key; adding doctorType makes two
        // entries.
        if (getDoctorType() != null) {
            map.put("doctorType", getDoctorType());
        }
        return map;
    }
}
