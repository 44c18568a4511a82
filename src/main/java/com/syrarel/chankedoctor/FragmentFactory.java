/*
 * Maps integer page codes to Fragment instances for the app's screens. getHomeFragment serves the
 * four main tabs. It creates each tab's fragment on the first request and keeps it in a static
 * field, so later requests return that same object until clearCache drops all four.
 * getSecondFragment builds a new fragment on every call, chosen by the page id constants declared
 * here. Each id has a title constant beside it that callers pass along with it, as
 * DoctorListAdapter does with the doctor-detail id and title. Both lookups return null for a code
 * they do not recognise.
 */
package com.syrarel.chankedoctor;

import android.app.Fragment;

import com.syrarel.chankedoctor.ui.AboutUsFragment;
import com.syrarel.chankedoctor.ui.AssistantFragment;
import com.syrarel.chankedoctor.ui.AutoReplyFragment;
import com.syrarel.chankedoctor.ui.ConsultFragment;
import com.syrarel.chankedoctor.ui.CustomGroupFragment;
import com.syrarel.chankedoctor.ui.CustomerServiceFragment;
import com.syrarel.chankedoctor.ui.DoctorDetailFragment;
import com.syrarel.chankedoctor.ui.DoctorListFragment;
import com.syrarel.chankedoctor.ui.ForgetFragment;
import com.syrarel.chankedoctor.ui.GroupAddPatientFragment;
import com.syrarel.chankedoctor.ui.GroupNameFragment;
import com.syrarel.chankedoctor.ui.ManageFragment;
import com.syrarel.chankedoctor.ui.MyFriendFragment;
import com.syrarel.chankedoctor.ui.NewFriendFragment;
import com.syrarel.chankedoctor.ui.PatientDetailFragment;
import com.syrarel.chankedoctor.ui.PatientListFragment;
import com.syrarel.chankedoctor.ui.ScheduleFragment;
import com.syrarel.chankedoctor.ui.SettingFragment;
import com.syrarel.chankedoctor.ui.SystemMessageDetailFragment;
import com.syrarel.chankedoctor.ui.SystemMessageFragment;
import com.syrarel.chankedoctor.ui.UserCenterFragment;
import com.syrarel.chankedoctor.ui.UserChangePasswordFragment;
import com.syrarel.chankedoctor.ui.UserInfoFragment;
import com.syrarel.chankedoctor.ui.UserLoginIDFragment;
import com.syrarel.chankedoctor.ui.UserPhoneNoFragment;

public class FragmentFactory {

	/**
	 * Cached tab fragments. Because they are static, they outlive any one activity and are reset
	 * only by clearCache.
	 */
	private static ConsultFragment mConsultFragment;
	private static ManageFragment mManageFragment;
	private static AssistantFragment mAssistantFragment;
	private static UserCenterFragment mUserCenterFragment;

	/**
	 * getSecondFragment matches page ids by exact value only. Sub-page ids reuse the parent's
	 * digits: 40101 to 40103 follow 401 and 40401 follows 404, while 6011 and 6012 add one digit
	 * to 601.
	 */
	public static final int USER_INFO_FRAGMENT_ID = 401;
	public static final String USER_INFO_FRAGMENT_TITLE = "个人信息";

	public static final int USER_INFO_LOGIN_ID_FRAGMENT_ID = 40101;
	public static final String USER_INFO_LOGIN_ID_FRAGMENT_TITLE = "登录ID";

	public static final int USER_INFO_CHANGE_PHONE_FRAGMENT_ID = 40102;
	public static final String USER_INFO_CHANGE_PHONE_FRAGMENT_TITLE = "更换手机号";

	public static final int USER_INFO_CHANGE_PASSWORD_FRAGMENT_ID = 40103;
	public static final String USER_INFO_CHANGE_PASSWORD_FRAGMENT_TITLE = "修改密码";

	/**
	 * Title only: no id is paired with it, so getSecondFragment has no case for it.
	 */
	public static final String USER_INFO_BIND_PHONE_FRAGMENT_TITLE = "绑定手机号";

