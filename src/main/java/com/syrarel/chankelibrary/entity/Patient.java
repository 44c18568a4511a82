/*
 * Holds one patient record as thirty-five String fields covering login, personal, identity,
 * health, status, location and bookkeeping data, each with a getter and a setter that returns this
 * so setters chain. Every field starts null and every setter stores its argument unchanged, so no
 * length, format or range rule is applied. The class keeps no derived state, so setting one field
 * never changes another: setName leaves name_pinyin as it was, and setProvinceId leaves city_id
 * and area_id as they were.
 */
package com.syrarel.chankelibrary.entity;

/**
 * equals and hashCode are not overridden, so two Patient objects with the same patient_id are
 * unequal and would both be kept in a HashSet or as HashMap keys.
 */
public class Patient {

    private String patient_id;
    private String user_type;
    private String phone;
    private String vip_card_id;
    /**
     * user_login_id and login_id_changeflg are independent; setUserLoginId does not touch the
     * flag, so code that ties a login change to the flag must set both.
     */
    private String user_login_id;
    private String login_id_changeflg;
    /**
     * getPassword returns exactly what setPassword received; this class does no hashing or
     * masking, and since toString is not overridden, printing the object does not show it.
     */
    private String password;
    private String name_pinyin;
    private String name;
    /**
     * Birthday is text, so age or date math needs parsing, and a value that fails to parse is not
     * caught here because any string is accepted.
     */
    private String birthday;
    private String sex;
    private String mail_address;
    private String identity_card;
    /**
     * The two card picture fields are separate slots; setting pic1 never fills or clears pic2.
     */
    private String identity_card_pic1;
    private String identity_card_pic2;
    private String identity_hint;
    private String head_pic;
    /**
     * health_info_base and health_info_detail are two separate strings with no size limit in this
     * class; their content format is decided by callers.
     */
    private String health_info_base;
    private String health_info_detail;
    private String remarks;
    /**
     * autitor_state, identity_state, account_state and online_state are unrelated strings; no
     * setter checks or updates another state field or refuses_reason.
     */
    private String autitor_state;
    private String refuses_reason;
    private String identity_state;
    private String account_state;
    private String online_state;
    /**
     * Location is split into province_id, city_id, area_id and a free-text address, each set on
     * its own with no check that they agree.
     */
    private String province_id;
    private String city_id;
    private String area_id;
    private String address;
    private String insert_dt;
    private String update_dt;
    private String update_id;
    private String insert_id;
    private String delete_kb;
    private String version;

    public String getPatientId() {
        return patient_id;
    }

    public Patient setPatientId(String patientId) {
        patient_id = patientId;
        return this;
    }
    public String getUserType() {
        return user_type;
    }

    public Patient setUserType(String userType) {
        user_type = userType;
        return this;
    }
    public String getPhone() {
        return phone;
    }

    public Patient setPhone(String phone) {
        // this. is needed where the parameter has the field's name, as in setPhone, setPassword,
        // setName, setBirthday, setSex, setRemarks, setAddress and setVersion; without it the
        // field would stay null.
        this.phone = phone;
        return this;
    }
    public String getVipCardId() {
        return vip_card_id;
    }

    public Patient setVipCardId(String vipCardId) {
        vip_card_id = vipCardId;
        return this;
    }
    public String getUserLoginId() {
        return user_login_id;
    }

    public Patient setUserLoginId(String userLoginId) {
        user_login_id = userLoginId;
        return this;
    }
    public String getLoginIdChangeflg() {
        return login_id_changeflg;
    }

    public Patient setLoginIdChangeflg(String loginIdChangeflg) {
        login_id_changeflg = loginIdChangeflg;
        return this;
    }
    public String getPassword() {
        return password;
    }

    public Patient setPassword(String password) {
        this.password = password;
        return this;
    }
    public String getNamePinyin() {
        return name_pinyin;
    }

    public Patient setNamePinyin(String namePinyin) {
        name_pinyin = namePinyin;
        return this;
    }
    public String getName() {
        return name;
    }

