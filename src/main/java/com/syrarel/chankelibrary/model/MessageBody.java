/*
 * Holds one chat message's payload: its type, body and duration, sender details, and a nested
 * Params object carrying sender and recipient ids and jids. The message type is kept as text and
 * converted on access, and Params forces its own type to 1 or 2 when read. Several sender fields
 * exist both on the outer object and in Params, and nothing here copies one into the other.
 */
package com.syrarel.chankelibrary.model;

import com.syrarel.chankelibrary.utils.StringUtils;

public class MessageBody {
    /**
     * Stored as text: setMessageType writes the decimal form and getMessageType parses it back, so
     * an int of 3 is held as "3".
     */
    private String messageType;
    private String messageBody;
    private String messageDuration;
    /**
     * Stays 0 until setBusinessType is called; Params keeps its own businessType, also 0 by
     * default.
     */
    private int businessType = 0;
    private String fromUserName;
    private String fromUserImage;
    private String fromUserType;
    private String fromUserTypeImage;
    private String realUserImage;
    private String realUserId;
    private String fromUserId;
    private String fromUserJid;
    /**
     * Null until setParams is called; getParams never creates one.
     */
    private Params params;

    /**
     * Returns 0 when StringUtils.isBlank reports the stored text blank. Otherwise Integer.valueOf
     * parses it and the result is auto-unboxed to int, so text such as "abc" throws
     * NumberFormatException.
     */
    public int getMessageType() {
        return StringUtils.isBlank(messageType) ? 0 : Integer.valueOf(messageType);
    }

    /**
     * Any int round-trips, negatives included: -1 is stored as "-1" and read back as -1.
     */
    public void setMessageType(int messageType) {
        this.messageType = String.valueOf(messageType);
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageDuration() {
        return messageDuration;
    }

    public void setMessageDuration(String messageDuration) {
        this.messageDuration = messageDuration;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserImage() {
        return fromUserImage;
    }

    public void setFromUserImage(String fromUserImage) {
        this.fromUserImage = fromUserImage;
    }

    public String getFromUserType() {
        return fromUserType;
    }

    public void setFromUserType(String fromUserType) {
        this.fromUserType = fromUserType;
    }

    public String getFromUserTypeImage() {
        return fromUserTypeImage;
    }

    public void setFromUserTypeImage(String fromUserTypeImage) {
        this.fromUserTypeImage = fromUserTypeImage;
    }

    public String getRealUserImage() {
        return realUserImage;
    }

    public void setRealUserImage(String realUserImage) {
        this.realUserImage = realUserImage;
    }

    public String getRealUserId() {
        return realUserId;
    }

    public void setRealUserId(String realUserId) {
        this.realUserId = realUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserJid() {
        return fromUserJid;
    }

    public void setFromUserJid(String fromUserJid) {
        this.fromUserJid = fromUserJid;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * Nested detail record. Its type field backs get/setMessageType rather than a getType
     * accessor, and its userType field has no "from" prefix, unlike the outer fromUserType.
     */
    public static class Params {
        private String fromUserJid;
        private String fromUserId;
        private String toUserId;
        /**
         * Raw stored value. It defaults to 0, which getMessageType reads as 1.
         */
        private int type;
        private String toUserJid;
        private String fromUserImage;
        private String fromUserName;
        private String fromUserTypeImage;
        private String userType;
        private int businessType;
        private String telNo;

        /**
         * The class's only constructor; it sets nothing, leaving strings null and ints 0.
         */
        public Params() {
        }

        public String getFromUserJid() {
            return fromUserJid;
        }

        public void setFromUserJid(String fromUserJid) {
            this.fromUserJid = fromUserJid;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public String getFromUserImage() {
            return fromUserImage;
        }

        public void setFromUserImage(String fromUserImage) {
            this.fromUserImage = fromUserImage;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public void setFromUserName(String fromUserName) {
            this.fromUserName = fromUserName;
        }

        public String getFromUserTypeImage() {
            return fromUserTypeImage;
        }

        public void setFromUserTypeImage(String fromUserTypeImage) {
            this.fromUserTypeImage = fromUserTypeImage;
        }

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public String getTelNo() {
            return telNo;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        public String getToUserJid() {
            return toUserJid;
        }

        public void setToUserJid(String toUserJid) {
            this.toUserJid = toUserJid;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        /**
         * Reading has a side effect: any value other than 1 or 2 is replaced by 1 and written back
         * into type. After setMessageType(5), this returns 1 and the field then holds 1 as well.
         */
        public int getMessageType() {
            if (type != 1 && type != 2) {
                type = 1;
            }
            return type;
        }

        /**
         * The argument is stored as the message type; the getter later clamps it to 1 or 2.
         */
        public void setMessageType(int messageType) {
            this.type = messageType;
        }

    }
}
