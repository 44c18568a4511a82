/*
 * Collects a token and three more string values, patientType, searchText and groupId, and turns
 * whichever are non-null into a string map in toMap. Each setter returns this, so a caller can set
 * any combination in one chain; unset values add no key, so the map has between zero and four
 * entries.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取病人列表.
 */
public class PatientListRequestDto implements RequestDto {
    
    private String token;
    
    private String patientType;
    
    private String searchText;
    
    private String groupId;
    
    public String getToken() {
        return token;
    }
    
    public PatientListRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getPatientType() {
        return patientType;
    }
    
    public PatientListRequestDto setPatientType(String patientType) {
        this.patientType = patientType;
        return this;
    }
    
    public String getSearchText() {
        return searchText;
    }
    
    public PatientListRequestDto setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }
    
    public String getGroupId() {
        return groupId;
    }
    
    public PatientListRequestDto setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // The checks run in field order, but the HashMap keeps no insertion order.
        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getPatientType() != null) {
            map.put("patientType", getPatientType());
        }
        if (getSearchText() != null) {
            map.put("searchText", getSearchText());
        }
        // For example, token plus groupId set and the other two left null gives a two-entry map.
        if (getGroupId() != null) {
            map.put("groupId", getGroupId());
        }
        return map;
    }
}
