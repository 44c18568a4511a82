/*
 * Holds the token and dir_id for deleting a group and produces their parameter map through toMap.
 * The setters can be chained.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组--删除分组
 */

public class DeleteGroupRequestDto implements RequestDto {
    private String token;
    private String dir_id;

    public String getToken() {
        return token;
    }

    public DeleteGroupRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDir_id() {
        return dir_id;
    }

    public DeleteGroupRequestDto setDir_id(String dir_id) {
        this.dir_id = dir_id;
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

        return map;
    }
}
