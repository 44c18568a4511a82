/*
 * Carries one sequence row as String fields: a table_type label and its table_current_value, plus
 * id and six shared bookkeeping fields, with getters and chaining setters. Nothing here generates
 * or advances values; the object only holds what it is given.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 数据库序列实体
 * 
 */
public class Seq {
	
	private String id;
	private String table_type;
	/**
	 * The current value is text, so moving it forward means parsing, adding and writing back. For
	 * example, "41" becomes "42" through setTableCurrentValue. The setter replaces the value
	 * without comparing it to the old one, so the value can also move backwards.
	 */
	private String table_current_value;
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;

	public String getId() {
		return id;
	}

	public Seq setId(String id) {
		this.id = id;
		return this;
	}

	public String getTableType() {
		return table_type;
	}

	public Seq setTableType(String tableType) {
		this.table_type = tableType;
		return this;
	}

	public String getTableCurrentValue() {
		return table_current_value;
	}

	public Seq setTableCurrentValue(String tableCurrentValue) {
		this.table_current_value = tableCurrentValue;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public Seq setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public Seq setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public Seq setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public Seq setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	public Seq setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public Seq setVersion(String version) {
		this.version = version;
		return this;
	}
}
