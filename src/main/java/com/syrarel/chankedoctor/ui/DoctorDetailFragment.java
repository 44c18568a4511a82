/*
 * Shows one doctor's profile and lets the user add that doctor as a contact, open a chat with
 * them, or pin their chat thread. onCreateViewDone reads the doctor id and display flags from the
 * activity's intent extras, binds the views and wires the buttons and the switch, then calls
 * getDoctorInfo. When the detail request succeeds, the response is kept in mDoctorInfo, the text
 * fields are filled, and which controls appear is chosen from the entry flag, the signed-in user's
 * jid and the server's btnDisp value. The pin switch and startChat both read mDoctorInfo, so they
 * depend on that response having arrived.
 */
package com.syrarel.chankedoctor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.AddFriendRequestDto;
import com.syrarel.chankedoctor.requestdto.DoctorDetailRequestDto;
import com.syrarel.chankedoctor.responsedto.DoctorDetailResponseDto;
import com.syrarel.chankelibrary.chat.ChatPriority;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;

public class DoctorDetailFragment extends DoctorBaseFragment {
    /** 医生头像 */
    private RoundedImageView mAvatarIV;
    /** 名字 */
    private TextView mNameTV;
    /** 类型图片 */
    private ImageView mTypeIV;
    /** 科室名 */
    private TextView mDepartmentTV;
    /** 职称 */
    private TextView mTitleTV;
    /** 医院名称 */
    private TextView mHospitalTV;
    /** 最近计划 */
    private TextView mLastPlanTV;
    /** 擅长 */
    private TextView mSpecialty;
    /** 学术任职 */
    private TextView mAcademicTV;
    /** 置顶 */
    private Switch mOnTopSW;
    /** 添加医生 */
    private Button mAddBTN;
    /** 发送消息 */
    private Button mSendBTN;
    /** 置顶视图 */
    private RelativeLayout mOnTopRL;
    /** 医生ID  */
    private String mDoctorId;
    /** 入口标识 */
    private String mFrom;
    /** 医生类型 */
    private String mDocType;
    /** 医生信息 */
    private DoctorDetailResponseDto mDoctorInfo;
    /** don't show send message button */
    private boolean mNotShowSendMessageButton = false;
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctordetail;
    }
    
    
    @Override
    protected void onCreateViewDone(View rootView) {
        setBackVisible(true);
        setAddVisible(false);
        // get intent data
        Bundle bundle = mActivity.getIntent().getExtras();
        // The doctor id is the only value sent to the server here; addDoctor reuses it as well, so
        // adding does not wait for the detail response.
        mDoctorId = bundle.getString(KEY_DOCTOR_ID);
        // When the extra is absent the flag stays false, so the send button is hidden only if the
        // caller asks for that.
        mNotShowSendMessageButton = bundle.getBoolean("not_show_send_message_button", false);
        // An entry value of "1" hides every action control once the detail arrives.
        mFrom = bundle.getString(KEY_FROM);
        // The doctor type from the intent is used only to pick which friend list addDoctor opens;
        // the chat and priority calls use the type from the response instead.
        mDocType = bundle.getString(KEY_DOCTOR_TYPE);
        Log.d("DoctorDetailFragment", "mDocType=" + mDocType);
        mAvatarIV = (RoundedImageView)rootView.findViewById(R.id.iv_avatar);
        mNameTV = (TextView) rootView.findViewById(R.id.tv_name);
        mTypeIV = (ImageView)rootView.findViewById(R.id.iv_type);
        mDepartmentTV = (TextView) rootView.findViewById(R.id.tv_department);
        mTitleTV = (TextView) rootView.findViewById(R.id.tv_title);
        mHospitalTV = (TextView) rootView.findViewById(R.id.tv_hospital);
        mLastPlanTV = (TextView) rootView.findViewById(R.id.tv_last_plan);
        mSpecialty = (TextView) rootView.findViewById(R.id.tv_specialty);
        mAcademicTV = (TextView) rootView.findViewById(R.id.tv_academic_assignment);
        mOnTopRL = (RelativeLayout) rootView.findViewById(R.id.rl_ontop);
        mAddBTN = (Button) rootView.findViewById(R.id.btn_add);
        mAddBTN.setOnClickListener(this);
        mSendBTN = (Button) rootView.findViewById(R.id.btn_send);
        mSendBTN.setOnClickListener(this);
        mOnTopSW = (Switch) rootView.findViewById(R.id.sw_ontop);
        // A checked switch stores High priority and an unchecked one stores Low. getDoctorInfo
        // compares against the same High ordinal when it restores the switch, so the two must stay
        // in step.
        mOnTopSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // change chat thread priority
                String threadId = getChatThreadId(mDoctorInfo.getJid());
                // The thread id comes from the doctor's jid through getChatThreadId, the same way
                // startChat builds it, so the pin and the chat point at the same thread.
                ChatThread.setChatThreadPriority(threadId, 
                        (mOnTopSW.isChecked() ? ChatPriority.High.ordinal() : ChatPriority.Low.ordinal()), 
                        mDoctorInfo.getName(), 
                        mDoctorInfo.getHeadPic(), 
                        Integer.parseInt(mDoctorInfo.getDoctorType()),
                        mDoctorInfo.getDoctorType(), 
                        mDoctorInfo.getDoctorTypePic(), 
                        mDoctorInfo.getDoctorId());
            }
        });
        // get doctor info
        getDoctorInfo();
    }
    
    
    @Override
    public String initContent() {
        return "名医详细";
    }
    
    
    @Override
    protected void onClickEvent(int viewId) {
        // Only the add and send buttons registered this fragment as their click listener, so no
        // other id reaches this switch.
        switch(viewId){
        case R.id.btn_add:
            // add doctor
            addDoctor();
            break;
        case R.id.btn_send:
            // send message
            startChat();
            break;
        }
    }
    
    
    /**
     * 添加医生
     * 
     * @return void
     */
    private void addDoctor(){
        // The request carries the current user's token and the id of the target doctor, taken from
        // the intent.
        AddFriendRequestDto requestDto = new AddFriendRequestDto();
        requestDto.setToken(userInfo.getToken());
        // 对方医生ID
        requestDto.setTgtDoctorId(mDoctorId);
        sendRequest(DoctorUrls.CONTACTSMANAGE_ADDFRIEND, requestDto, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String responseText) {
                // 添加完成后结束Activity
                ApplicationUtils.finish(mActivity);
                // 显示医生列表
                Bundle bundle = new Bundle();
                // The type is passed on so the opened list asks for the same kind of doctors,
                // since DoctorListFragment reads KEY_DOCTOR_TYPE from its extras.
                bundle.putString(KEY_DOCTOR_TYPE, mDocType);
                // Doctor type "1" opens the list titled 示例产科 (as from ManageFragment). Every other type, null included,
                // opens 专科联盟.
                if("1".equals(mDocType)){
                    gotoSecondActivity(FragmentFactory.MANAGE_MYFRIEND_FRAGMENT_ID, "示例产科", bundle);
                }else{
                    gotoSecondActivity(FragmentFactory.MANAGE_MYFRIEND_FRAGMENT_ID, FragmentFactory.MANAGE_MYFRIEND_SPECIALIST_FRAGMENT_TITLE, bundle);
                }
            }
        });
    }
    
    
    /**
     * start chat
     * 
     * @return void
     */
    private void startChat(){
        // The chat bundle is built after finish is requested; it is filled only from mDoctorInfo
        // and userInfo, not from this fragment's views.
        ApplicationUtils.finish(mActivity);
        // init bundle for goto chat page
        Bundle bundle = new Bundle();
        String jid = mDoctorInfo.getJid();
        bundle.putString(CHAT_ACTIVITY_PARAM_THREAD_ID, getChatThreadId(jid));
        bundle.putString(CHAT_ACTIVITY_PARAM_TO_USER, jid);
        bundle.putString(CHAT_ACTIVITY_PARAM_TO_USER_NAME, mDoctorInfo.getName());
        bundle.putString(CHAT_ACTIVITY_PARAM_TO_USER_IMAGE_URL, mDoctorInfo.getHeadPic());
        bundle.putString(CHAT_ACTIVITY_PARAM_TO_USER_ID, mDoctorInfo.getDoctorId());
        
        // The doctor type is sent twice, once parsed as an int for the business type and once as
        // the raw string for the user type. The priority calls pass the same pair.
        bundle.putInt(CHAT_ACTIVITY_PARAM_BUSINESS_TYPE, Integer.parseInt(mDoctorInfo.getDoctorType()));
        bundle.putString(CHAT_ACTIVITY_PARAM_USER_TYPE, mDoctorInfo.getDoctorType());
        bundle.putString(CHAT_ACTIVITY_PARAM_USER_TYPE_IMAGE, mDoctorInfo.getDoctorTypePic());
        // The replace flag follows whether the signed-in user is an assistant, while the
        // send-to-user-info flag is set to true for every chat opened from here.
        bundle.putBoolean(CHAT_ACTIVITY_PARAM_REPLACE_WITH_DOCTOR_INFO, userInfo.isAssistant());
        bundle.putBoolean(CHAT_ACTIVITY_PARAM_SEND_TO_USER_INFO, true);
        // start chat page
        gotoActivity(DoctorChatActivity.class, bundle);
    }
    
    
    /**
     * 得到医生信息
     * 
     * 
     * @return void
     */
    private void getDoctorInfo() {
        // The detail request needs the same token and doctor id that were read in
        // onCreateViewDone.
        DoctorDetailRequestDto requestDto = new DoctorDetailRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setDoctorId(mDoctorId);
        sendRequest(DoctorUrls.CONTACTSMANAGE_DOCTORDETAIL, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String responseText) {
                BaseModel<DoctorDetailResponseDto> baseModel = GsonUtils
                        .fromJson(responseText, new TypeToken<BaseModel<DoctorDetailResponseDto>>() {
                        }.getType());
                // mDoctorInfo is assigned before any view work, so the switch listener has data by
                // the time setChecked below can fire it.
                mDoctorInfo = baseModel.getData();
                mNameTV.setText(mDoctorInfo.getName());
                mDepartmentTV.setText(mDoctorInfo.getDepartmentName());
                mTitleTV.setText(mDoctorInfo.getDoctorTitle());
                mHospitalTV.setText(mDoctorInfo.getHospitalName());
                mLastPlanTV.setText(mDoctorInfo.getRecentPlan());
                mSpecialty.setText(mDoctorInfo.getSpecialty());
                mAcademicTV.setText(mDoctorInfo.getAcademicAssignment());
                // 判断显示医生详细页面样式：1、置顶+发送消息；2、添加；3、无
                if(!"1".equals(mFrom)&& !mDoctorInfo.getJid().equals(DoctorConst.userInfo.getJid())){
                    String btnDisp = mDoctorInfo.getBtnDisp();
                    // A btnDisp of "3" gives the pin switch and the send button. Any other value,
                    // null included, shows only the add button.
                    if ("3".equals(btnDisp)) {
                        // 助理无法给类型6的医生发消息
                        if(DoctorConst.userInfo.isAssistant() && String.valueOf(BUSINESS_TYPE_DOCTOR_ASSISTANT).equals(mDoctorInfo.getDoctorType())) {
                            mSendBTN.setVisibility(View.GONE);
                            mOnTopRL.setVisibility(View.GONE);
                        } else {
                            mOnTopRL.setVisibility(View.VISIBLE);
                            // show send message button
                            if (mNotShowSendMessageButton)
                                mSendBTN.setVisibility(View.GONE);
                            else
                                mSendBTN.setVisibility(View.VISIBLE);
                            mAddBTN.setVisibility(View.GONE);
                            String threadId = getChatThreadId(mDoctorInfo.getJid());
                            // get priority
                            int priority = ChatThread.getChatThreadPriority(threadId, 
                                    mDoctorInfo.getName(), 
                                    mDoctorInfo.getHeadPic(), 
                                    Integer.parseInt(mDoctorInfo.getDoctorType()),
                                    mDoctorInfo.getDoctorType(), 
                                    mDoctorInfo.getDoctorTypePic(), 
                                    mDoctorInfo.getDoctorId());
                            // set button status
                            boolean onTop = priority == ChatPriority.High.ordinal();
                            // setChecked fires the listener above only when the state changes.
                            // Restoring a High priority therefore writes High back through
                            // setChatThreadPriority, while Low leaves the default unchecked switch
                            // untouched.
                            mOnTopSW.setChecked(onTop);
                        }
                    } else {
                        mOnTopRL.setVisibility(View.GONE);
                        mSendBTN.setVisibility(View.GONE);
                        mAddBTN.setVisibility(View.VISIBLE);
                    }
                }else{
                    mOnTopRL.setVisibility(View.GONE);
                    mSendBTN.setVisibility(View.GONE);
                    mAddBTN.setVisibility(View.GONE);
                }
                // show header picture
                String headerPicture = mDoctorInfo.getHeadPic();
                // An empty or null head picture URL uses the bundled default avatar. Otherwise the
                // default is passed to showImage as its placeholder.
                if(TextUtils.isEmpty(headerPicture)){
                    mAvatarIV.setImageDrawable(getResources().getDrawable(R.drawable.user_header));
                }else{
                    RequestUtils.showImage(mAvatarIV, headerPicture, R.drawable.user_header);
                }
                // show type picture
                String typePicture = mDoctorInfo.getDoctorTypePic();
                // The type badge is hidden when there is no badge URL, and shown only after
                // showImage has been handed a URL.
                if(TextUtils.isEmpty(typePicture)){
                    mTypeIV.setVisibility(View.GONE);
                }else{
                    RequestUtils.showImage(mTypeIV, typePicture, R.drawable.ic_femous_doctor);
                    mTypeIV.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
