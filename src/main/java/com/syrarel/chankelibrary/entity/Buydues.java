/*
 * Carries one dues-purchase record as plain text: who bought which dues, how and when it was paid,
 * the amounts, any refund, and the bookkeeping fields shared with the other entity classes.
 * Nothing is computed or checked. Each setter overwrites one field and returns the same instance,
 * so a record can be filled by a chain of setter calls and read back through the getters. Fields
 * that are never set stay null.
 */
package com.syrarel.chankelibrary.entity;

public class Buydues {
    private String buy_id;

    private String patient_id;

    private String dues_id;

    /**
     * Payment method and status are free text with no set of allowed values, so any string,
     * whether empty, null or unexpected, is stored as given.
     */
    private String payment_method;

    private String payment_status;

    private String payment_date;

    private String trade_no;

    /**
     * Prices are held as strings, so callers must parse them before comparing or calculating. For
     * example, "10.00" and "10.0" are unequal under String.equals yet equal as numbers.
     * Subtracting actual_price from dues_price likewise needs a conversion first, such as new
     * java.math.BigDecimal.
     */
    private String dues_price;

    private String actual_price;

    /**
     * The refund flag, time, amount and reason are independent fields. Setting one neither sets
     * nor clears the others, so a caller recording a refund must set each field it needs.
     */
    private String refund_flg;

    private String refund_time;

    /**
     * refund_money is text like the prices, so the same parsing rule applies before adding it to
     * actual_price or comparing the two.
     */
    private String refund_money;

    private String refund_reason;

    private String manage_flg;

    private String remarks;

    private String insert_dt;

    private String update_dt;

    private String update_id;

    private String insert_id;

    /**
     * delete_kb and version are stored and returned unchanged, and this class gives neither value
     * any meaning.
     */
    private String delete_kb;

    private String version;

    public String getBuyId() {
        return buy_id;
    }

    public Buydues setBuyId(String buyId) {
        this.buy_id = buyId;
        return this;
    }

    public String getPatientId() {
        return patient_id;
    }

    public Buydues setPatientId(String patientId) {
        this.patient_id = patientId;
        return this;
    }

    public String getDuesId() {
        return dues_id;
    }

    public Buydues setDuesId(String duesId) {
        this.dues_id = duesId;
        return this;
    }

    public String getPaymentMethod() {
        return payment_method;
    }

    public Buydues setPaymentMethod(String paymentMethod) {
        this.payment_method = paymentMethod;
        return this;
    }

    public String getPaymentStatus() {
        return payment_status;
    }

    public Buydues setPaymentStatus(String paymentStatus) {
        this.payment_status = paymentStatus;
        return this;
    }

    public String getPaymentDate() {
        return payment_date;
    }

    public Buydues setPaymentDate(String paymentDate) {
        this.payment_date = paymentDate;
        return this;
    }

    public String getTradeNo() {
        return trade_no;
    }

    public Buydues setTradeNo(String tradeNo) {
        this.trade_no = tradeNo;
        return this;
    }

    public String getDuesPrice() {
        return dues_price;
    }

    public Buydues setDuesPrice(String duesPrice) {
        this.dues_price = duesPrice;
        return this;
    }

    public String getActualPrice() {
        return actual_price;
    }

    public Buydues setActualPrice(String actualPrice) {
        this.actual_price = actualPrice;
        return this;
    }

    public String getRefundFlg() {
        return refund_flg;
    }

    public Buydues setRefundFlg(String refundFlg) {
        this.refund_flg = refundFlg;
        return this;
    }

    public String getRefundTime() {
        return refund_time;
    }

    public Buydues setRefundTime(String refundTime) {
        this.refund_time = refundTime;
        return this;
    }

    public String getRefundMoney() {
        return refund_money;
    }

    public Buydues setRefundMoney(String refundMoney) {
        this.refund_money = refundMoney;
        return this;
    }

    public String getRefundReason() {
        return refund_reason;
    }

    public Buydues setRefundReason(String refundReason) {
        this.refund_reason = refundReason;
        return this;
    }

    public String getManageFlg() {
        return manage_flg;
    }

    public Buydues setManageFlg(String manageFlg) {
        this.manage_flg = manageFlg;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public Buydues setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public Buydues setInsertDt(String insertDt) {
        this.insert_dt = insertDt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public Buydues setUpdateDt(String updateDt) {
        this.update_dt = updateDt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public Buydues setUpdateId(String updateId) {
        this.update_id = updateId;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public Buydues setInsertId(String insertId) {
        this.insert_id = insertId;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public Buydues setDeleteKb(String deleteKb) {
        this.delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Buydues setVersion(String version) {
        this.version = version;
        return this;
    }
}
