/*
 * Carries one role row as nine String fields, each exposed through a getter and through a setter
 * that returns the same Role, so several assignments can be chained. No field is validated or
 * defaulted, and an unset field reads back as null.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 角色管理实体
 * 
 */
public class Role {
	
	private String role_id;
	private String role_name;
	private String role_demo;
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;

	public String getRoleId() {
		return role_id;
	}

	/**
	 * role_id is a plain mutable string, so changing it on an object already placed in a
	 * collection or map is not detected here.
	 */
	public Role setRoleId(String roleId) {
		this.role_id = roleId;
		return this;
	}

	public String getRoleName() {
		return role_name;
	}

	public Role setRoleName(String roleName) {
		this.role_name = roleName;
		return this;
	}

	public String getRoleDemo() {
		return role_demo;
	}

	/**
	 * Text of any length, empty or null, is stored as given.
	 */
	public Role setRoleDemo(String roleDemo) {
		this.role_demo = roleDemo;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public Role setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public Role setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public Role setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public Role setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	public Role setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public Role setVersion(String version) {
		this.version = version;
		return this;
	}
}
