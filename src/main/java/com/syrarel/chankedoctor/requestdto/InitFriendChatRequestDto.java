/*
 * Bundles a token and a friendDrId and turns them into a string map in toMap; each setter returns
 * this, so the two values can be set in a single chained call.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class InitFriendChatRequestDto implements RequestDto {
    private String token;
    
    private String friendDrId;
    
    public String getToken() {
        return token;
    }
    
    public InitFriendChatRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getFriendDrId() {
        return friendDrId;
    }
    
    public InitFriendChatRequestDto setFriendDrId(String friendDrId) {
        this.friendDrId = friendDrId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // A null friendDrId is omitted rather than stored, so the map holds zero, one or two
        // entries.
        if (getFriendDrId() != null) {
            map.put("friendDrId", getFriendDrId());
        }
        return map;
    }
}
