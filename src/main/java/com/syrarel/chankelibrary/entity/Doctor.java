/*
 * Carries one doctor's full profile as text. It covers login details, personal data, hospital and
 * department ids, professional titles and descriptions, contact images, contract period, status
 * values, auto-reply settings, location ids, and the shared bookkeeping fields. Like the other
 * entities here, it has no behaviour beyond field access. Each setter overwrites exactly one
 * field, returns this for chaining, and accepts null or empty input, and any field never set reads
 * back as null. There is no equals, hashCode or toString override, so instances compare by
 * identity and print only the class name and hash.
 */
package com.syrarel.chankelibrary.entity;

public class Doctor {
    private String doctor_id;

    /**
     * user_type is free text, and no values are checked or mapped here.
     */
    private String user_type;

    /**
     * user_login_id and login_id_changeflg are independent. Changing the login id through
     * setUserLoginId does not update the flag, so code that tracks login id changes must set both.
     */
    private String user_login_id;

    private String login_id_changeflg;

    private String phone;

    /**
     * password is stored and returned exactly as given. This class neither hashes nor masks it, so
     * getPassword hands back whatever form the caller passed in.
     */
    private String password;

    private String name;

    /**
     * name_pinyin is kept separately from name and is not derived from it, so updating name leaves
     * name_pinyin unchanged.
     */
    private String name_pinyin;

    /**
     * birthday is a string with no enforced format, so age or date arithmetic needs parsing first.
     * Lexical comparison matches date order only when every value uses the same fixed-width
     * layout.
     */
    private String birthday;

    private String sex;

    /**
     * identity_card is stored exactly as given, with no length or checksum validation.
     */
    private String identity_card;

    private String head_pic;

    /**
     * hospital_id and department_id hold ids as text, and nothing here checks that the department
     * belongs to the hospital.
     */
    private String hospital_id;

    private String department_id;

    /**
     * doctor_type and doctor_type_pic are set separately, so changing the type does not change the
     * picture reference.
     */
    private String doctor_type;

    private String doctor_type_pic;

    private String doctor_level;

    private String doctor_title;

    private String academic_assignment;

    /**
     * specialty, duty_society, duty and doctor_detail are free text of whatever length the caller
     * supplies, with no trimming or limit applied.
     */
    private String specialty;

    private String duty_society;

    private String duty;

    private String doctor_detail;

    /**
     * wechat_url and wechat_pic are stored exactly as given, and neither is checked or fetched.
     */
    private String wechat_url;

    private String wechat_pic;

    /**
     * patient_num is a count held as text. To increment it, a caller must parse, add and write
     * back: "41" becomes 41, then 42, then "42" via setPatientNum.
     */
    private String patient_num;

    /**
     * The contract start and end are two unrelated strings, and no check keeps the start before
     * the end.
     */
    private String platform_contract_start;

    private String platform_contract_end;

    /**
     * doctor_status and online_state are separate values with no enforced relationship between
     * them.
     */
    private String doctor_status;

    private String online_state;

    /**
     * reply_content and auto_reply_id are stored independently. Setting one neither looks up nor
     * clears the other.
     */
    private String reply_content;

    private String auto_reply_id;

    /**
     * recent_plan is a single string, so any structure inside it is up to the caller to encode and
     * decode.
     */
    private String recent_plan;

    /**
     * province_id, city_id and area_id are plain strings. Nothing here checks that they are
     * consistent with each other or with City.
     */
    private String province_id;

    private String city_id;

    private String area_id;

    /**
     * address is free text held alongside the location ids and is not derived from them.
     */
    private String address;

    private String insert_dt;

    private String update_dt;

    private String update_id;

    private String insert_id;

    /**
     * delete_kb and version are carried unchanged, and this class gives neither value any meaning.
     */
    private String delete_kb;

    private String version;

    public String getDoctorId() {
        return doctor_id;
    }

    public Doctor setDoctorId(String doctorId) {
        this.doctor_id = doctorId;
        return this;
    }

    public String getUserType() {
        return user_type;
    }

