/*
 * Carries one user history entry as eleven String fields, keyed by history_id rather than id, with
 * getters and chaining setters. It records user_id, user_type, ip_address and operation alongside
 * six shared bookkeeping fields. None of these values is parsed or checked.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 用户历史表实体
 * 
 */
public class UserHistory {

	private String history_id;
	private String user_id;
	/**
	 * The address is kept as text without format checks, so IPv4 and IPv6 forms are stored alike,
	 * as is an empty string.
	 */
	private String ip_address;
	private String operation;
	private String user_type;
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;

	public String getHistoryId() {
		return history_id;
	}

	public UserHistory setHistoryId(String historyId) {
		this.history_id = historyId;
		return this;
	}

	public String getUserId() {
		return user_id;
	}

	public UserHistory setUserId(String userId) {
		this.user_id = userId;
		return this;
	}

	public String getIpAddress() {
		return ip_address;
	}

	public UserHistory setIpAddress(String ipAddress) {
		this.ip_address = ipAddress;
		return this;
	}

	public String getOperation() {
		return operation;
	}

	/**
	 * operation is free text; nothing here limits it to a fixed set of values.
	 */
	public UserHistory setOperation(String operation) {
		this.operation = operation;
		return this;
	}

	public String getUserType() {
		return user_type;
	}

	/**
	 * This user_type is stored independently of any SysUser object's user_type, so the two can
	 * disagree.
	 */
	public UserHistory setUserType(String userType) {
		this.user_type = userType;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public UserHistory setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public UserHistory setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public UserHistory setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public UserHistory setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	public UserHistory setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public UserHistory setVersion(String version) {
		this.version = version;
		return this;
	}
}
