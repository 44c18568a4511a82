/*
 * Holds the token and the current, new and confirmation passwords for a password change and
 * produces their parameter map through toMap. Setters return this for chaining.
 */
package com.syrarel.chankedoctor.requestdto;

import com.syrarel.chankelibrary.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码--参数
 */

public class ChangePwdRequestDto implements RequestDto {
    private String token;
    private String currentPwd;
    private String newPwd;
    /**
     * Sent as given; nothing in this class compares it with newPwd.
     */
    private String confirmPwd;

    public String getToken() {
        return token;
    }

    public ChangePwdRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getCurrentPwd() {
        return currentPwd;
    }

    public ChangePwdRequestDto setCurrentPwd(String currentPwd) {
        this.currentPwd = currentPwd;
        return this;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public ChangePwdRequestDto setNewPwd(String newPwd) {
        this.newPwd = newPwd;
        return this;
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }

    public ChangePwdRequestDto setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getCurrentPwd() != null) {
            map.put("currentPwd", getCurrentPwd());
        }
        if (getNewPwd() != null) {
            map.put("newPwd", getNewPwd());
        }
        if (getConfirmPwd() != null) {
            map.put("confirmPwd", getConfirmPwd());
        }

        return map;
    }
}
