/*
 * Constants shared across the library: keys for stored values and passed parameters, string codes,
 * integer business and tab identifiers, and fixed service account ids. As interface fields they
 * are implicitly public static final, so classes implementing the interface can use them
 * unqualified.
 */
package com.syrarel.chankelibrary;

public interface LibraryConst {

	String USER_INFO = "user_info";
	
	String KEY_PHONE = "phone";

	/**
	 * Security code types are strings: "1" reset password, "2" change phone, "3" register, "4"
	 * input phone number. Compare them with equals.
	 */
	String SECURITY_CODE_TYPE_INPUT_PHONE_NO = "4";
	/**
	 * Parameter names often differ from the constant names, e.g. TO_USER_ID is "userId" and
	 * TO_USER_IMAGE_URL is "to_user_image", so always refer to the constant.
	 */
	String CHAT_ACTIVITY_PARAM_USER_TYPE_IMAGE = "userTypeImage";
	String CHAT_ACTIVITY_PARAM_USER_TYPE = "userType";
	String CHAT_ACTIVITY_PARAM_TO_USER_IMAGE_URL = "to_user_image";
	String CHAT_ACTIVITY_PARAM_TO_USER_NAME = "to_user_name";
	String CHAT_ACTIVITY_PARAM_TO_USER_ID = "userId";
	String CHAT_ACTIVITY_PARAM_TO_USER = "to_user";
	String CHAT_ACTIVITY_PARAM_BUSINESS_TYPE = "businessType";
	String CHAT_ACTIVITY_PARAM_THREAD_ID = "threadId";
	String CHAT_ACTIVITY_PARAM_BETWEEN_ASSISTANT_AND_DOCTOR = "BETWEEN_ASSISTANT_AND_DOCTOR";
	String CHAT_ACTIVITY_PARAM_REPLACE_WITH_DOCTOR_INFO = "replaceWithDoctorInfo";
	String CHAT_ACTIVITY_PARAM_SEND_TO_USER_INFO = "sendToUserInfo";

	String KEY_HEAD_PIC = "head_pic";
	String KEY_SYS_MSG_HEAD_PIC = "sys_msg_head_pic";
	String KEY_WELCOME_PIC = "welcome_pic";
	
	String KEY_AP_ID = "ap_id";
	String KEY_AP_NAME = "ap_name";
	String KEY_AP_HEAD_PIC = "ap_head_pic";
	String KEY_AP_JID = "ap_jid";
	String KEY_PATIENT_TYPE = "patient_type";
	String KEY_H_NAME = "h_name";
	String KEY_H_HEAD_PIC = "h_head_pic";
	String KEY_DOCTOR_ID = "doctor_id";
	String KEY_LEVEL_TYPE = "level_type";
	String KEY_DOCTOR_TYPE_PIC = "doctor_type_pic";
	String KEY_DUES_LEVEL_PIC = "dues_level_pic";
	String KEY_SERVICE_HEAD_PIC = "service_head_pic";
	String KEY_SERVICE_TEL = "service_tel";
	String KEY_SERVICE_NAME = "service_name";
	String KEY_SERVICE_DOCTOR_NAME = "service_doctor_name";
	String KEY_SERVICE_DOCTOR_HEAD_PIC = "service_doctor_head_pic";
	

	String KEY_VERSION = "version";
	String KEY_DP_FLG = "dp_flg";
	String KEY_FORCE_UPDATE_FLG = "force_update_flg";
	String KEY_UPDATE_INFO = "update_info";
	
	String KEY_TAB_ID = "tab_id";

	/**
	 * Message Date format.
	 */
	String MESSAGE_DATE_FORMAT = "yyyy-MM-dd kk:mm";
	
	String KEY_TOKEN = "token";
	String KEY_REFRESH_TOKEN = "refresh_token";
	String KEY_TOKEN_EXPIRE = "token_expire";
	
	/**
	 * Equal to Activity.RESULT_FIRST_USER and distinct from RESULT_OK (-1) and RESULT_CANCELED
	 * (0).
	 */
	int ACTIVITY_RESULT_CODE = 1;
	
	String KEY_TOKEN_LAST_REFRESH_TIME = "token_last_refresh_time";
	String PAGE_ID_PARAM = "pageId";
	String KEY_USER_ID = "user_id";
	String KEY_USER_LOGIN_ID = "user_login_id";
	String KEY_USER_TYPE = "user_type";
	String KEY_PATH = "path";
	String KEY_JID = "jid";
	String KEY_HELPER_ID = "helper_id";
	String KEY_NAME = "name";
	String KEY_OP_PWD = "op_password";
	
	String KEY_FROM = "from";
	String KEY_DIR_ID = "dir_id";
	String KEY_DIR_NAME = "dir_name";
	String SEX_FEMALE = "2";
	String SEX_MALE = "1";
	String DEVICE_TYPE_ANDROID = "3";

	String MANAGE_FLAG_ADMIN = "1";

	String LOGIN_ID_CHANGE_FLG_0 = "0";

