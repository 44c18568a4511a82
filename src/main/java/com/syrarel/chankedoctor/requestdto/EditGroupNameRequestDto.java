/*
 * Carries the token, dir_id and new dir_name for renaming a group and exposes them through toMap.
 * Each setter returns this.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组--编辑分组
 */

public class EditGroupNameRequestDto implements RequestDto {
    private String token;
    private String dir_id;
    private String dir_name;

    public String getToken() {
        return token;
    }

    public EditGroupNameRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDir_id() {
        return dir_id;
    }

    public EditGroupNameRequestDto setDir_id(String dir_id) {
        this.dir_id = dir_id;
        return this;
    }

    public String getDir_name() {
        return dir_name;
    }

    public EditGroupNameRequestDto setDir_name(String dir_name) {
        this.dir_name = dir_name;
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
        if (getDir_name() != null) {
            map.put("dir_name", getDir_name());
        }

        return map;
    }
}
