/*
 * Plain data holder for one entry keyed by vd_id. It holds a title, content, limit_count and a
 * start_date to end_date span, plus the insert and update audit fields, delete_kb and version.
 * Every value is a String, and setters return this for chaining.
 */
package com.syrarel.chankelibrary.entity;

public class VolunteerDiagnosis {
	private String vd_id;
	private String title;
	private String content;
	/**
	 * The count is kept as text, so a caller comparing it with a number has to parse it first and
	 * deal with a null or non-numeric value there.
	 */
	private String limit_count;
	/**
	 * Both dates are plain Strings with no parsing, so nothing here keeps start_date before
	 * end_date; comparing the Strings gives date order only for a fixed-width form such as
	 * yyyy-MM-dd.
	 */
	private String start_date;
	private String end_date;
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;
	
	public String getVdId() {
		return vd_id;
	}
	public VolunteerDiagnosis setVdId(String vdId) {
		this.vd_id = vdId;
		return this;
	}
	public String getTitle() {
		return title;
	}
	public VolunteerDiagnosis setTitle(String title) {
		this.title = title;
		return this;
	}
	public String getContent() {
		return content;
	}
	public VolunteerDiagnosis setContent(String content) {
		this.content = content;
		return this;
	}
	public String getLimitCount() {
		return limit_count;
	}
	public VolunteerDiagnosis setLimitCount(String limitCount) {
		this.limit_count = limitCount;
		return this;
	}
	public String getStartDate() {
		return start_date;
	}
	public VolunteerDiagnosis setStartDate(String startDate) {
		this.start_date = startDate;
		return this;
	}
	public String getEndDate() {
		return end_date;
	}
	public VolunteerDiagnosis setEndDate(String endDate) {
		this.end_date = endDate;
		return this;
	}
	public String getInsertDt() {
		return insert_dt;
	}
	public VolunteerDiagnosis setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}
	public String getUpdateDt() {
		return update_dt;
	}
	public VolunteerDiagnosis setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}
	public String getUpdateId() {
		return update_id;
	}
	public VolunteerDiagnosis setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}
	public String getInsertId() {
		return insert_id;
	}
	public VolunteerDiagnosis setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}
	public String getDeleteKb() {
		return delete_kb;
	}
	public VolunteerDiagnosis setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}
	public String getVersion() {
		return version;
	}
	public VolunteerDiagnosis setVersion(String version) {
		this.version = version;
		return this;
	}
	
	
	
}
