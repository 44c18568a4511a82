/*
 * Links a notice_id to an object_id under its own id, all Strings that start as null and are set
 * through setters returning this for chaining.
 */
package com.syrarel.chankelibrary.entity;

public class NoticeDetail {

    private String notice_id;
    private String object_id;
    private String id;

    public String getId() {
        return id;
    }

    public NoticeDetail setId(String id) {
        this.id = id;
        return this;
    }
    public String getNoticeId() {
        return notice_id;
    }

    public NoticeDetail setNoticeId(String noticeId) {
        notice_id = noticeId;
        return this;
    }
    public String getObjectId() {
        return object_id;
    }

    public NoticeDetail setObjectId(String objectId) {
        object_id = objectId;
        return this;
    }
}
