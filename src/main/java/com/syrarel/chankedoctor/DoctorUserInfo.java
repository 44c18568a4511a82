/*
 * Extends the library's user record with doctor-specific values, each stored through the inherited
 * get and put methods under its own key. Besides the user's own doctor type and type picture it
 * keeps six values about the doctor linked to a helper, taken from the first entry of the login
 * response's doctor list. saveResponseDto fills the record from a login response, and isDoctor and
 * isCustomerManager derive the user's role from the stored type and the inherited assistant check.
 */
package com.syrarel.chankedoctor;

import com.syrarel.chankedoctor.responsedto.LoginResponseDto;
import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.config.UserInfo;
import com.syrarel.chankelibrary.utils.StringUtils;

/**
 * 用户信息
 */
public class DoctorUserInfo extends UserInfo {

    /**
     * 通过接待助理接待的情况下，对应的医生的名字
     */
    public static final String KEY_DOCTOR_NAME_OF_HELPER = "doctor_name_of_helper";
    /**
     * 通过接待助理接待的情况下，对应的医生的头像URL
     */
    public static final String KEY_DOCTOR_HEAD_PIC_OF_HELPER = "doctor_head_pic_of_helper";
    /**
     * 通过接待助理接待的情况下，对应的医生的jid
     */
    public static final String KEY_DOCTOR_JID_OF_HELPER = "doctor_jid_of_helper";
    /**
     * 通过接待助理接待的情况下，对应的医生的用户ID
     */
    public static final String KEY_DOCTOR_USER_ID_OF_HELPER = "doctor_user_id_of_helper";
    /**
     * 通过接待助理接待的情况下，对应的医生的类型
     */
    public static final String KEY_DOCTOR_DOCTOR_TYPE_OF_HELPER = "doctor_doctor_type_of_helper";
    /**
     * 通过接待助理接待的情况下，对应的医生的类型图片
     */
    public static final String KEY_DOCTOR_DOCTOR_TYPE_PIC_OF_HELPER = "doctor_doctor_type_pic_of_helper";

    /**
     * 获取医生类型
     *
     * @return 医生类型
     */
    public int getDoctorType() {
        // Reads through the inherited getInt, so the value for a user whose type was never saved
        // depends on that method's default.
        return getInt(LibraryConst.KEY_DOCTOR_TYPE);
    }

    /**
     * 设置医生类型
     *
     * @param doctor_type 医生类型
     */
    public void setDoctorType(final int doctor_type) {
        // saveResponseDto calls this only when the response carries a doctor type; otherwise the
        // earlier value stays.
        putInt(LibraryConst.KEY_DOCTOR_TYPE, doctor_type);
    }

    /**
     * 获取医生类型图片
     *
     * @return 医生类型图片
     */
    public String getDoctorTypePic() {
        return getString(LibraryConst.KEY_DOCTOR_TYPE_PIC);
    }

    /**
     * 设置医生类型图片
     *
     * @param doctor_type_pic 医生类型图片
     */
    public void setDoctorTypePic(final String doctor_type_pic) {
        putString(LibraryConst.KEY_DOCTOR_TYPE_PIC, doctor_type_pic);
    }

    /**
     * 通过接待助理接待的情况下，对应的医生的名字
     *
     * @param name 医生的名字
     * @return 用户信息
     */
    public UserInfo setDoctorNameOfHelper(final String name) {
        // Returns this typed as UserInfo, so a chained call reaches only UserInfo's methods unless
        // the result is cast back.
        putString(KEY_DOCTOR_NAME_OF_HELPER, name);
        return this;
    }

    /**
     * 通过接待助理接待的情况下，对应的医生的名字
     *
     * @return 医生的名字
     */
    public String getDoctorNameOfHelper() {
        return getString(KEY_DOCTOR_NAME_OF_HELPER);
    }

    /**
     * 通过接待助理接待的情况下，对应的医生的头像URL
     *
     * @param headPic 医生的头像URL
     * @return 用户信息
     */
    public UserInfo setDoctorHeadPicOfHelper(final String headPic) {
        putString(KEY_DOCTOR_HEAD_PIC_OF_HELPER, headPic);
        return this;
    }

    /**
     * 通过接待助理接待的情况下，对应的医生的头像URL
     *
     * @return 医生的头像URL
     */
    public String getDoctorHeadPicOfHelper() {
        return getString(KEY_DOCTOR_HEAD_PIC_OF_HELPER);
    }

    /**
     * 通过接待助理接待的情况下，对应的医生的jid
     *
     * @param jid 医生的jid
     * @return 用户信息
     */
    public UserInfo setDoctorJidOfHelper(final String jid) {
        putString(KEY_DOCTOR_JID_OF_HELPER, jid);
        return this;
    }

    /**
     * 通过接待助理接待的情况下，对应的医生的jid
     *
     * @return 医生的jid
     */
    public String getDoctorJidOfHelper() {
        return getString(KEY_DOCTOR_JID_OF_HELPER);
    }


    /**
     * 通过接待助理接待的情况下，对应的医生的用户ID
     *
     * @param userId 医生的用户ID
     * @return 用户信息
     */
    public UserInfo setDoctorUserIdOfHelper(final String userId) {
        putString(KEY_DOCTOR_USER_ID_OF_HELPER, userId);
        return this;
    }

    /**
     * 通过接待助理接待的情况下，对应的医生的用户ID
     *
     * @return 医生的用户ID
     */
    public String getDoctorUserIdOfHelper() {
        return getString(KEY_DOCTOR_USER_ID_OF_HELPER);
    }

