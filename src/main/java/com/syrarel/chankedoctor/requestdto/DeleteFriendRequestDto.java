/*
 * Holds the token and friendDrId for removing a friend and turns them into a parameter map. The
 * setters return this so calls can be chained.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除好友--参数
 */

public class DeleteFriendRequestDto implements RequestDto {
    private String token;
    private String friendDrId;

    public String getToken() {
        return token;
    }

    public DeleteFriendRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getFriendDrId() {
        return friendDrId;
    }

    public DeleteFriendRequestDto setFriendDrId(String friendDrId) {
        this.friendDrId = friendDrId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getFriendDrId() != null) {
            map.put("friendDrId", getFriendDrId());
        }

        return map;
    }
}
