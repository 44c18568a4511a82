/*
 * Builds the parameters for adding patients to a group: the token, dir_id and patient_list
 * strings. toMap turns them into a string map, and chained setters fill them in.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组--添加成员
 */

public class AddGroupMemberRequestDto implements RequestDto {
    private String token;
    private String dir_id;
    /**
     * Passed through unchanged as one string; any list format is set by the caller.
     */
    private String patient_list;

    public String getToken() {
        return token;
    }

    public AddGroupMemberRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDir_id() {
        return dir_id;
    }

    public AddGroupMemberRequestDto setDir_id(String dir_id) {
        this.dir_id = dir_id;
        return this;
    }

    public String getPatient_list() {
        return patient_list;
    }

    public AddGroupMemberRequestDto setPatient_list(String patient_list) {
        this.patient_list = patient_list;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getDir_id() != null) {
            map.put("dir_id", getDir_id());
        }
        if (getPatient_list() != null) {
            map.put("patient_list", getPatient_list());
        }

        return map;
    }
}
