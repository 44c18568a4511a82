/*
 * Holds one token record as thirteen String fields, tied to a user and a client through user_id
 * and client_id, with a getter and a chaining setter for each. Setters store the argument as is
 * and return this, and all fields start null.
 */
package com.syrarel.chankelibrary.entity;

/**
 * equals is not overridden, so two instances carrying the same access_token compare unequal and
 * are both kept in a HashSet.
 */
public class OauthTokens {

    private String token_id;
    /**
     * access_token and refresh_token are separate fields; each setter touches only its own field,
     * so replacing one leaves the other as it was.
     */
    private String access_token;
    private String refresh_token;
    private String token_type;
    private String user_id;
    private String client_id;
    /**
     * Held as a String, so any expiry arithmetic must parse it first: Integer.parseInt("3600")
     * gives 3600, while a null or non-numeric value makes parseInt throw NumberFormatException.
     */
    private String expires_in;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getTokenId() {
        return token_id;
    }

    public OauthTokens setTokenId(String tokenId) {
        token_id = tokenId;
        return this;
    }
    public String getAccessToken() {
        return access_token;
    }

    public OauthTokens setAccessToken(String accessToken) {
        access_token = accessToken;
        return this;
    }
    public String getRefreshToken() {
        return refresh_token;
    }

    public OauthTokens setRefreshToken(String refreshToken) {
        refresh_token = refreshToken;
        return this;
    }
    public String getTokenType() {
        return token_type;
    }

    public OauthTokens setTokenType(String tokenType) {
        token_type = tokenType;
        return this;
    }
    public String getUserId() {
        return user_id;
    }

    public OauthTokens setUserId(String userId) {
        user_id = userId;
        return this;
    }
    public String getClientId() {
        return client_id;
    }

    public OauthTokens setClientId(String clientId) {
        client_id = clientId;
        return this;
    }
    public String getExpiresIn() {
        return expires_in;
    }

    public OauthTokens setExpiresIn(String expiresIn) {
        expires_in = expiresIn;
        return this;
    }
    public String getInsertDt() {
        return insert_dt;
    }

    public OauthTokens setInsertDt(String insertDt) {
        insert_dt = insertDt;
        return this;
    }
    public String getUpdateDt() {
        return update_dt;
    }

    public OauthTokens setUpdateDt(String updateDt) {
        update_dt = updateDt;
        return this;
    }
    public String getUpdateId() {
        return update_id;
    }

    public OauthTokens setUpdateId(String updateId) {
        update_id = updateId;
        return this;
    }
    public String getInsertId() {
        return insert_id;
    }

    public OauthTokens setInsertId(String insertId) {
        insert_id = insertId;
        return this;
    }
    public String getDeleteKb() {
        return delete_kb;
    }

    public OauthTokens setDeleteKb(String deleteKb) {
        delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public OauthTokens setVersion(String version) {
        this.version = version;
        return this;
    }
}