	public static final int AUTO_REPLY_INFO_FRAGMENT_ID = 402;
	public static final String AUTO_REPLY_INFO_FRAGMENT_TITLE = "自动回复设定";

	public static final int SCHEDULE_INFO_FRAGMENT_ID = 403;
	public static final String SCHEDULE_INFO_FRAGMENT_TITLE = "最近安排";

	public static final int SYS_MESSAGE_FRAGMENT_ID = 404;
	public static final String SYS_MESSAGE_FRAGMENT_TITLE = "信息";

	public static final int SYS_MESSAGE_DETAIL_FRAGMENT_ID = 40401;
	public static final String SYS_MESSAGE_DETAIL_FRAGMENT_TITLE = "信息详情";

	public static final int CUSTOMER_SERVICE_FRAGMENT_ID = 405;
	public static final String CUSTOMER_SERVICE_FRAGMENT_TITLE = "示例诊所客服";

	public static final int SETTING_FRAGMENT_ID = 406;
	public static final String SETTING_FRAGMENT_TITLE = "设置";

	public static final int FORGET_FRAGMENT_ID = 500;
	public static final String FORGET_FRAGMENT_TITLE = "重置密码";

	/**
	 * One id with two titles: getSecondFragment builds a MyFriendFragment for this id whichever of
	 * the two titles the caller sends with it.
	 */
	public static final int MANAGE_MYFRIEND_FRAGMENT_ID = 601;
	public static final String MANAGE_MYFRIEND_SPECIALIST_FRAGMENT_TITLE = "专科联盟";
	public static final String MANAGE_MYFRIEND_FAMOUS_FRAGMENT_TITLE = "示例诊所";


	/**
	 * Same pattern as above: both titles go with this one id, and PatientListFragment is built
	 * either way.
	 */
	public static final int MANAGE_MYPATIENT_FRAGMENT_ID = 602;
	public static final String MANAGE_MYPATIENT_ALL_FRAGMENT_TITLE = "全部会员";
	public static final String MANAGE_MYPATIENT_VIP_FRAGMENT_TITLE = "VIP会员";

	public static final int MANAGE_CUSTOMGROUP_FRAGMENT_ID = 603;
	public static final String MANAGE_CUSTOMGROUP_FRAGMENT_TITLE = "群组信息";

	public static final int MANAGE_NEWFRIEND_FRAGMENT_ID = 604;
	public static final String MANAGE_NEWFRIEND_FRAGMENT_TITLE = "新的朋友";

	public static final int MANAGE_GROUPNAME_FRAGMENT_ID = 605;
	public static final String MANAGE_GROUPNAME_FRAGMENT_TITLE = "自定义名称";

	public static final int MANAGE_DOCTORLIST_FRAGMENT_ID = 6011;
	public static final String MANAGE_DOCTORLIST_FRAGMENT_TITLE = "添加医生";

	public static final int MANAGE_DOCTORDETAIL_FRAGMENT_ID = 6012;
	public static final String MANAGE_DOCTORDETAIL_FRAGMENT_TITLE = "医生详细";

	/**
	 * 20101 and 202 lie outside the 4xx, 5xx and 6xx ranges used above. Only their distinctness
	 * among the switch cases matters, since Java rejects duplicate case labels.
	 */
	public static final int GROUP_ADD_PATIENT = 20101;
	public static final String GROUP_ADD_PATIENT_TITLE = "添加会员";

	public static final int ABOUT_US_ID = 40601;
	public static final String ABOUT_US_TITLE = "关于示例诊所";

	public static final int MANAGER_PATIENTDETAIL_FRAGMENT_ID = 202;
	public static final String MANAGER_PATIENTDETAIL_FRAGMENT_TITLE = "会员详细";
	
