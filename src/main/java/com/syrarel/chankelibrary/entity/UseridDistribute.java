/*
 * Carries one row as twelve String fields: id, user_type, jid, device_token, os_type and
 * first_login, then, after the blank line, six shared bookkeeping fields. Each field has a getter
 * and a setter that returns the same object for chaining, and none is validated or derived.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 用户推送实体
 * 
 */
public class UseridDistribute { 

	private String id;
	private String user_type;
	private String jid;
	/**
	 * device_token and os_type are independent fields; nothing here checks that a token matches
	 * the stated operating system.
	 */
	private String device_token;
	private String os_type;
	/**
	 * first_login is a String, not a boolean, so callers must agree on its text values. Any
	 * string, null included, is accepted.
	 */
	private String first_login;

	/**
	 * These six fields repeat, with the same names and in the same order, the trailing fields of
	 * the other entity classes here.
	 */
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;

	public String getId() {
		return id;
	}

	public UseridDistribute setId(String id) {
		this.id = id;
		return this;
	}

	public String getUserType() {
		return user_type;
	}

	public UseridDistribute setUserType(String userType) {
		this.user_type = userType;
		return this;
	}

	public String getJid() {
		return jid;
	}

	public UseridDistribute setJid(String jid) {
		this.jid = jid;
		return this;
	}

	public String getDeviceToken() {
		return device_token;
	}

	public UseridDistribute setDeviceToken(String deviceToken) {
		this.device_token = deviceToken;
		return this;
	}

	public String getOsType() {
		return os_type;
	}

	public UseridDistribute setOsType(String osType) {
		this.os_type = osType;
		return this;
	}

	public String getFirstLogin() {
		return first_login;
	}

	public UseridDistribute setFirstLogin(String firstLogin) {
		this.first_login = firstLogin;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public UseridDistribute setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public UseridDistribute setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public UseridDistribute setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public UseridDistribute setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	public UseridDistribute setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public UseridDistribute setVersion(String version) {
		this.version = version;
		return this;
	}
}
