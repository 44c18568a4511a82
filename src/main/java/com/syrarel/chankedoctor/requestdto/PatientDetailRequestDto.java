/*
 * Holds a token and a patientId and writes the non-null ones into a new string map in toMap; it
 * has the same fields and keys as the consult request, and both setters return this.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 病人信息.
 */
public class PatientDetailRequestDto implements RequestDto {
    private String token;
    
    private String patientId;
    
    public String getToken() {
        return token;
    }
    
    public PatientDetailRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getPatientId() {
        return patientId;
    }
    
    public PatientDetailRequestDto setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // Without a patientId the map carries only the token entry, if that is set.
        if (getPatientId() != null) {
            map.put("patientId", getPatientId());
        }
        return map;
    }
}
