/*
 * Collects the token and target doctor id for a friend request and converts them into a string
 * parameter map. Each setter returns the object for chaining.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友--参数
 */

public class AddFriendRequestDto implements RequestDto {
    private String token;
    private String tgtDoctorId;

    public String getToken() {
        return token;
    }

    public AddFriendRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getTgtDoctorId() {
        return tgtDoctorId;
    }

    public AddFriendRequestDto setTgtDoctorId(String tgtDoctorId) {
        this.tgtDoctorId = tgtDoctorId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getTgtDoctorId() != null) {
            map.put("tgtDoctorId", getTgtDoctorId());
        }

        return map;
    }
}
