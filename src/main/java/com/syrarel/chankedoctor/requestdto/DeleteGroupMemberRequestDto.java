/*
 * Gathers the token, patient_id and dir_id for removing a patient from a group and emits them as
 * string parameters. Each setter returns the same object for chaining.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组--删除成员
 */

public class DeleteGroupMemberRequestDto implements RequestDto {
    private String token;
    private String patient_id;
    private String dir_id;

    public String getToken() {
        return token;
    }

    public DeleteGroupMemberRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public DeleteGroupMemberRequestDto setPatient_id(String patient_id) {
        this.patient_id = patient_id;
        return this;
    }

    public String getDir_id() {
        return dir_id;
    }

    public DeleteGroupMemberRequestDto setDir_id(String dir_id) {
        this.dir_id = dir_id;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getPatient_id() != null) {
            map.put("patient_id", getPatient_id());
        }
        if (getDir_id() != null) {
            map.put("dir_id", getDir_id());
        }

        return map;
    }
}