	/**
	 * SMS types run from "1" to "8" as strings, separate from the security code types, which reuse
	 * "1" to "4".
	 */
	String SMS_TYPE_VALID_CODE = "1";

	String SMS_TYPE_RESET_PASSWORD = "2";

	String SMS_TYPE_INIT_PASSWORD = "3";

	String SMS_TYPE_AGREE_REGISTER = "4";

	String SMS_TYPE_NOT_AGREE_REGISTER = "5";

	String SMS_TYPE_ADD_DOCTOR_FAILURE = "6";

	String SMS_TYPE_NOT_AGREE_ID_CARD = "7";

	String SMS_TYPE_OPENED_MEMBER = "8";

	String SECURITY_CODE_TYPE_REGISTER = "3";

	String SECURITY_CODE_TYPE_CHANGE_PHONE_NO = "2";

	String SECURITY_CODE_TYPE_RESET_PWD = "1";

	/**
	 * This is a string, so a check must use equals rather than a numeric comparison.
	 */
	String RETURN_SUCCESS = "1";

	String USER_TYPE_ASSISTANT = "H";

	String USER_TYPE_DOCTOR = "D";
	String KEY_ABOUT_PAGE = "about_page";
	String KEY_LEGAL_NOTICE_PAGE = "legal_notice_page";
	
	String APP_SETTING_SYN_ADDRESS_DATA_LAST_UPD_TIME = "syn_address_data_last_upd_time";

	String CITY_LEVEL_COUNTRY = "0";

	String CITY_LEVEL_PROVINCE = "1";

	String CITY_LEVEL_CITY = "2";

	String CITY_LEVEL_REGION = "3";
	
	String KEY_TOURL = "tourl";

	String FROM_VIEW = "from_view";

	/**
	 * Each account JID is "cs" plus the matching user id below, so changing one id means changing
	 * its JID too.
	 */
	String CUSTOMER_SERVICE_JID = "cs1000001";
	
	String CUSTOMER_SERVICE_JID_PREFIX = "s";
	
	String GENERAL_DOCTOR_JID = "cs1000002";
	
	String GENERAL_DOCTOR_JID_PREFIX = "q";
	
	String CUSTOMER_SERVICE_USERID = "1000001";
	
	String GENERAL_DOCTOR_USERID = "1000002";

	String KEY_DOCTOR_TYPE = "doctor_type";

	String DOCTOR_TYPE_SPECIAL = "2";

	String DOCTOR_TYPE_FAMOUS = "1";

	String KEY_NOT_SHOW_SEND_MESSAGE_BUTTON = "not_show_send_message_button";

	/**
	 * Business types are ints from 1 to 7. The CUSTOMER_SERVICE_TYPE values below reuse 1 and 2
	 * for a different set, so the two sets must not be mixed.
	 */
	int BUSINESS_TYPE_FAMOUS = 1;                             //名医咨询
	
	int BUSINESS_TYPE_SPECIAL = 2;                       //专科咨询

	int BUSINESS_TYPE_PATIENT = 3;                       //患者专属

	int BUSINESS_TYPE_CUSTOMER_SERVICE = 4;       //客服

	int BUSINESS_TYPE_GENERAL_DOCTOR = 5;         //总医

	int BUSINESS_TYPE_DOCTOR_ASSISTANT = 6;       //助理

	int BUSINESS_TYPE_CUSTOMER_MANAGER = 7;       //副总
	
	String FROM_NEWFRIEND = "1";

	String FROM_MYFRIEND = "2";
	
	String FROM_DOCTORLIST = "3";
	
	String FROM_CONSULTDETAIL = "4";
	
	int CUSTOMER_SERVICE_TYPE_NORMAL = 1;
	
	int CUSTOMER_SERVICE_TYPE_GENERAL_DOCTOR = 2;
	
	String PASS_PARAM = "password";
	
	String PAGE_TITLE_PARAM = "title";
	
	String USER_PARAM = "user";
	
	int MEMBER_LEVEL_TYPE_NORMAL = 1;

	String BUTTON_TYPE_ADDDOCTOR = "1";

	String BUTTON_TYPE_ADDFRIEND = "2";
	
	String BUTTON_TYPE_SENDMESSAGE = "3";
	
	String PATIENT_TYPE_VIP = "1";
	
	String PATIENT_TYPE_ALL = "";

	String KEY_DUES_ID = "dues_id";

	String APP_SETTING_ID_CARD_NOTICE_SHOW_TIMES = "id_card_notice_show_times";
	
	String KEY_ID_CARD_NOTICE = "id_card_notice";

	String KEY_PATIENT_ID = "patient_id";
	
	/**
	 * Tab ids are ints from 0 to 3. ASSISTANT_TAB_ID and NEWS_TAB_ID share the value 2, so a
	 * comparison cannot tell them apart.
	 */
	int CONSULT_TAB_ID = 0;

	int ASSISTANT_TAB_ID = 2;

	int NEWS_TAB_ID = 2;
	
	int MANAGE_TAB_ID = 1;
	
	int ME_TAB_ID = 3;
}