    public Patient setName(String name) {
        // Any setter here accepts null, which clears the field, and the matching getter then
        // returns null.
        this.name = name;
        return this;
    }
    public String getBirthday() {
        return birthday;
    }

    public Patient setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }
    public String getSex() {
        return sex;
    }

    public Patient setSex(String sex) {
        this.sex = sex;
        return this;
    }
    public String getMailAddress() {
        return mail_address;
    }

    public Patient setMailAddress(String mailAddress) {
        mail_address = mailAddress;
        return this;
    }
    public String getIdentityCard() {
        return identity_card;
    }

    public Patient setIdentityCard(String identityCard) {
        identity_card = identityCard;
        return this;
    }
    public String getIdentityCardPic1() {
        return identity_card_pic1;
    }

    public Patient setIdentityCardPic1(String identityCardPic1) {
        identity_card_pic1 = identityCardPic1;
        return this;
    }
    public String getIdentityCardPic2() {
        return identity_card_pic2;
    }

    public Patient setIdentityCardPic2(String identityCardPic2) {
        identity_card_pic2 = identityCardPic2;
        return this;
    }
    public String getIdentityHint() {
        return identity_hint;
    }

    public Patient setIdentityHint(String identityHint) {
        identity_hint = identityHint;
        return this;
    }
    public String getHeadPic() {
        return head_pic;
    }

    public Patient setHeadPic(String headPic) {
        head_pic = headPic;
        return this;
    }
    public String getHealthInfoBase() {
        return health_info_base;
    }

    public Patient setHealthInfoBase(String healthInfoBase) {
        health_info_base = healthInfoBase;
        return this;
    }
    public String getHealthInfoDetail() {
        return health_info_detail;
    }

    public Patient setHealthInfoDetail(String healthInfoDetail) {
        health_info_detail = healthInfoDetail;
        return this;
    }
    public String getRemarks() {
        return remarks;
    }

    public Patient setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }
    public String getAutitorState() {
        return autitor_state;
    }

    public Patient setAutitorState(String autitorState) {
        autitor_state = autitorState;
        return this;
    }
    public String getRefusesReason() {
        return refuses_reason;
    }

    public Patient setRefusesReason(String refusesReason) {
        refuses_reason = refusesReason;
        return this;
    }
    public String getIdentityState() {
        return identity_state;
    }

    public Patient setIdentityState(String identityState) {
        identity_state = identityState;
        return this;
    }
    public String getAccountState() {
        return account_state;
    }

    public Patient setAccountState(String accountState) {
        account_state = accountState;
        return this;
    }
    public String getOnlineState() {
        return online_state;
    }

    public Patient setOnlineState(String onlineState) {
        online_state = onlineState;
        return this;
    }
    public String getProvinceId() {
        return province_id;
    }

    public Patient setProvinceId(String provinceId) {
        province_id = provinceId;
        return this;
    }
    public String getCityId() {
        return city_id;
    }

    public Patient setCityId(String cityId) {
        city_id = cityId;
        return this;
    }
    public String getAreaId() {
        return area_id;
    }

    public Patient setAreaId(String areaId) {
        area_id = areaId;
        return this;
    }
    public String getAddress() {
        return address;
    }

    public Patient setAddress(String address) {
        this.address = address;
        return this;
    }
    public String getInsertDt() {
        return insert_dt;
    }

    public Patient setInsertDt(String insertDt) {
        insert_dt = insertDt;
        return this;
    }
    public String getUpdateDt() {
        return update_dt;
    }

    public Patient setUpdateDt(String updateDt) {
        update_dt = updateDt;
        return this;
    }
    public String getUpdateId() {
        return update_id;
    }

    public Patient setUpdateId(String updateId) {
        update_id = updateId;
        return this;
    }
    public String getInsertId() {
        return insert_id;
    }

    public Patient setInsertId(String insertId) {
        insert_id = insertId;
        return this;
    }
    public String getDeleteKb() {
        return delete_kb;
    }

    public Patient setDeleteKb(String deleteKb) {
        delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Patient setVersion(String version) {
        this.version = version;
        return this;
    }
}
