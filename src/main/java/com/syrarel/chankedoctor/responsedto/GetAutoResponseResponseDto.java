/*
 * Carries an auto-reply id, an array of SystemSetting entries from the shared library and a reply
 * content string, each set through a setter that returns this for chaining.
 */
package com.syrarel.chankedoctor.responsedto;

import com.syrarel.chankelibrary.entity.SystemSetting;

/**
 * 功能:获取自动回复 的返回参数
 */
public class GetAutoResponseResponseDto{
    private String auto_reply_id;
    private SystemSetting[] auto_replay_list;
    private String reply_content;

    public String getAutoReplyId() {
        return auto_reply_id;
    }

    public GetAutoResponseResponseDto setAutoReplyId(String auto_reply_id) {
        this.auto_reply_id = auto_reply_id;
        return this;
    }

    public SystemSetting[] getAutoReplayList() {
        return auto_replay_list;
    }

    /**
     * Keeps the passed array reference, so the caller and this object share the same SystemSetting
     * elements.
     */
    public GetAutoResponseResponseDto setAutoReplayList(SystemSetting[] auto_replay_list) {
        this.auto_replay_list = auto_replay_list;
        return this;
    }

    public String getReplyContent() {
        return reply_content;
    }

    public GetAutoResponseResponseDto setReplyContent(String reply_content) {
        this.reply_content = reply_content;
        return this;
    }
}
