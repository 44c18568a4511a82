/*
 * Carries one user-to-role link as nine String fields, with getters and with setters that return
 * this for chaining. Besides the pair sys_user_id and role_id it has its own id. Nothing here
 * prevents two objects from linking the same user and role.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 用户角色关联表实体
 * 
 */
public class UserRole { 

	private String id;
	private String sys_user_id;
	private String role_id;
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;

	public String getId() {
		return id;
	}

	public UserRole setId(String id) {
		this.id = id;
		return this;
	}

	public String getSysUserId() {
		return sys_user_id;
	}

	/**
	 * Accepts the user identifier as given and does not check it against any user record; null is
	 * stored as null.
	 */
	public UserRole setSysUserId(String sysUserId) {
		this.sys_user_id = sysUserId;
		return this;
	}

	public String getRoleId() {
		return role_id;
	}

	public UserRole setRoleId(String roleId) {
		this.role_id = roleId;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public UserRole setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public UserRole setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public UserRole setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public UserRole setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	public UserRole setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	} 

	/**
	 * The version string is replaced outright; nothing here increments or compares it.
	 */
	public UserRole setVersion(String version) {
		this.version = version;
		return this;
	}
}