	/**
	 * Returns the cached fragment for a main tab, creating it on the first call for that index.
	 * Two calls with CONSULT_TAB_ID return the very same ConsultFragment object. Any index other
	 * than the four DoctorConst tab ids yields null.
	 */
	public static Fragment getHomeFragment(int tabIndex) {
		Fragment fragment = null;
		// Java requires case labels to be compile-time constants, so the four DoctorConst tab ids
		// are constants with distinct values.
		switch (tabIndex) {
			case DoctorConst.CONSULT_TAB_ID:
				if (mConsultFragment == null) {
					mConsultFragment = new ConsultFragment();
				}
				fragment = mConsultFragment;
				break;
			case DoctorConst.MANAGE_TAB_ID:
				if (mManageFragment == null) {
					mManageFragment = new ManageFragment();
				}
				fragment = mManageFragment;
				break;
			case DoctorConst.ASSISTANT_TAB_ID:
				if (mAssistantFragment == null) {
					mAssistantFragment = new AssistantFragment();
				}
				fragment = mAssistantFragment;
				break;
			case DoctorConst.ME_TAB_ID:
				if (mUserCenterFragment == null) {
					mUserCenterFragment = new UserCenterFragment();
				}
				fragment = mUserCenterFragment;
				break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * Unlike getHomeFragment, this builds a fresh fragment on every call and caches nothing, so
	 * two calls with the same id give two separate instances. An unmatched pageNo, such as 407,
	 * leaves fragment null and returns it.
	 */
	public static Fragment getSecondFragment(int pageNo) {
		Fragment fragment = null;
		switch (pageNo) {
			case USER_INFO_FRAGMENT_ID:
				fragment = new UserInfoFragment();
				break;
			case USER_INFO_LOGIN_ID_FRAGMENT_ID:
				fragment = new UserLoginIDFragment();
				break;
			case USER_INFO_CHANGE_PHONE_FRAGMENT_ID:
				fragment = new UserPhoneNoFragment();
				break;
			case USER_INFO_CHANGE_PASSWORD_FRAGMENT_ID:
				fragment = new UserChangePasswordFragment();
				break;
			case AUTO_REPLY_INFO_FRAGMENT_ID:
				fragment = new AutoReplyFragment();
				break;
			case SCHEDULE_INFO_FRAGMENT_ID:
				fragment = new ScheduleFragment();
				break;
			case SYS_MESSAGE_FRAGMENT_ID:
				fragment = new SystemMessageFragment();
				break;

			case CUSTOMER_SERVICE_FRAGMENT_ID:
				fragment = new CustomerServiceFragment();
				break;
			case SETTING_FRAGMENT_ID:
				fragment = new SettingFragment();
				break;
			case FORGET_FRAGMENT_ID:
				fragment = new ForgetFragment();
				break;
			case SYS_MESSAGE_DETAIL_FRAGMENT_ID:
				fragment = new SystemMessageDetailFragment();
				break;
			case MANAGE_MYFRIEND_FRAGMENT_ID:
				fragment = new MyFriendFragment();
				break;

			case MANAGE_MYPATIENT_FRAGMENT_ID:
				fragment = new PatientListFragment();
				break;

			case MANAGE_CUSTOMGROUP_FRAGMENT_ID:
				fragment = new CustomGroupFragment();
				break;

			case MANAGE_NEWFRIEND_FRAGMENT_ID:
				fragment = new NewFriendFragment();
				break;

			case MANAGE_GROUPNAME_FRAGMENT_ID:
				fragment = new GroupNameFragment();
				break;
			case MANAGE_DOCTORLIST_FRAGMENT_ID:
				fragment = new DoctorListFragment();
				break;
			case MANAGE_DOCTORDETAIL_FRAGMENT_ID:
				fragment = new DoctorDetailFragment();
				break;
			case GROUP_ADD_PATIENT:
				fragment = new GroupAddPatientFragment();
				break;
			case ABOUT_US_ID:
				fragment = new AboutUsFragment();
				break;
			case MANAGER_PATIENTDETAIL_FRAGMENT_ID:
				fragment = new PatientDetailFragment();
				break;
			default:
				break;
		}
		return fragment;
	}

	/**
	 * Drops all four cached tab fragments, so the next getHomeFragment call for each tab builds a
	 * new instance. Fragments already handed to callers remain whatever objects they were.
	 */
	public static void clearCache() {
		mConsultFragment = null;
		mManageFragment = null;
		mAssistantFragment = null;
		mUserCenterFragment = null;
	}
}
