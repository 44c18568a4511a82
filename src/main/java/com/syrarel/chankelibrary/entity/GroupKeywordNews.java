/*
 * Holds one entry that pairs a keyword group id with a keyword id and carries an intro, a title,
 * content, a tagrunner_path and a link_url, plus the shared bookkeeping fields. keyword_id has the
 * same name and type as the key of KeywordNews, so entries can be matched to it by equal text,
 * though neither class holds a reference to the other. All values are Strings behind getters and
 * setters that return this for chaining.
 */
package com.syrarel.chankelibrary.entity;

public class GroupKeywordNews {

    /**
     * This class has no key logic, so any combination of keyword_group_id and keyword_id,
     * including repeats, can be built.
     */
    private String keyword_group_id;
    private String keyword_id;
    private String keyword_intro;
    private String keyword_title;
    private String keyword_content;
    /**
     * Stored as given; this class does not resolve or validate the path.
     */
    private String tagrunner_path;
    /**
     * Kept as raw text; nothing checks that it is a well-formed URL before getLinkUrl returns it.
     */
    private String link_url;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getKeywordGroupId() {
        return keyword_group_id;
    }

    public GroupKeywordNews setKeywordGroupId(String keyword_group_id) {
        this.keyword_group_id = keyword_group_id;
        return this;
    }

    public String getKeywordId() {
        return keyword_id;
    }

    public GroupKeywordNews setKeywordId(String keyword_id) {
        this.keyword_id = keyword_id;
        return this;
    }

    public String getKeywordIntro() {
        return keyword_intro;
    }

    public GroupKeywordNews setKeywordIntro(String keyword_intro) {
        this.keyword_intro = keyword_intro;
        return this;
    }

    public String getKeywordTitle() {
        return keyword_title;
    }

    public GroupKeywordNews setKeywordTitle(String keyword_title) {
        this.keyword_title = keyword_title;
        return this;
    }

    public String getKeywordContent() {
        return keyword_content;
    }

    /**
     * Content is stored without trimming or escaping, so any markup in it is returned exactly as
     * set.
     */
    public GroupKeywordNews setKeywordContent(String keyword_content) {
        this.keyword_content = keyword_content;
        return this;
    }

    public String getTagrunnerPath() {
        return tagrunner_path;
    }

    public GroupKeywordNews setTagrunnerPath(String tagrunner_path) {
        this.tagrunner_path = tagrunner_path;
        return this;
    }

    public String getLinkUrl() {
        return link_url;
    }

    public GroupKeywordNews setLinkUrl(String link_url) {
        this.link_url = link_url;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public GroupKeywordNews setInsertDt(String insert_dt) {
        this.insert_dt = insert_dt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public GroupKeywordNews setUpdateDt(String update_dt) {
        this.update_dt = update_dt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public GroupKeywordNews setUpdateId(String update_id) {
        this.update_id = update_id;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public GroupKeywordNews setInsertId(String insert_id) {
        this.insert_id = insert_id;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public GroupKeywordNews setDeleteKb(String delete_kb) {
        this.delete_kb = delete_kb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public GroupKeywordNews setVersion(String version) {
        this.version = version;
        return this;
    }
}
