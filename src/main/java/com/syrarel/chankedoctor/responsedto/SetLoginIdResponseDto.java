/*
 * Holds one login id string, and its setter returns this so it can be chained.
 */
package com.syrarel.chankedoctor.responsedto;

public class SetLoginIdResponseDto {
    private String user_login_id;

    public String getUserLoginId() {
        return user_login_id;
    }

    public SetLoginIdResponseDto setUserLoginId(String user_login_id) {
        this.user_login_id = user_login_id;
        return this;
    }
}
