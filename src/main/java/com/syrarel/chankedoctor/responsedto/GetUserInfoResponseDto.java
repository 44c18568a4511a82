/*
 * Returns phone, user_login_id and login_id_changeflg as strings; each setter returns this, so the
 * object can be filled in one chain.
 */
package com.syrarel.chankedoctor.responsedto;

/**
 功能:获取用户信息 的返回参数
 */
public class GetUserInfoResponseDto{
    private String phone;
    private String user_login_id;
    /**
     * Held as a string flag; this class does not restrict which values it may take.
     */
    private String login_id_changeflg;

    public String getPhone() {
        return phone;
    }

    public GetUserInfoResponseDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getUserLoginId() {
        return user_login_id;
    }

    public GetUserInfoResponseDto setUserLoginId(String user_login_id) {
        this.user_login_id = user_login_id;
        return this;
    }

    public String getLoginIdChangeflg() {
        return login_id_changeflg;
    }

    public GetUserInfoResponseDto setLoginIdChangeflg(String login_id_changeflg) {
        this.login_id_changeflg = login_id_changeflg;
        return this;
    }
}
