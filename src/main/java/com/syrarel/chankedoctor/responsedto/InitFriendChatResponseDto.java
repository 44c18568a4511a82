/*
 * Holds one is_text_enabled string. Unlike InitConsultResponseDto it defines no constants, so the
 * "0" and "1" values in the comment have no names in this class.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 功能:进入聊天界面 的返回参数
 */
public class InitFriendChatResponseDto{
    /**
     * 是否可以发送消息
    "0"
     可以
     "1"
     发送不可
     */

    public String getIsTextEnabled() {
        return is_text_enabled;
    }

    public InitFriendChatResponseDto setIsTextEnabled(String is_text_enabled) {
        this.is_text_enabled = is_text_enabled;
        return this;
    }

    private String is_text_enabled;
}
