/*
 * Doctor-side chat screen built on the library ChatActivity. It supplies the sender identity,
 * either the logged-in user or, when replaceWithDoctorInfo is set, the doctor that user assists.
 * It asks the server, by business type, whether the input box may be used. It listens for a
 * friend-relieve broadcast that locks the box for this chat. Avatar taps go to a patient or doctor
 * detail page through SecondActivity.
 */
package com.syrarel.chankedoctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.InitConsultRequestDto;
import com.syrarel.chankedoctor.requestdto.InitFriendChatRequestDto;
import com.syrarel.chankedoctor.responsedto.InitConsultResponseDto;
import com.syrarel.chankedoctor.responsedto.InitFriendChatResponseDto;
import com.syrarel.chankedoctor.service.DoctorChatService;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.MessageInputBox;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.ui.ChatActivity;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

public class DoctorChatActivity extends ChatActivity implements DoctorConst {
    /**
     * Registered in onCreateDone and unregistered in onDestroy. The two calls must stay paired.
     */
    private BroadcastReceiver mRelieveReceiver;

    @Override
    protected void onCreateDone() {
        super.onCreateDone();
        IntentFilter intentFilter = new IntentFilter();
        // The action is built with makeAction from the DoctorChatService constant, so the filter
        // matches broadcasts made the same way.
        String action = BaseApplication.getInstance().makeAction(
                DoctorChatService.FRIENDS_RELIEVE_MESSAGE);
        intentFilter.addAction(action);
        // Uses ChatService's UI receive priority to set this receiver's place in the order of an
        // ordered broadcast.
        intentFilter.setPriority(ChatService.RECEIVE_MESSAGE_UI_PRIORITY);
        mRelieveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String jid = bundle.getString("friendsRelieveJid");
                        String messageTip = bundle
                                .getString("friendsRelieveMessageTip");
                        // Only a relieve notice for this chat's peer locks the box. An empty or
                        // different jid is ignored.
                        if (!TextUtils.isEmpty(jid) && jid.equals(toUser)) {
                            box.setDisable();
                            setStateMessage(messageTip);
                        }
                    }
                }
                // Called for every delivery, matching or not, so for an ordered broadcast
                // lower-priority receivers never see it.
                abortBroadcast();
            }
        };

        registerReceiver(mRelieveReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        unregisterReceiver(mRelieveReceiver);
        super.onDestroy();
    }

    private void initFriendsChat(final MessageInputBox box) {
        InitFriendChatRequestDto dto = new InitFriendChatRequestDto();
        dto.setToken(userInfo.getToken());
        // For friend chats, toUserId is sent as the friend doctor's id.
        dto.setFriendDrId(toUserId);
        sendRequest(DoctorUrls.CONTACTSMANAGE_INITFRIENDCHAT, dto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String text) {
                        BaseModel<InitFriendChatResponseDto> model = GsonUtils
                                .fromJson(
                                        text,
                                        new TypeToken<BaseModel<InitFriendChatResponseDto>>() {
                                        }.getType());
                        InitFriendChatResponseDto dto = model.getData();
                        String isEnabled = dto.getIsTextEnabled();
                        // Only the exact string "0" enables input. For example "1", "" or null all
                        // disable it.
                        if (!"0".equals(isEnabled)) {
                            box.setDisable();
                        } else {
                            box.setEnable();
                        }
                        // The server's message becomes the state line unless it is the empty
                        // string.
                        if (!"".equals(model.getMsg())) {
                            setStateMessage(model.getMsg());
                        }

                    }

                    @Override
                    protected void processFailure(BaseModel model) {
                        // On a business failure the box stays locked and the server's message
                        // explains why.
                        box.setDisable();
                        setStateMessage(model.getMsg());
                    }

                    @Override
                    protected void processError(Exception e) {
                        // Errors without a server model, such as network or parse errors, show the
                        // fixed E010 text.
                        box.setDisable();
                        setStateMessage(getString(R.string.E010));
                    }
                    
                    @Override
                    public void onAfterResponse() {
                    }

                });
    }

    private void initPatientChat(final MessageInputBox box) {
        InitConsultRequestDto dto = new InitConsultRequestDto();
        dto.setToken(userInfo.getToken());
        // Same flow as initFriendsChat, but toUserId is sent as a patient id to the consult
        // endpoint.
        dto.setPatientId(toUserId);
        sendRequest(DoctorUrls.CONTACTSMANAGE_INITCONSULT, dto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String text) {
                        BaseModel<InitConsultResponseDto> model = GsonUtils
                                .fromJson(
                                        text,
                                        new TypeToken<BaseModel<InitConsultResponseDto>>() {
                                        }.getType());
                        InitConsultResponseDto dto = model.getData();
                        String isEnabled = dto.getIsTextEnabled();
                        if (!"0".equals(isEnabled)) {
                            box.setDisable();
                        } else {
                            box.setEnable();
                        }
                        if (!"".equals(model.getMsg())) {
                            setStateMessage(model.getMsg());
                        }
                    }

                    @Override
                    protected void processFailure(BaseModel model) {
                        box.setDisable();
                        setStateMessage(model.getMsg());
                    }

                    @Override
                    protected void processError(Exception e) {
                        box.setDisable();
                        setStateMessage(getString(R.string.E010));
                    }
                    
                    @Override
                    public void onAfterResponse() {
                    }

                });
    }

    @Override
    public void initChatMessageBox(MessageInputBox box) {
        // 3: 医生与会员的会话
        if (businessType == BUSINESS_TYPE_PATIENT) {
            initPatientChat(box);
        } else {
            initFriendsChat(box);
        }
    }

    @Override
    protected String getCurUserJid() {
        // With replaceWithDoctorInfo set, the getCurUser methods present the helped doctor's
        // identity. getCurRealUserId and getCurRealUserImage always return the logged-in user.
        return replaceWithDoctorInfo ? userInfo.getDoctorJidOfHelper()
                : userInfo.getJid();
    }

    @Override
    protected String getCurUserName() {
        return replaceWithDoctorInfo ? userInfo.getDoctorNameOfHelper()
                : userInfo.getName();
    }

    @Override
    protected String getCurUserImage() {
        return replaceWithDoctorInfo ? userInfo.getDoctorHeadPicOfHelper()
                : userInfo.getHeadPic();
    }

    @Override
    protected String getCurUserType() {
        return replaceWithDoctorInfo ? String.valueOf(userInfo
                .getDoctorTypeOfHelper()) : String.valueOf(userInfo.getDoctorType());
    }

    @Override
    protected String getCurUserTypeImage() {
        return replaceWithDoctorInfo ? userInfo.getDoctorTypePicOfHelper()
                : userInfo.getDoctorTypePic();
    }

    @Override
    protected String getCurUserId() {
        return replaceWithDoctorInfo ? userInfo.getDoctorUserIdOfHelper()
                : userInfo.getUserId();
    }

    @Override
    protected String getToken() {
        return userInfo.getToken();
    }

    @Override
    protected String getCurRealUserId() {
        return userInfo.getUserId();
    }

    @Override
    protected String getCurRealUserImage() {
        return userInfo.getHeadPic();
    }

    @Override
    protected void showUserInfo(boolean isSend, ChatMessage msg) {
        // 业务类型为6的消息，跳转到发送者的医生详细
        if (msg != null && msg.getMessageBody() != null
                && BUSINESS_TYPE_DOCTOR_ASSISTANT == msg.getMessageBody().getBusinessType()) {
            gotoDoctorActivity(msg.getMessageBody().getRealUserId());
        } else if (isSend) {
            // 自己发送的消息，跳转到实际发送者的医生详细
            gotoDoctorActivity(msg.getMessageBody().getRealUserId());
        } else {
            // 如果对方是会员
            if (businessType == BUSINESS_TYPE_PATIENT) {
                gotoPatientActivity(toUserId);
            } else {
                gotoDoctorActivity(toUserId);
            }
        }
    }
    
    /**
     * 跳转到会员信息详细
     * 
     * @param patientId 会员id
     */
    private void gotoPatientActivity(String patientId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATIENT_ID, patientId);
        // Tells the detail page to hide its send-message button, since the user is already in this
        // chat.
        bundle.putBoolean("not_show_send_message_button", true);
        gotoSecondActivity(FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_TITLE, bundle);
    }

    /**
     * 跳转到医生信息详细
     * 
     * @param doctorId 医生id
     */
    private void gotoDoctorActivity(String doctorId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DOCTOR_ID, doctorId);
        bundle.putBoolean("not_show_send_message_button", true);
        gotoSecondActivity(FragmentFactory.MANAGE_DOCTORDETAIL_FRAGMENT_ID, FragmentFactory.MANAGE_DOCTORDETAIL_FRAGMENT_TITLE, bundle);
    }
    
    /**
     * A null bundle is replaced, and the page id and title are added to it so SecondActivity
     * receives them.
     */
    public void gotoSecondActivity(int pageId, String title, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putInt(PAGE_ID_PARAM, pageId);
        bundle.putString(PAGE_TITLE_PARAM, title);
        gotoActivity(SecondActivity.class, bundle);
    }

    @Override
    public void gotoLogin() {
        // Clears the stored user, logs out of XMPP and finishes every activity, then starts login
        // with an empty bundle.
        userInfo.clear();
        XMPPConnectionManager.getInstance().logout();
        // 清除以前的Activity
        ApplicationUtils.finishAllActivities();
        gotoActivity(LoginActivity.class,new Bundle());
    }
}
