/*
 * Carries one user account row as fourteen String fields, including both id and sys_user_id, with
 * a getter and a chaining setter for each. The two identifiers are stored separately, and setting
 * one never changes the other. No field is validated, transformed or defaulted, so the object
 * reflects exactly the last values given.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 用户实体
 * 
 */
public class SysUser { 

	private String id;
	private String sys_user_id;
	/**
	 * user_type is free text; no set of allowed values is enforced here.
	 */
	private String user_type;
	/**
	 * The password string is held and returned exactly as set; this class neither transforms nor
	 * compares it.
	 */
	private String password;
	private String sys_user_name;
	private String sys_real_name;
	private String phone;
	private String email;
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;

	public String getId() {
		return id;
	}

	public SysUser setId(String id) {
		this.id = id;
		return this;
	}

	public String getSysUserId() {
		return sys_user_id;
	}

	/**
	 * sys_user_id has the same field name that UserRole uses, but nothing here links the two
	 * classes.
	 */
	public SysUser setSysUserId(String sysUserId) {
		this.sys_user_id = sysUserId;
		return this;
	}

	public String getUserType() {
		return user_type;
	}

	public SysUser setUserType(String userType) {
		this.user_type = userType;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public SysUser setPassword(String password) {
		this.password = password;
		return this;
	}

	public String getSysUserName() {
		return sys_user_name;
	}

	public SysUser setSysUserName(String sysUserName) {
		this.sys_user_name = sysUserName;
		return this;
	}

	public String getSysRealName() {
		return sys_real_name;
	}

	public SysUser setSysRealName(String sysRealName) {
		this.sys_real_name = sysRealName;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Phone and email are stored verbatim with no format check, so an empty string and null remain
	 * distinct values.
	 */
	public SysUser setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public SysUser setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public SysUser setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public SysUser setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public SysUser setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public SysUser setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	public SysUser setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public SysUser setVersion(String version) {
		this.version = version;
		return this;
	}
}
