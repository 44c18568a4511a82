/*
 * Holds the token and doctorId for a friend-detail lookup and turns them into a parameter map. The
 * setters can be chained.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友详情--参数
 */

public class DoctorDetailRequestDto implements RequestDto {
    private String token;
    private String doctorId;

    public String getToken() {
        return token;
    }

    public DoctorDetailRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public DoctorDetailRequestDto setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        // Unlike the token, doctorId is always put. If it is unset, the map holds the doctorId key
        // with a null value.
        map.put("doctorId", getDoctorId());

        return map;
    }
}
