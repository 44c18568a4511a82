/*
 * Pairs a token with a patientId and emits both as string entries from toMap; the setters return
 * this, so a request can be built and converted in one chain.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class InitConsultRequestDto implements RequestDto {
    private String token;
    
    private String patientId;
    
    public String getToken() {
        return token;
    }
    
    public InitConsultRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getPatientId() {
        return patientId;
    }
    
    public InitConsultRequestDto setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // patientId is added independently of the token, so either key may appear alone.
        if (getPatientId() != null) {
            map.put("patientId", getPatientId());
        }
        return map;
    }
}
