/*
 * Carries one settings row as twenty-four String fields. These are the identifiers param_id and
 * subid with their names, ten generic slots from set_item1 to set_item10, sort, remarks,
 * param_level and six shared bookkeeping fields. Every field has a getter and a setter that
 * returns the same object, so a row can be filled in one chained expression. There is no logic:
 * nothing interprets, converts or cross-checks the slots, and every unset field reads as null.
 */
package com.syrarel.chankelibrary.entity;

/**
 * 系统设置实体
 * 
 */
public class SystemSetting {
	
	private String id;
	private String param_id;
	private String param_nm;
	/**
	 * The accessors for subid and subname are getSubid and getSubname, spelled like the fields
	 * rather than camel-cased as subId.
	 */
	private String subid;
	private String subname;
	/**
	 * The ten slots are separate fields, not an array, so there is no indexed access. Reading slot
	 * 3 means calling getSetItem3, and code that loops over slot numbers must map each number to
	 * its own accessor.
	 */
	private String set_item1;
	private String set_item2;
	private String set_item3;
	private String set_item4;
	private String set_item5;
	private String set_item6;
	private String set_item7;
	private String set_item8;
	private String set_item9;
	private String set_item10;
	/**
	 * sort and param_level are text, so String comparison orders "2" after "10". Compare them as
	 * numbers only after parsing.
	 */
	private String sort;
	private String remarks;
	private String param_level;
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;

	public String getId() {
		return id;
	}

	public SystemSetting setId(String id) {
		this.id = id;
		return this;
	}

	public String getParamId() {
		return param_id;
	}

	public SystemSetting setParamId(String paramId) {
		this.param_id = paramId;
		return this;
	}

	public String getParamNm() {
		return param_nm;
	}

	public SystemSetting setParamNm(String paramNm) {
		this.param_nm = paramNm;
		return this;
	}

	public String getSubid() {
		return subid;
	}

	public SystemSetting setSubid(String subid) {
		this.subid = subid;
		return this;
	}

	public String getSubname() {
		return subname;
	}

	public SystemSetting setSubname(String subname) {
		this.subname = subname;
		return this;
	}

	public String getSetItem1() {
		return set_item1;
	}

	/**
	 * Each slot setter replaces only its own slot; setting set_item1 leaves set_item2 through
	 * set_item10 unchanged.
	 */
	public SystemSetting setSetItem1(String setItem1) {
		this.set_item1 = setItem1;
		return this;
	}

	public String getSetItem2() {
		return set_item2;
	}

	public SystemSetting setSetItem2(String setItem2) {
		this.set_item2 = setItem2;
		return this;
	}

	public String getSetItem3() {
		return set_item3;
	}

	public SystemSetting setSetItem3(String setItem3) {
		this.set_item3 = setItem3;
		return this;
	}

	public String getSetItem4() {
		return set_item4;
	}

	public SystemSetting setSetItem4(String setItem4) {
		this.set_item4 = setItem4;
		return this;
	}

	public String getSetItem5() {
		return set_item5;
	}

	public SystemSetting setSetItem5(String setItem5) {
		this.set_item5 = setItem5;
		return this;
	}

	public String getSetItem6() {
		return set_item6;
	}

	public SystemSetting setSetItem6(String setItem6) {
		this.set_item6 = setItem6;
		return this;
	}

	public String getSetItem7() {
		return set_item7;
	}

	public SystemSetting setSetItem7(String setItem7) {
		this.set_item7 = setItem7;
		return this;
	}

	public String getSetItem8() {
		return set_item8;
	}

	public SystemSetting setSetItem8(String setItem8) {
		this.set_item8 = setItem8;
		return this;
	}

	public String getSetItem9() {
		return set_item9;
	}

	public SystemSetting setSetItem9(String setItem9) {
		this.set_item9 = setItem9;
		return this;
	}

	public String getSetItem10() {
		return set_item10;
	}

	/**
	 * set_item10 is the last slot; there is no field for an eleventh value.
	 */
	public SystemSetting setSetItem10(String setItem10) {
		this.set_item10 = setItem10;
		return this;
	}

	public String getSort() {
		return sort;
	}

	public SystemSetting setSort(String sort) {
		this.sort = sort;
		return this;
	}

	public String getRemarks() {
		return remarks;
	}

	public SystemSetting setRemarks(String remarks) {
		this.remarks = remarks;
		return this;
	}

	public String getParamLevel() {
		return param_level;
	}

	/**
	 * Any string is accepted as the level, including null or empty; no range is enforced.
	 */
	public SystemSetting setParamLevel(String paramLevel) {
		this.param_level = paramLevel;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public SystemSetting setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}

	public String getUpdateDt() {
		return update_dt;
	}

	public SystemSetting setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}

	public String getUpdateId() {
		return update_id;
	}

	public SystemSetting setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}

	public String getInsertId() {
		return insert_id;
	}

	public SystemSetting setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}

	public String getDeleteKb() {
		return delete_kb;
	}

	public SystemSetting setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public SystemSetting setVersion(String version) {
		this.version = version;
		return this;
	}
}
