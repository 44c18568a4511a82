/*
 * Holds the token and fromDoctorId for accepting a friend request and turns them into request
 * parameters through toMap. Setters return this so they can be chained.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 同意好友请求--参数
 */

public class AcceptRequestDto implements RequestDto {
    private String token;
    private String fromDoctorId;

    public String getToken() {
        return token;
    }

    public AcceptRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getFromDoctorId() {
        return fromDoctorId;
    }

    public AcceptRequestDto setFromDoctorId(String fromDoctorId) {
        this.fromDoctorId = fromDoctorId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getFromDoctorId() != null) {
            map.put("fromDoctorId", getFromDoctorId());
        }

        return map;
    }
}