    /**
     * 通过接待助理接待的情况下，获取对应的医生的类型
     *
     * @return 医生类型
     */
    public int getDoctorTypeOfHelper() {
        // Stored under its own key, separate from the user's own KEY_DOCTOR_TYPE, so the record
        // can hold both the user's type and the linked doctor's type.
        return getInt(KEY_DOCTOR_DOCTOR_TYPE_OF_HELPER);
    }

    /**
     * 通过接待助理接待的情况下，设置对应的医生的类型
     *
     * @param doctor_type 医生类型
     */
    public void setDoctorTypeOfHelper(final int doctor_type) {
        putInt(KEY_DOCTOR_DOCTOR_TYPE_OF_HELPER, doctor_type);
    }

    /**
     * 通过接待助理接待的情况下，获取对应的医生的类型图片
     *
     * @return 医生类型图片
     */
    public String getDoctorTypePicOfHelper() {
        return getString(KEY_DOCTOR_DOCTOR_TYPE_PIC_OF_HELPER);
    }

    /**
     * 通过接待助理接待的情况下，设置对应的医生的类型图片
     *
     * @param doctor_type_pic 医生类型图片
     */
    public void setDoctorTypePicOfHelper(final String doctor_type_pic) {
        putString(KEY_DOCTOR_DOCTOR_TYPE_PIC_OF_HELPER, doctor_type_pic);
    }

    /**
     * 保存用户信息
     *
     * @param responseDto 登录返回信息
     */
    public void saveResponseDto(final LoginResponseDto responseDto) {
        // A null response leaves every stored value as it was. The core fields below are written
        // unconditionally and take whatever the response holds, null included, while refresh
        // token, expiry and the Ap fields are written only when present, so a login without a
        // refresh token keeps the one stored before.
        if (responseDto != null) {
            // 设置授权令牌
            setToken(responseDto.getAccessToken());
            // 设置用户姓名
            setName(responseDto.getName());
            // 设置用户头像
            setHeadPic(responseDto.getHeadPic());
            // 设置用户手机号码
            setPhone(responseDto.getPhone());
            // 设置登录ID
            setUserLoginId(responseDto.getUserLoginId());
            // 设置Jid
            setJid(responseDto.getJid());
            // 设置Openfire的密码
            setOpPassword(responseDto.getOfPassword());
            // 设置doctor_id
            setUserId(responseDto.getDoctorId());
            // 设置医生类型
            if (responseDto.getDoctorType() != null) {
                // parseInt throws NumberFormatException on a non-numeric type, ending the save
                // part-way with the earlier fields already written; "7" stores 7, which
                // isCustomerManager later reads as true.
                setDoctorType(Integer.parseInt(responseDto.getDoctorType()));
            }
            // 设置医生类型图片
            setDoctorTypePic(responseDto.getDoctorTypePic());
            //  设置刷新令牌
            if (!StringUtils.isBlank(responseDto.getRefreshToken())) {
                setRefreshToken(responseDto.getRefreshToken());
            }
            //  设置令牌过期时间
            if (responseDto.getTokenExpire() != null) {
                setTokenExpire(responseDto.getTokenExpire());
            }
            //  设置用户类型
            setUserType(responseDto.getUserType());
            //  设置AP_ID
            if (!StringUtils.isBlank(responseDto.getApId())) {
                setApId(responseDto.getApId());
            }
            //  设置AP名字
            if (!StringUtils.isBlank(responseDto.getApName())) {
                setApName(responseDto.getApName());
            }
            //  设置AP头像
            if (!StringUtils.isBlank(responseDto.getApHeadPic())) {
                setApHeadPic(responseDto.getApHeadPic());
            }
            //  设置AP的JID
            if (!StringUtils.isBlank(responseDto.getApJid())) {
                setApJid(responseDto.getApJid());
            }

            // 设置我所属的医生信息
            if (responseDto.getDoctorList() != null && responseDto.getDoctorList().length > 0) {
                // Only the first entry of the doctor list is copied; when the list is null or
                // empty the previous helper-doctor values are kept, not cleared.
                LoginResponseDto.Doctor doctor = responseDto.getDoctorList()[0];

                // 通过接待助理接待的情况下，对应的医生的头像URL
                setDoctorHeadPicOfHelper(doctor.getHeadPic());
                // 通过接待助理接待的情况下，对应的医生的jid
                setDoctorJidOfHelper(doctor.getJid());
                // 通过接待助理接待的情况下，对应的医生的名字
                setDoctorNameOfHelper(doctor.getName());
                // 通过接待助理接待的情况下，对应的医生的类型
                if (doctor.getDoctorType() != null) {
                    // Integer.valueOf parses the string and the result is unboxed into the int
                    // setter; a non-numeric value throws here after the head picture, jid and name
                    // are already saved.
                    setDoctorTypeOfHelper(Integer.valueOf(doctor.getDoctorType()));
                }
                // 通过接待助理接待的情况下，对应的医生的类型图片
                setDoctorTypePicOfHelper(doctor.getDoctorTypePic());
                // 通过接待助理接待的情况下，对应的医生的用户ID
                setDoctorUserIdOfHelper(doctor.getDoctorId());
            }

        }
    }

    /**
     * 是否是医生
     *
     * @return 既不是助理也不是水晶球时为true
     */
    public boolean isDoctor() {
        // isAssistant comes from the inherited record; a stored type of 7 makes isCustomerManager
        // true and so this false, whatever the assistant check says.
        return !isAssistant() && !isCustomerManager();
    }


    /**
     * 是否是水晶球
     *
     * @return 医生类型为7时为true
     */
    public boolean isCustomerManager() {
        // Compares the stored doctor type with the literal 7; an unset type reads as whatever
        // getInt returns by default.
        return 7 == getDoctorType();
    }

}
