package com.syrarel.chankedoctor;

import com.syrarel.chankelibrary.ConfigURL;

/**
 * 服务器地址配置
 */
public class DoctorUrls extends ConfigURL {

    //###############################################################################################
    //  通用业务
    //###############################################################################################

    // 加载页面
    public static final String COMMONRESOURCE_LOADINGPAGE = getHost() + "api/doctor/commonresource/loadingPage";

    //###############################################################################################
    //  登录及账号管理
    //###############################################################################################

    // 发送验证码
    public static final String DOCTORCENTER_SENDSECURITYCODE = getHost()
            + "api/doctor/doctorcenter/sendSecurityCode";
    // 登录
    public static final String DOCTORCENTER_LOGIN = getHost() + "api/doctor/doctorcenter/login";
    // 登出
    public static final String DOCTORCENTER_LOGOUT = getHost() + "api/doctor/doctorcenter/logout";
    // 忘记密码
    public static final String DOCTORCENTER_RESETPWD = getHost() + "api/doctor/doctorcenter/resetPwd";
    // 获取用户基本信息
    public static final String DOCTORCENTER_GETUSERINFO = getHost() + "api/doctor/doctorcenter/getUserInfo";
    // 设置登录ID
    public static final String DOCTORCENTER_SETLOGINID = getHost() + "api/doctor/doctorcenter/setLoginId";
    // 更换手机号码
    public static final String DOCTORCENTER_CHANGEPHONENO = getHost() + "api/doctor/doctorcenter/changePhoneNo";
    // 修改密码
    public static final String DOCTORCENTER_CHANGEPWD = getHost() + "api/doctor/doctorcenter/changePwd";
    // 获得计划
    public static final String DOCTORCENTER_GETRECENTLYPLAN = getHost() + "api/doctor/doctorcenter/getRecentlyPlan";
    // 修改计划
    public static final String DOCTORCENTER_EDITRECENTLYPLAN = getHost() + "api/doctor/doctorcenter/editRecentlyPlan";
    // 获取自动回复内容
    public static final String DOCTORCENTER_GETAUTORESPONSE = getHost() + "api/doctor/doctorcenter/getAutoResponse";
    // 自动回复内容设置
    public static final String DOCTORCENTER_SETAUTORESPONSE = getHost() + "api/doctor/doctorcenter/setAutoResponse";

    //###############################################################################################
    //  分组管理
    //###############################################################################################

    // 获取所有组
    public static final String GROUPMANAGE_GETALLGROUP = getHost() + "api/doctor/groupmanage/getAllGroup";
    // 获得患者分组
    public static final String GROUPMANAGE_GETPATIENTGROUP = getHost() + "api/doctor/groupmanage/getPatientGroup";
    // 指定分组的患者列表
    public static final String GROUPMANAGE_GROUPPATIENTLIST = getHost() + "api/doctor/groupmanage/groupPatientList";
    // 分组的详细信息
    public static final String GROUPMANAGE_GETGROUPDETAIL = getHost() + "api/doctor/groupmanage/getGroupDetail";
    // 删除分组
    public static final String GROUPMANAGE_DELETEGROUP = getHost() + "api/doctor/groupmanage/deleteGroup";
    // 添加成员(新建分组)
    public static final String GROUPMANAGE_ADDGROUPMEMBER = getHost() + "api/doctor/groupmanage/addGroupMember";
    // 患者列表
    public static final String GROUPMANAGE_PATIENTLIST = getHost() + "api/doctor/groupmanage/patientList";
    // 按照首字母分类的患者列表
    public static final String GROUPMANAGE_PATIENTLISTGROUPBYINITIAL = getHost() + "api/doctor/groupmanage/patientListGroupByInitial";
    // 从分组删除成员
    public static final String GROUPMANAGE_DELETEGROUPMEMBER = getHost() + "api/doctor/groupmanage/deleteGroupMember";
    // 修改分组名称
    public static final String GROUPMANAGE_EDITGROUPNAME = getHost() + "api/doctor/groupmanage/editGroupName";
    // 分组置顶
    public static final String GROUPMANAGE_TOPGROUP = getHost() + "api/doctor/groupmanage/topGroup";

    //###############################################################################################
    //  通讯录管理
    //###############################################################################################
    // 同步通讯录
    public static final String CONTACTSMANAGE_SYNCONTACTS = getHost() + "api/doctor/contactsmanage/synContacts";
    // 好友列表
    public static final String CONTACTSMANAGE_MYFRIEND = getHost() + "api/doctor/contactsmanage/myFriend";
    // 按照字母分组的好友列表
    public static final String CONTACTSMANAGE_MYFRIENDGROUPBYINITIAL = getHost() + "api/doctor/contactsmanage/myFriendGroupByInitial";
    // 新的好友
    public static final String CONTACTSMANAGE_NEWFRIEND = getHost() + "api/doctor/contactsmanage/newFriend";
    // 医生列表
    public static final String CONTACTSMANAGE_DOCTORLIST = getHost() + "api/doctor/contactsmanage/doctorList";
    // 医生信息
    public static final String CONTACTSMANAGE_DOCTORDETAIL = getHost() + "api/doctor/contactsmanage/doctorDetail";
    // 添加好友
    public static final String CONTACTSMANAGE_ADDFRIEND = getHost() + "api/doctor/contactsmanage/addFriend";
    // 同意添加好友
    public static final String CONTACTSMANAGE_ACCEPT = getHost() + "api/doctor/contactsmanage/accept";
    // 删除好友
    public static final String CONTACTSMANAGE_DELETEFRIEND = getHost() + "api/doctor/contactsmanage/deleteFriend";
    // 发起咨询
    public static final String CONTACTSMANAGE_INITCONSULT = getHost() + "api/doctor/contactsmanage/initConsult";
    // 患者的详细信息
    public static final String CONTACTSMANAGE_PATIENTDETAIL = getHost() + "api/doctor/contactsmanage/patientDetail";
    // 发起好友聊天
    public static final String CONTACTSMANAGE_INITFRIENDCHAT = getHost() + "api/doctor/contactsmanage/initFriendChat";

    //###############################################################################################
    //  接待助理管理
    //###############################################################################################
    // 我的接待助理
    public static final String HELPERMANAGE_MYHELPERS = getHost() + "api/doctor/helpermanage/myHelpers";
    // 我所属的医生
    public static final String HELPERMANAGE_MYDOCTOR = getHost() + "api/doctor/helpermanage/myDoctor";

}