    public Doctor setUserType(String userType) {
        this.user_type = userType;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public Doctor setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getUserLoginId() {
        return user_login_id;
    }

    public Doctor setUserLoginId(String userLoginId) {
        this.user_login_id = userLoginId;
        return this;
    }

    public String getLoginIdChangeflg() {
        return login_id_changeflg;
    }

    public Doctor setLoginIdChangeflg(String loginIdChangeflg) {
        this.login_id_changeflg = loginIdChangeflg;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public Doctor setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getName() {
        return name;
    }

    public Doctor setName(String name) {
        this.name = name;
        return this;
    }

    public String getNamePinyin() {
        return name_pinyin;
    }

    public Doctor setNamePinyin(String namePinyin) {
        this.name_pinyin = namePinyin;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public Doctor setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public Doctor setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getIdentityCard() {
        return identity_card;
    }

    public Doctor setIdentityCard(String identityCard) {
        this.identity_card = identityCard;
        return this;
    }

    public String getHeadPic() {
        return head_pic;
    }

    public Doctor setHeadPic(String headPic) {
        this.head_pic = headPic;
        return this;
    }

    public String getHospitalId() {
        return hospital_id;
    }

    public Doctor setHospitalId(String hospitalId) {
        this.hospital_id = hospitalId;
        return this;
    }

    public String getDepartmentId() {
        return department_id;
    }

    public Doctor setDepartmentId(String departmentId) {
        this.department_id = departmentId;
        return this;
    }

    public String getDoctorType() {
        return doctor_type;
    }

    public Doctor setDoctorType(String doctorType) {
        this.doctor_type = doctorType;
        return this;
    }

    public String getDoctorTypePic() {
        return doctor_type_pic;
    }

    public Doctor setDoctorTypePic(String doctorTypePic) {
        this.doctor_type_pic = doctorTypePic;
        return this;
    }

    public String getDoctorLevel() {
        return doctor_level;
    }

    public Doctor setDoctorLevel(String doctorLevel) {
        this.doctor_level = doctorLevel;
        return this;
    }

    public String getDoctorTitle() {
        return doctor_title;
    }

    public Doctor setDoctorTitle(String doctorTitle) {
        this.doctor_title = doctorTitle;
        return this;
    }

    public String getAcademicAssignment() {
        return academic_assignment;
    }

    public Doctor setAcademicAssignment(String academicAssignment) {
        this.academic_assignment = academicAssignment;
        return this;
    }

    public String getSpecialty() {
        return specialty;
    }

    public Doctor setSpecialty(String specialty) {
        this.specialty = specialty;
        return this;
    }

    public String getDutySociety() {
        return duty_society;
    }

    public Doctor setDutySociety(String dutySociety) {
        this.duty_society = dutySociety;
        return this;
    }

    public String getDuty() {
        return duty;
    }

    public Doctor setDuty(String duty) {
        this.duty = duty;
        return this;
    }

    public String getDoctorDetail() {
        return doctor_detail;
    }

    public Doctor setDoctorDetail(String doctorDetail) {
        this.doctor_detail = doctorDetail;
        return this;
    }

    public String getWechatUrl() {
        return wechat_url;
    }

    public Doctor setWechatUrl(String wechatUrl) {
        this.wechat_url = wechatUrl;
        return this;
    }

    public String getWechatPic() {
        return wechat_pic;
    }

    public Doctor setWechatPic(String wechatPic) {
        this.wechat_pic = wechatPic;
        return this;
    }

    public String getPatientNum() {
        return patient_num;
    }

    public Doctor setPatientNum(String patientNum) {
        this.patient_num = patientNum;
        return this;
    }

    public String getPlatformContractStart() {
        return platform_contract_start;
    }

    public Doctor setPlatformContractStart(String platformContractStart) {
        this.platform_contract_start = platformContractStart;
        return this;
    }

    public String getPlatformContractEnd() {
        return platform_contract_end;
    }

    public Doctor setPlatformContractEnd(String platformContractEnd) {
        this.platform_contract_end = platformContractEnd;
        return this;
    }

    public String getDoctorStatus() {
        return doctor_status;
    }

    public Doctor setDoctorStatus(String doctorStatus) {
        this.doctor_status = doctorStatus;
        return this;
    }

    public String getOnlineState() {
        return online_state;
    }

    public Doctor setOnlineState(String onlineState) {
        this.online_state = onlineState;
        return this;
    }

    public String getReplyContent() {
        return reply_content;
    }

    public Doctor setReplyContent(String replyContent) {
        this.reply_content = replyContent;
        return this;
    }

    public String getAutoReplyId() {
        return auto_reply_id;
    }

    public Doctor setAutoReplyId(String autoReplyId) {
        this.auto_reply_id = autoReplyId;
        return this;
    }

    public String getRecentPlan() {
        return recent_plan;
    }

    public Doctor setRecentPlan(String recentPlan) {
        this.recent_plan = recentPlan;
        return this;
    }

    public String getProvinceId() {
        return province_id;
    }

    public Doctor setProvinceId(String provinceId) {
        this.province_id = provinceId;
        return this;
    }

    public String getCityId() {
        return city_id;
    }

    public Doctor setCityId(String cityId) {
        this.city_id = cityId;
        return this;
    }

    public String getAreaId() {
        return area_id;
    }

    public Doctor setAreaId(String areaId) {
        this.area_id = areaId;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public Doctor setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getInsertDt() {
        return insert_dt;
    }

    public Doctor setInsertDt(String insertDt) {
        this.insert_dt = insertDt;
        return this;
    }

    public String getUpdateDt() {
        return update_dt;
    }

    public Doctor setUpdateDt(String updateDt) {
        this.update_dt = updateDt;
        return this;
    }

    public String getUpdateId() {
        return update_id;
    }

    public Doctor setUpdateId(String updateId) {
        this.update_id = updateId;
        return this;
    }

    public String getInsertId() {
        return insert_id;
    }

    public Doctor setInsertId(String insertId) {
        this.insert_id = insertId;
        return this;
    }

    public String getDeleteKb() {
        return delete_kb;
    }

    public Doctor setDeleteKb(String deleteKb) {
        this.delete_kb = deleteKb;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Doctor setVersion(String version) {
        this.version = version;
        return this;
    }
}
