/*
 * Carries one resource row as thirteen String fields, with matching getters and with setters that
 * return this for chaining. Nothing is computed. parent_id is only a stored value: nothing here
 * resolves it, and a resource naming its own resource_id as parent is not rejected.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 资源实体
 * 
 */
public class Resource { 

	private String resource_id;
	private String page_code;
	private String page_name;
	private String page_url;
	private String parent_id;
	/**
	 * sort is text, not a number, so String comparison puts "10" before "9". Numeric order needs
	 * parsing first.
	 */
	private String sort;
	private String remarks;
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;

	public String getResourceId() {
		return resource_id;
	}

	public Resource setResourceId(String resourceId) {
		this.resource_id = resourceId;
		return this;
	}

	public String getPageCode() {
		return page_code;
	}

	public Resource setPageCode(String pageCode) {
		this.page_code = pageCode;
		return this;
	}

	public String getPageName() {
		return page_name;
	}

	public Resource setPageName(String pageName) {
		this.page_name = pageName;
		return this;
	}

	public String getPageUrl() {
		return page_url;
	}

	/**
	 * The URL is kept verbatim; no encoding, normalising or format check happens when it is set.
	 */
	public Resource setPageUrl(String pageUrl) {
		this.page_url = pageUrl;
		return this;
	}

	public String getParentId() {
		return parent_id;
	}

	public Resource setParentId(String parentId) {
		this.parent_id = parentId;
		return this;
	}

	public String getSort() {
		return sort;
	}

	public Resource setSort(String sort) {
		this.sort = sort;
		return this;
	}

	public String getRemarks() {
		return remarks;
	}

	public Resource setRemarks(String remarks) {
		this.remarks = remarks;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public Resource setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public Resource setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public Resource setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public Resource setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	/**
	 * Accepts any string, including null or empty; no set of allowed values is enforced.
	 */
	public Resource setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public Resource setVersion(String version) {
		this.version = version;
		return this;
	}
}
