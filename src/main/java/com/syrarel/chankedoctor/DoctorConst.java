package com.syrarel.chankedoctor;

import com.syrarel.chankelibrary.LibraryConst;

/**
 * 公用的常量
 */
public interface DoctorConst extends LibraryConst {

    /**
     * 未读消息
     */
    String UNREAD_MESSAGE = "com.syrarel.chankedoctor.unreadmessage";

    /**
     * 默认通知ID
     */
    int DEFAULT_NOTIFICATION_ID = 2000;

    /**
     * 好友列表加载过的标记
     */
    String KEY_FRIEND_LIST_ALREADY_LOADED = "friend_list_already_loaded";
    /**
     * 已加载标记的值
     */
    String VALUE_FRIEND_LIST_ALREADY_LOADED = "1";
    /**
     * 助理列表加载过的标记
     */
    String KEY_ASSISTANT_LIST_ALREADY_LOADED = "assistant_list_already_loaded";
    /**
     * 已加载助理标记的值
     */
    String VALUE_ASSISTANT_LIST_ALREADY_LOADED = "1";

    /**
     * 患者列表加载过的标记
     */
    String KEY_PATIENT_LIST_ALREADY_LOADED = "patient_list_already_loaded";
    /**
     * 已加载患者标记的值
     */
    String VALUE_PATIENT_LIST_ALREADY_LOADED = "1";

    /**
     * 数据同步执行过的标记
     */
    String KEY_SYNC_DATA_ALREADY_EXECUTED = "sync_data_already_executed";
    /**
     * 数据同步执行过的标记的值
     */
    String VALUE_SYNC_DATA_ALREADY_EXECUTED = "1";

    /**
     * 置顶的标记(选中)
     */
    String ON_TOP_CHECKED = "1";
    /**
     * 置顶的标记(未选中)
     */
    String ON_TOP_UNCHECKED = "0";

    /**
     * 用户信息
     */
    DoctorUserInfo userInfo = new DoctorUserInfo();

}
