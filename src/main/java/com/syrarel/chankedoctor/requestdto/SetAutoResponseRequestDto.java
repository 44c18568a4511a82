/*
 * Combines a token with replyContent and autoReplyId and writes the non-null values into a string
 * map in toMap. The setters return this for chaining, and the map holds up to three entries, one
 * per field that is set.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置自动回复内容.
 */
public class SetAutoResponseRequestDto implements RequestDto {
    private String token;
    
    private String replyContent;
    
    private String autoReplyId;
    
    public String getToken() {
        return token;
    }
    
    public SetAutoResponseRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getReplyContent() {
        return replyContent;
    }
    
    public SetAutoResponseRequestDto setReplyContent(String replyContent) {
        this.replyContent = replyContent;
        return this;
    }
    
    public String getAutoReplyId() {
        return autoReplyId;
    }
    
    public SetAutoResponseRequestDto setAutoReplyId(String autoReplyId) {
        this.autoReplyId = autoReplyId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        // replyContent goes in verbatim; its length and contents are not checked here.
        if (getReplyContent() != null) {
            map.put("replyContent", getReplyContent());
        }
        // Leaving autoReplyId null drops its key, so the map holds only token and replyContent.
        if (getAutoReplyId() != null) {
            map.put("autoReplyId", getAutoReplyId());
        }
        return map;
    }
}
