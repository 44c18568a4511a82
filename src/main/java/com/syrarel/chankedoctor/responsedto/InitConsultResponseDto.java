/*
 * Reports through is_text_enabled whether text may be sent, with ENABLED and DISABLED naming its
 * two values.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 功能:进入聊天界面 的返回参数
 */
public class InitConsultResponseDto{
    /**
     * 是否可以发送消息
    "0"
     可以
     "1"
     发送不可
     */
    public static final String ENABLED = "0";
    public static final String DISABLED = "1";

    public String getIsTextEnabled() {
        return is_text_enabled;
    }

    /**
     * Accepts any string; nothing checks it against ENABLED or DISABLED.
     */
    public InitConsultResponseDto setIsTextEnabled(String is_text_enabled) {
        this.is_text_enabled = is_text_enabled;
        return this;
    }

    private String is_text_enabled;
}
