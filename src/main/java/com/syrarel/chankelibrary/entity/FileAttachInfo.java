/*
 * Describes one stored file attachment: two fields that tie it to a business record, the name and
 * URL it was saved under, its size and content type, two free extra properties, an order and
 * remarks, plus the shared bookkeeping fields. Every value is a String reached through a getter
 * and a setter that returns this, so one object can be filled in a single chain. No field is
 * derived from another here: file_url is not built from file_save_name, and file_size is not
 * measured from any file. Callers must therefore keep these fields consistent with each other.
 */
package com.syrarel.chankelibrary.entity;

public class FileAttachInfo {

    private String id;
    /**
     * file_business_type and file_business_key are two independent Strings; nothing here requires
     * either to be set or the pair to be unique.
     */
    private String file_business_type;
    private String file_business_key;
    private String file_save_name;
    private String file_url;
    /**
     * The size is text, so "2048" and "2 KB" are both accepted; summing or comparing sizes needs
     * parsing, which this class does not do.
     */
    private String file_size;
    /**
     * Stored exactly as supplied; nothing checks it against the file name or contents.
     */
    private String content_type;
    /**
     * The two other_property fields have no meaning inside this class; whatever is stored is
     * returned unchanged.
     */
    private String other_property1;
    private String other_property2;
    /**
     * Text ordering applies, so "10" sorts before "9" unless the caller parses it.
     */
    private String sort;
    private String remarks;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getId() {
        return id;
    }

    public FileAttachInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getFileBusinessType() {
        return file_business_type;
    }

    public FileAttachInfo setFileBusinessType(String file_business_type) {
        this.file_business_type = file_business_type;
        return this;
    }

    public String getFileBusinessKey() {
        return file_business_key;
    }

    public FileAttachInfo setFileBusinessKey(String file_business_key) {
        this.file_business_key = file_business_key;
        return this;
    }

    public String getFileSaveName() {
        return file_save_name;
    }

    public FileAttachInfo setFileSaveName(String file_save_name) {
        this.file_save_name = file_save_name;
        return this;
    }

    public String getFileUrl() {
        return file_url;
    }

    /**
     * The URL is stored without any check that it is well formed or that it matches
     * file_save_name.
     */
    public FileAttachInfo setFileUrl(String file_url) {
        this.file_url = file_url;
        return this;
    }

    public String getFileSize() {
        return file_size;
    }

    public FileAttachInfo setFileSize(String file_size) {
        this.file_size = file_size;
        return this;
    }

    public String getContentType() {
        return content_type;
    }

    public FileAttachInfo setContentType(String content_type) {
        this.content_type = content_type;
        return this;
    }

    public String getOtherProperty1() {
        return other_property1;
    }

    public FileAttachInfo setOtherProperty1(String other_property1) {
        this.other_property1 = other_property1;
        return this;
    }

    public String getOtherProperty2() {
        return other_property2;
    }

    public FileAttachInfo setOtherProperty2(String other_property2) {
        this.other_property2 = other_property2;
        return this;
    }

    public String getSort() {
        return sort;
    }

    public FileAttachInfo setSort(String sort) {
        this.sort = sort;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public FileAttachInfo setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public FileAttachInfo setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public FileAttachInfo setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public FileAttachInfo setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public FileAttachInfo setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public FileAttachInfo setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public FileAttachInfo setVersion(String version) {
        this.version = version;
        return this;
    }
}
