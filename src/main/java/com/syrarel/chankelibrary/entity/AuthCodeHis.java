/*
 * Holds one authentication-code history entry of five text fields. It adds a device token to the
 * phone, code and send time that AuthCode also carries, and has none of AuthCode's bookkeeping
 * fields. Setters store values unchanged without checks and return this for chaining, and fields
 * that were never set read back as null.
 */
package com.syrarel.chankelibrary.entity;

public class AuthCodeHis {
    private String id;

    private String device_token;

    private String phone;

    private String auth_code;

    private String send_dt;

    public String getId() {
        return id;
    }

    public AuthCodeHis setId(String id) {
        this.id = id;
        return this;
    }

    public String getDeviceToken() {
        return device_token;
    }

    public AuthCodeHis setDeviceToken(String deviceToken) {
        this.device_token = deviceToken;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public AuthCodeHis setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getAuthCode() {
        return auth_code;
    }

    public AuthCodeHis setAuthCode(String authCode) {
        this.auth_code = authCode;
        return this;
    }

    public String getSendDt() {
        return send_dt;
    }

    public AuthCodeHis setSendDt(String sendDt) {
        this.send_dt = sendDt;
        return this;
    }
}
