/*
 * Carries a token, a searchText and a doctorType and turns the non-null ones into a string map in
 * toMap. The three setters each return this, so any subset can be set in a chain, and the unset
 * ones simply drop out of the map.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取好友列表(通讯录).
 */
public class MyFriendGroupByInitialRequestDto implements RequestDto {
    private String token;
    
    private String searchText;
    
    private String doctorType;
    
    public String getToken() {
        return token;
    }
    
    public MyFriendGroupByInitialRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getSearchText() {
        return searchText;
    }
    
    public MyFriendGroupByInitialRequestDto setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }
    
    public String getDoctorType() {
        return doctorType;
    }
    
    public MyFriendGroupByInitialRequestDto setDoctorType(String doctorType) {
        this.doctorType = doctorType;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // An empty searchText is not null, so it is still put into the map with an empty value.
        if (getSearchText() != null) {
            map.put("searchText", getSearchText());
        }
        if (getDoctorType() != null) {
            map.put("doctorType", getDoctorType());
        }
        return map;
    }
}
