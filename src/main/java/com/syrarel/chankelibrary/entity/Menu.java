/*
 * Holds one menu record as twelve String fields, each read by a getter and written by a setter
 * that returns the same Menu so writes can chain, as in new Menu().setMenuId(a).setMenuName(b). No
 * constructor is declared, so a new instance starts with every field null, and no value is
 * checked, trimmed or converted. Fields use underscore names while accessors use camel case, so
 * code that maps by field name sees menu_id and code that maps by accessor sees MenuId.
 */
package com.syrarel.chankelibrary.entity;

public class Menu {

    private String menu_id;
    private String menu_name;
    /**
     * Held as a String, so ordering menus by comparing this value directly puts "10" before "9";
     * numeric order needs parsing first.
     */
    private String menu_order_id;
    private String stair_menu_id;
    private String keyword_id;
    private String inter_url;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getMenuId() {
        return menu_id;
    }

    public Menu setMenuId(String menuId) {
        menu_id = menuId;
        return this;
    }
    public String getMenuName() {
        return menu_name;
    }

    public Menu setMenuName(String menuName) {
        menu_name = menuName;
        return this;
    }
    public String getMenuOrderId() {
        return menu_order_id;
    }

    public Menu setMenuOrderId(String menuOrderId) {
        menu_order_id = menuOrderId;
        return this;
    }
    public String getStairMenuId() {
        return stair_menu_id;
    }

    public Menu setStairMenuId(String stairMenuId) {
        stair_menu_id = stairMenuId;
        return this;
    }
    public String getKeywordId() {
        return keyword_id;
    }

    public Menu setKeywordId(String keywordId) {
        keyword_id = keywordId;
        return this;
    }
    public String getInterUrl() {
        return inter_url;
    }

    public Menu setInterUrl(String interUrl) {
        inter_url = interUrl;
        return this;
    }
    public String getInsertDt() {
        return insert_dt;
    }

    public Menu setInsertDt(String insertDt) {
        insert_dt = insertDt;
        return this;
    }
    public String getUpdateDt() {
        return update_dt;
    }

    public Menu setUpdateDt(String updateDt) {
        update_dt = updateDt;
        return this;
    }
    public String getUpdateId() {
        return update_id;
    }

    public Menu setUpdateId(String updateId) {
        update_id = updateId;
        return this;
    }
    public String getInsertId() {
        return insert_id;
    }

    public Menu setInsertId(String insertId) {
        insert_id = insertId;
        return this;
    }
    public String getDeleteKb() {
        return delete_kb;
    }

    public Menu setDeleteKb(String deleteKb) {
        delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Menu setVersion(String version) {
        // The parameter has the field's name, so this. is needed; without it the parameter would
        // be assigned to itself and the field would stay null.
        this.version = version;
        return this;
    }
}
