/*
 * Holds one client registration as twelve String fields, each with a getter and a setter that
 * returns this for chaining. No value is checked, hashed or converted: getClientSecret returns
 * exactly the reference last passed to setClientSecret, or null if none was. Any rule on
 * permission format or return URL matching lives outside this class, since both are plain strings.
 */
package com.syrarel.chankelibrary.entity;

/**
 * toString is not overridden, so printing an instance shows only the class name and hash code, not
 * field values such as client_secret.
 */
public class OauthClients {

    private String client_id;
    private String client_key;
    private String client_secret;
    private String client_title;
    private String permission;
    /**
     * Stored as given; the setter does no URL parsing or validation.
     */
    private String return_url;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getClientId() {
        return client_id;
    }

    public OauthClients setClientId(String clientId) {
        client_id = clientId;
        return this;
    }
    public String getClientKey() {
        return client_key;
    }

    public OauthClients setClientKey(String clientKey) {
        client_key = clientKey;
        return this;
    }
    public String getClientSecret() {
        return client_secret;
    }

    public OauthClients setClientSecret(String clientSecret) {
        client_secret = clientSecret;
        return this;
    }
    public String getClientTitle() {
        return client_title;
    }

    public OauthClients setClientTitle(String clientTitle) {
        client_title = clientTitle;
        return this;
    }
    public String getPermission() {
        return permission;
    }

    public OauthClients setPermission(String permission) {
        // Parameter and field share a name, so this. targets the field; dropping it would turn the
        // setter into a no-op.
        this.permission = permission;
        return this;
    }
    public String getReturnUrl() {
        return return_url;
    }

    public OauthClients setReturnUrl(String returnUrl) {
        return_url = returnUrl;
        return this;
    }
    public String getInsertDt() {
        return insert_dt;
    }

    public OauthClients setInsertDt(String insertDt) {
        insert_dt = insertDt;
        return this;
    }
    public String getUpdateDt() {
        return update_dt;
    }

    public OauthClients setUpdateDt(String updateDt) {
        update_dt = updateDt;
        return this;
    }
    public String getUpdateId() {
        return update_id;
    }

    public OauthClients setUpdateId(String updateId) {
        update_id = updateId;
        return this;
    }
    public String getInsertId() {
        return insert_id;
    }

    public OauthClients setInsertId(String insertId) {
        insert_id = insertId;
        return this;
    }
    public String getDeleteKb() {
        return delete_kb;
    }

    public OauthClients setDeleteKb(String deleteKb) {
        delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public OauthClients setVersion(String version) {
        this.version = version;
        return this;
    }
}
