/*
 * Holds one keyword record keyed by keyword_id, with the keyword text, a keyword_type and a
 * news_type, plus the shared bookkeeping fields, all Strings behind getters and setters that
 * return this. keyword_id matches, by name and type, the field of the same name in
 * GroupKeywordNews.
 */
package com.syrarel.chankelibrary.entity;

public class KeywordNews {

    private String keyword_id;
    /**
     * Stored exactly as given, with no trimming or case folding, so "Fever" and "fever " are
     * different values.
     */
    private String keyword;
    /**
     * keyword_type and news_type are set independently; no combination of the two is checked.
     */
    private String keyword_type;
    private String news_type;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getKeywordId() {
        return keyword_id;
    }

    public KeywordNews setKeywordId(String keyword_id) {
        this.keyword_id = keyword_id;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public KeywordNews setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getKeywordType() {
        return keyword_type;
    }

    public KeywordNews setKeywordType(String keyword_type) {
        this.keyword_type = keyword_type;
        return this;
    }

    public String getNewsType() {
        return news_type;
    }

    public KeywordNews setNewsType(String news_type) {
        this.news_type = news_type;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public KeywordNews setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public KeywordNews setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public KeywordNews setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public KeywordNews setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    /**
     * Nothing in this class reads delete_kb, so setting it does not hide the object from any code
     * here.
     */
    public KeywordNews setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public KeywordNews setVersion(String version) {
        this.version = version;
        return this;
    }
}
