/*
 * Drives the contacts-management screen: a pending friend-request badge, counts for two doctor
 * categories and for all and VIP patients, and a list of custom groups, each opening a detail
 * screen in a second activity. When the view is built, pending requests are synced from the server
 * into the local FriendsRequest store, and the pull-to-refresh view, row clicks and two broadcast
 * receivers are wired up. onResume reloads counts and groups through refreshManage and registers
 * the receivers, and onPause unregisters them. A pull gesture or a friend-agree broadcast reloads
 * everything from the server, while a new-request broadcast only recounts the local store.
 */
package com.syrarel.chankedoctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.adapter.ManageAdapter;
import com.syrarel.chankedoctor.requestdto.GetAllGroupRequestDto;
import com.syrarel.chankedoctor.requestdto.NewFriendRequestDto;
import com.syrarel.chankedoctor.responsedto.GetAllGroupResponseDto;
import com.syrarel.chankedoctor.responsedto.NewFriendResponseDto;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.model.FriendsRequest;
import com.syrarel.chankelibrary.component.ListViewForScrollView;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;

import java.util.ArrayList;
import java.util.Arrays;

public class ManageFragment extends DoctorBaseFragment {
    private ListViewForScrollView mCustomLV;
    private LinearLayout mCustomLL;
    private LinearLayout mHl_line;
    private TextView mNewFriendTV;
    private TextView mFamousDrNumTV;
    private TextView mSpecialistNumTV;
    private TextView mPatientNumTV;
    private TextView mVipPatientNumTV;
    /**
     * Both receivers are created once in onCreateViewDone, registered on every onResume and
     * unregistered on every onPause, so they must exist before the first resume.
     */
    private BroadcastReceiver mNewFriendReceiver;
    private BroadcastReceiver mFriendAgreeReceiver;
    /**
     * Its refresh spinner is stopped by refreshManage's response listener, both in processSuccess
     * and in onAfterResponse.
     */
    private PullToRefreshScrollView mManageSV;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manage;
    }


    @Override
    protected void onCreateViewDone(View rootView) {
        setBackVisible(false);
        // Assistants get no add button; for other users its clicks reach onClickEvent once
        // onResume installs the listener.
        setAddVisible(!userInfo.isAssistant());
        // Runs once per view creation and is asynchronous, so the badge may briefly show the
        // previous local count until the sync finishes.
        initFriendReqCount();
        // A new-request broadcast only recounts the local store and makes no network call.
        mNewFriendReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                getFriendReqCount();
            }
        };

        // An accepted request reloads all counts and groups from the server rather than just the
        // badge.
        mFriendAgreeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refreshManage();
            }
        };

        mManageSV = (PullToRefreshScrollView) rootView.findViewById(R.id.sv_manage);
        // The arguments (true, false) select only the pull-down header's loading layout, so these
        // labels never apply to the bottom footer.
        mManageSV.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pulldown_lable));
        mManageSV.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pulldown_refress_lable));
        mManageSV.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pulldown_release_lable));
        mManageSV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshManage();
            }
        });

        mHl_line = (LinearLayout) rootView.findViewById(R.id.hl_line);
        RelativeLayout newFriendRL = (RelativeLayout) rootView.findViewById(R.id.rl_new_friend);
        newFriendRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoNewFriend();
            }
        });
        mNewFriendTV = (TextView) rootView.findViewById(R.id.tv_new_friend);

        RelativeLayout famousDrRL = (RelativeLayout) rootView.findViewById(R.id.rl_famous_dr);
        famousDrRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The doctor-type constant decides both the filter the friend list receives and
                // the title chosen in gotoMyFriend.
                gotoMyFriend(DOCTOR_TYPE_FAMOUS);
            }
        });
        mFamousDrNumTV = (TextView) rootView.findViewById(R.id.tv_famous_dr_num);

        RelativeLayout specialistRL = (RelativeLayout) rootView.findViewById(R.id.rl_specialist);
        specialistRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoMyFriend(DOCTOR_TYPE_SPECIAL);
            }
        });
        mSpecialistNumTV = (TextView) rootView.findViewById(R.id.tv_specialist_num);

        RelativeLayout patientRL = (RelativeLayout) rootView.findViewById(R.id.rl_patient);
        patientRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoMyPatient(PATIENT_TYPE_ALL);
            }
        });
        mPatientNumTV = (TextView) rootView.findViewById(R.id.tv_patient_num);

        RelativeLayout vipPatientRL = (RelativeLayout) rootView.findViewById(R.id.rl_vip_patient);
        vipPatientRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoMyPatient(PATIENT_TYPE_VIP);
            }
        });
        mVipPatientNumTV = (TextView) rootView.findViewById(R.id.tv_vip_patient_num);

        mCustomLL = (LinearLayout) rootView.findViewById(R.id.ll_custom);
        mCustomLV = (ListViewForScrollView) rootView.findViewById(R.id.lv_custom);
        // getItemAtPosition returns the adapter's CustomDir for the tapped row, and its dirId
        // tells the custom-group screen which existing group to open; the add button instead
        // passes an empty id.
        mCustomLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetAllGroupResponseDto.CustomDir item = (GetAllGroupResponseDto.CustomDir) parent
                        .getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_DIR_ID, item.getDirId());
                gotoSecondActivity(FragmentFactory.MANAGE_CUSTOMGROUP_FRAGMENT_ID, FragmentFactory.MANAGE_CUSTOMGROUP_FRAGMENT_TITLE, bundle);
            }
        });
    }

    /**
     * 初始化好友申请数量
     */
    private void initFriendReqCount() {
        // Sends only the session token; the reply lists the doctors whose friend requests are
        // pending for this user.
        NewFriendRequestDto requestDto = new NewFriendRequestDto();
        requestDto.setToken(userInfo.getToken());
        sendRequest(DoctorUrls.CONTACTSMANAGE_NEWFRIEND, requestDto, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String responseText) {
                BaseModel<NewFriendResponseDto> baseModel = GsonUtils.fromJson(
                        responseText, new TypeToken<BaseModel<NewFriendResponseDto>>() {
                        }.getType());
                NewFriendResponseDto data = baseModel.getData();
                NewFriendResponseDto.Doctor[] newFriendList = data.getNewFriendList();
                
                String curUser = DoctorConst.userInfo.getJid();
                // Local rows for the current user are cleared before saving so the store mirrors
                // the server list instead of growing on each call. Example: 3 stale local rows and
                // 2 doctors returned leave exactly 2 rows.
                FriendsRequest.clearFriendReq(curUser);
                // One local row per returned doctor, keyed by the doctor's jid with a chat thread
                // id looked up for that jid; an empty array saves nothing, so the badge is hidden.
                for (NewFriendResponseDto.Doctor doctor : newFriendList) {
                    String toUser = doctor.getJid();
                    String threadId = ManageFragment.this.getChatThreadId(toUser);

                    FriendsRequest friendsRequest = new FriendsRequest();
                    friendsRequest.setToUser(toUser);
                    friendsRequest.setThreadId(threadId);
                    friendsRequest.setUser(curUser);
                    friendsRequest.setStatus(0);
                    friendsRequest.save();
                }
                // The badge is refreshed only after every row is saved, so it reflects the newly
                // synced store.
                getFriendReqCount();
            }
        });
    }

    /**
     * 刷新好友申请数量的显示
     */
    private void getFriendReqCount() {
        // The count comes from the local store, not the network, which makes it cheap enough to
        // call from the broadcast receiver, from refreshManage and after the sync.
        int friendReqCount = FriendsRequest.getFriendReqCount(userInfo.getJid());
        if (friendReqCount > 0) {
            mNewFriendTV.setText(String.valueOf(friendReqCount));
            mNewFriendTV.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space reserved, so the row layout does
            // not shift when the count drops to zero.
            mNewFriendTV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 跳转新的朋友页面
     */
    private void gotoNewFriend() {
        gotoSecondActivity(FragmentFactory.MANAGE_NEWFRIEND_FRAGMENT_ID, FragmentFactory.MANAGE_NEWFRIEND_FRAGMENT_TITLE);
    }

    /** 跳转我的朋友页面 
     * 
     * @param doctorType pass doctor_type to MyFriendFragment
     */
    private void gotoMyFriend(String doctorType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DOCTOR_TYPE, doctorType);
        // Only DOCTOR_TYPE_FAMOUS gets the literal title; any other type, including null, falls
        // through to the specialist title.
        if (DOCTOR_TYPE_FAMOUS.equals(doctorType)) {
            gotoSecondActivity(FragmentFactory.MANAGE_MYFRIEND_FRAGMENT_ID, "示例产科", bundle);
        } else {
            gotoSecondActivity(FragmentFactory.MANAGE_MYFRIEND_FRAGMENT_ID, FragmentFactory.MANAGE_MYFRIEND_SPECIALIST_FRAGMENT_TITLE, bundle);
        }
    }

    /** 跳转我的会员页面 
     * 
     * @param patientType pass patient_type to MyPatientFragment
     */
    private void gotoMyPatient(String patientType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATIENT_TYPE, patientType);
        // Only PATIENT_TYPE_ALL gets the all-patients title; every other value opens with the VIP
        // title.
        if (PATIENT_TYPE_ALL.equals(patientType)) {
            gotoSecondActivity(FragmentFactory.MANAGE_MYPATIENT_FRAGMENT_ID, FragmentFactory.MANAGE_MYPATIENT_ALL_FRAGMENT_TITLE, bundle);
        } else {
            gotoSecondActivity(FragmentFactory.MANAGE_MYPATIENT_FRAGMENT_ID, FragmentFactory.MANAGE_MYPATIENT_VIP_FRAGMENT_TITLE, bundle);
        }
    }

    @Override
    public String initContent() {
        return "管理界面";
    }

    /*
     * 点击事件
     */
    @Override
    protected void onClickEvent(int v) {
        // Only the add button is handled; any other clicked id is ignored.
        switch (v) {
        case R.id.iv_add:
            // 添加群组
            Bundle bundle = new Bundle();
            // The empty dir id tells the custom-group screen that no existing group is selected,
            // unlike a list-row click, which passes a real dirId.
            bundle.putString(KEY_DIR_ID, "");
            gotoSecondActivity(FragmentFactory.MANAGE_CUSTOMGROUP_FRAGMENT_ID, FragmentFactory.MANAGE_CUSTOMGROUP_FRAGMENT_TITLE, bundle);
            break;

        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means counts and groups changed in sub-screens are shown when
        // the user returns.
        refreshManage();
        // Both action strings are built with makeAction, so they must match how the chat service
        // names its broadcasts for these messages to arrive.
        mActivity.registerReceiver(mNewFriendReceiver,
                new IntentFilter(BaseApplication.getInstance().makeAction(ChatService.FRIENDS_REQ_MESSAGE)));
        IntentFilter filter = new IntentFilter(
                BaseApplication.getInstance().makeAction(ChatService.FRIENDS_AGREE_MESSAGE));
        mActivity.registerReceiver(mFriendAgreeReceiver, filter);
        setAddOnClickListener(this);
    }

    private void refreshManage() {
        // The local badge updates at once, before the network reply arrives.
        getFriendReqCount();
        GetAllGroupRequestDto requestDto = new GetAllGroupRequestDto();
        requestDto.setToken(userInfo.getToken());
        sendRequest(DoctorUrls.GROUPMANAGE_GETALLGROUP, requestDto, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String responseText) {

                BaseModel<GetAllGroupResponseDto> baseModel = GsonUtils
                        .fromJson(responseText, new TypeToken<BaseModel<GetAllGroupResponseDto>>() {
                        }.getType());
                GetAllGroupResponseDto data = baseModel.getData();
                // Each count is wrapped in parentheses, for example 5 becomes "(5)".
                mFamousDrNumTV.setText("(" + data.getFamousDrNum() + ")");
                mSpecialistNumTV.setText("(" + data.getSpecialistNum() + ")");
                mPatientNumTV.setText("(" + data.getPatientNum() + ")");
                mVipPatientNumTV.setText("(" + data.getVipPatientNum() + ")");

                ArrayList<GetAllGroupResponseDto.CustomDir> customDirList = new ArrayList<GetAllGroupResponseDto.CustomDir>();
                // The array is copied into an ArrayList because ManageAdapter takes a list.
                customDirList.addAll(Arrays.asList(data.getCustomDir()));
                // With no custom groups, both the group section and its divider line are hidden;
                // otherwise a fresh adapter replaces the old one on every refresh.
                if (customDirList.size() == 0) {
                    mCustomLL.setVisibility(View.GONE);
                    mHl_line.setVisibility(View.GONE);
                } else {
                    mCustomLL.setVisibility(View.VISIBLE);
                    mHl_line.setVisibility(View.VISIBLE);
                    ManageAdapter adapter = new ManageAdapter(getActivity(), customDirList);
                    mCustomLV.setAdapter(adapter);
                }
                mManageSV.onRefreshComplete();
            }

            @Override
            protected void onAfterResponse() {
                mManageSV.onRefreshComplete();
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registrations in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        mActivity.unregisterReceiver(mNewFriendReceiver);
        mActivity.unregisterReceiver(mFriendAgreeReceiver);
    }
}
