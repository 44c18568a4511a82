/*
 * Carries one role-to-resource pairing as eight String fields, with getters and chaining setters.
 * It has no separate id field, so the only identifying values it carries are role_id and
 * resource_id. Nothing here stops two objects from holding the same pair.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 角色权限实体
 * 
 */
public class RoleResource {
	
	private String role_id;
	private String resource_id;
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
	 * Setting the role and the resource in either order gives the same result, because neither
	 * setter reads the other field.
	 */
	public RoleResource setRoleId(String roleId) {
		this.role_id = roleId;
		return this;
	}

	public String getResourceId() {
		return resource_id;
	}

	public RoleResource setResourceId(String resourceId) {
		this.resource_id = resourceId;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public RoleResource setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public RoleResource setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public RoleResource setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public RoleResource setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	/**
	 * The value is stored unchanged; an empty string and null stay distinct.
	 */
	public RoleResource setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public RoleResource setVersion(String version) {
		this.version = version;
		return this;
	}
}
