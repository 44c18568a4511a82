/*
 * Shows one custom patient group: its name, an on-top switch and a grid of members, and lets a
 * non-assistant rename, pin, delete the group and add or remove members. Each change is sent to
 * the server first, and only its success callback updates the local RelativeGroup and
 * RelativeGroupUser records and the adapter. onResume drives loading. With no group id it first
 * asks the server to create an empty group, then fetches its details. Otherwise it fetches at
 * once. The mIsInit flag is shared between onResume, getGroupInfo and the switch listener, so that
 * switch changes made by code are not sent as user choices.
 */
package com.syrarel.chankedoctor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.adapter.GroupMemberAdapter;
import com.syrarel.chankedoctor.requestdto.AddGroupMemberRequestDto;
import com.syrarel.chankedoctor.requestdto.DeleteGroupMemberRequestDto;
import com.syrarel.chankedoctor.requestdto.DeleteGroupRequestDto;
import com.syrarel.chankedoctor.requestdto.GetGroupDetailRequestDto;
import com.syrarel.chankedoctor.requestdto.TopGroupRequestDto;
import com.syrarel.chankedoctor.responsedto.AddGroupMemberResponseDto;
import com.syrarel.chankedoctor.responsedto.GetGroupDetailResponseDto;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.model.RelativeGroup;
import com.syrarel.chankelibrary.model.RelativeGroupUser;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomGroupFragment extends DoctorBaseFragment {
    public static final String TAG = "CustomGroupFragment";
    private TextView mNameTV;
    private Switch mOnTopSW;
    private Button mDeleteBTN;
    private GridView mPatientGV;
    private GroupMemberAdapter mAdapter;

    /**
     * True while the screen is being filled from code, so the switch listener's calls to
     * setGroupOnTop are dropped. Only getGroupInfo's success callback clears it.
     */
    private boolean mIsInit;
    /**
     * Server id of the group. When it is empty, onResume creates a group and stores the new id
     * here.
     */
    private String mDirId;
    /**
     * Raw name from the server, which may be empty, passed to the rename screen. mNameTV may show
     * a placeholder instead.
     */
    private String mDirName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customgroup;
    }

    @Override
    protected void onCreateViewDone(View rootView) {
        // Set before the switch listener is attached, so no on-top request is sent during setup.
        mIsInit=true;
        setBackVisible(true);
        setAddVisible(false);
        Intent intent = mActivity.getIntent();
        Bundle bundle = intent.getExtras();
        // Read from the hosting activity's intent, not from fragment arguments. An empty value
        // makes onResume create a new group.
        mDirId = bundle.getString(KEY_DIR_ID);

        mPatientGV = (GridView) rootView.findViewById(R.id.gv_patient);
        mPatientGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Assistants fail the first three tests, so any tap by an assistant opens the
                // patient detail.
                boolean isAssistant = DoctorConst.userInfo.isAssistant();
                boolean editable = mAdapter.getEditable();
                GetGroupDetailResponseDto.Patient item = (GetGroupDetailResponseDto.Patient) parent
                        .getItemAtPosition(position);
                String patientId =  item.getPatientId();
                // Delete mode is switched off before the picker opens, so the grid is back in
                // normal mode on return.
                if (!isAssistant && item.getPatientId().equals("-1")) {// 添加会员
                    mAdapter.setEditable(false);
                    mAdapter.notifyDataSetChanged();
                    addMember();
                } else if (!isAssistant && item.getPatientId().equals("-2")) {// 切换删除模式
                    mAdapter.setEditable(!editable);
                    mAdapter.notifyDataSetChanged();
                } else if (!isAssistant && editable){
                    deleteMember(patientId, position);
                } else {//详情页面
                    gotoPatientDetail(patientId);
                }
            }
        });

        RelativeLayout nameRL = (RelativeLayout) rootView.findViewById(R.id.rl_name);
        nameRL.setOnClickListener(this);
        mNameTV = (TextView) rootView.findViewById(R.id.tv_name);

        mOnTopSW = (Switch) rootView.findViewById(R.id.sw_ontop);        
        mOnTopSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Fires for setChecked calls from code as well as user taps. setGroupOnTop filters
                // the code-driven ones through mIsInit.
                setGroupOnTop(isChecked ? "1" : "0");
            }
        });

        mDeleteBTN = (Button) rootView.findViewById(R.id.btn_delete);
        mDeleteBTN.setOnClickListener(this);

        // 助理只能看，看不了功能
        if (userInfo.isAssistant()) {
            ((LinearLayout) rootView.findViewById(R.id.ll_function))
                    .setVisibility(View.GONE);
        }
    }


    private void gotoPatientDetail(String patientId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATIENT_ID, patientId);
        gotoSecondActivity(FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_TITLE, bundle);
    }

    /**
     * 设置群组置顶属性
     * 
     * @param onTop 1为置顶，0为不置顶
     */
    private void setGroupOnTop(final String onTop) {
        // For example, onResume's setChecked(false) and getGroupInfo's setChecked both run while
        // mIsInit is true, so neither sends a request.
        if(mIsInit){
            return ;
        }
        TopGroupRequestDto dto = new TopGroupRequestDto();
        dto.setToken(userInfo.getToken());
        dto.setDir_id(mDirId);
        dto.setSet_top(onTop);
        sendRequest(DoctorUrls.GROUPMANAGE_TOPGROUP, dto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String text) {
                        // The local group record is changed only after the server accepts the
                        // flag, and its sync time is stamped.
                        RelativeGroup relativeGroup = RelativeGroup.newRelativeGroup(DoctorConst.userInfo.getJid(), mDirId);
                        relativeGroup.setSetTop(onTop);
                        relativeGroup.setSyncTime(System.currentTimeMillis());
                        relativeGroup.save();
                    }

                });
    }

    /**
     * 通过选择列表添加会员
     */
    private void addMember() {
        Bundle bundle = new Bundle();
        // The picker gets the all-patients type and this group's id, so its choices are added to
        // this group.
        bundle.putString(KEY_PATIENT_TYPE, PATIENT_TYPE_ALL);
        bundle.putString(KEY_DIR_ID, mDirId);
        gotoSecondActivity(FragmentFactory.GROUP_ADD_PATIENT, FragmentFactory.GROUP_ADD_PATIENT_TITLE, bundle);
    }

    /**
     * 删除会员
     */
    private void deleteMember(String patientId, final int position) {
        // The member is taken when the request starts; the grid may shift before the response.
        final GetGroupDetailResponseDto.Patient patient = mAdapter.getItem(position);
        DeleteGroupMemberRequestDto dto = new DeleteGroupMemberRequestDto();
        dto.setToken(userInfo.getToken());
        dto.setDir_id(mDirId);
        dto.setPatient_id(patientId);
        sendRequest(DoctorUrls.GROUPMANAGE_DELETEGROUPMEMBER, dto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String text) {
                        // Drops the member the request was made for, at the position it has now.
                        String friendMedicalId = patient.getJid();
                        // The local membership row is keyed by the member's jid, not by the
                        // patient id sent to the server.
                        RelativeGroupUser.deleteRelativeGroupUser(DoctorConst.userInfo.getJid(), mDirId, friendMedicalId);
                        // Walks backwards so that deleting an item does not shift entries not yet
                        // visited. It matches by reference, so only the exact object taken at
                        // request time is removed.
                        for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
                            if (mAdapter.getItem(i) == patient) {
                                mAdapter.deleteItem(i);
                            }
                        }
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume because the fetch below rebuilds the whole screen and clears the
        // flag again when it is done.
        mIsInit = true;
        // Shows placeholder values. Delete stays disabled until the server returns a group id.
        if(TextUtils.isEmpty(mDirId)){//为空时，发请求新建一个空群
            mNameTV.setText(getString(R.string.unset));
            mOnTopSW.setChecked(false);
            mDeleteBTN.setEnabled(false);
            AddGroupMemberRequestDto dto = new AddGroupMemberRequestDto();
            dto.setToken(userInfo.getToken());
            sendRequest(DoctorUrls.GROUPMANAGE_ADDGROUPMEMBER, dto, new BaseResponseListener<String>(this) {

                @Override
                protected void processSuccess(String text) {
                    BaseModel<AddGroupMemberResponseDto> model= GsonUtils.fromJson(text, new TypeToken<BaseModel<AddGroupMemberResponseDto>>() {}.getType());
                    AddGroupMemberResponseDto dto = model.getData();
                    // The new id replaces the empty one, so a later resume fetches this group
                    // instead of creating another.
                    mDirId = dto.getDir_id();
                    RelativeGroup relativeGroup = RelativeGroup.newRelativeGroup(DoctorConst.userInfo.getJid(), mDirId);
                    relativeGroup.setDirName(getString(R.string.unset_def_name));
                    relativeGroup.setLoginUserId(DoctorConst.userInfo.getUserId());
                    relativeGroup.setSetTop("0");
                    relativeGroup.setSyncTime(System.currentTimeMillis());
                    relativeGroup.save();
                    mDeleteBTN.setEnabled(true);
                    // The detail fetch runs only after the id is known, since it needs mDirId.
                    getGroupInfo();
                }
                
            });
        }else{
            getGroupInfo();
        }
        
    }

    private void getGroupInfo() {
        GetGroupDetailRequestDto dto = new GetGroupDetailRequestDto();
        dto.setToken(userInfo.getToken());
        dto.setDir_id(mDirId);
        sendRequest(DoctorUrls.GROUPMANAGE_GETGROUPDETAIL, dto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String text) {
                        BaseModel<GetGroupDetailResponseDto> model = GsonUtils.fromJson(text, new TypeToken<BaseModel<GetGroupDetailResponseDto>>() {
                        }.getType());
                        GetGroupDetailResponseDto dto = model.getData();
                        String dirName = dto.getDirName();
                        mDirName = dirName;
                        // mDirName has already kept the raw value. Only the label gets the
                        // placeholder.
                        if (TextUtils.isEmpty(dirName)) {// 未命名时自动加上标记
                            dirName = getString(R.string.unset);
                        }
                        mNameTV.setText(dirName);
                        // Any value other than "1", including null, unchecks the switch. mIsInit
                        // is still true here, so no request goes out.
                        mOnTopSW.setChecked("1".equals(dto.getSetTop())); // 1为设置置顶

                        ArrayList<GetGroupDetailResponseDto.Patient> patientList = new ArrayList<GetGroupDetailResponseDto.Patient>();
                        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList
                        // that the adapter can delete from.
                        patientList.addAll(Arrays.asList(dto.getPatientList()));

                        // A new adapter is built on every fetch, so delete mode resets after each
                        // resume.
                        mAdapter = new GroupMemberAdapter(CustomGroupFragment.this,
                                patientList, DoctorConst.userInfo.isAssistant());
                        mPatientGV.setAdapter(mAdapter);
                        // From this point on, switch changes reach the server.
                        mIsInit = false;
                    }

                });
    }

    @Override
    public String initContent() {
        return "群组信息";
    }

    @Override
    protected void onClickEvent(int id) {
        switch (id) {
        // Deletion happens only after the confirmation dialog in deleteThisGroup.
        case R.id.btn_delete:// 删除
            deleteThisGroup();
            break;
        case R.id.rl_name:// 命名
            Log.d(TAG, "mDirId="+mDirId);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_DIR_ID,mDirId);
            // The key "dir_name" is also the one read back from the rename screen's result in
            // onActivityResult.
            bundle.putString("dir_name",mDirName);
            gotoSecondActivityForResult(FragmentFactory.MANAGE_GROUPNAME_FRAGMENT_ID, FragmentFactory.MANAGE_GROUPNAME_FRAGMENT_TITLE, bundle);
            break;
        default:
            break;
        }
    }

    /**
     * 删除自定义群组
     */
    private void deleteThisGroup() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the button whose id is tv_right starts the delete. Any other choice closes
                // the dialog and does nothing.
                if (which == R.id.tv_right) {
                    DeleteGroupRequestDto dto = new DeleteGroupRequestDto();
                    dto.setToken(DoctorConst.userInfo.getToken());
                    dto.setDir_id(mDirId);
                    sendRequest(DoctorUrls.GROUPMANAGE_DELETEGROUP, dto, new BaseResponseListener<String>(CustomGroupFragment.this) {

                        @Override
                        protected void processSuccess(String text) {
                            // Local member rows are removed before the group record. The screen
                            // then finishes and reopens the main activity on the manage tab.
                            RelativeGroupUser.deleteRelativeGroupAllUser(DoctorConst.userInfo.getJid(), mDirId);
                            RelativeGroup.deleteRelativeGroup(DoctorConst.userInfo.getJid(), mDirId);
                            ApplicationUtils.finish(mActivity);
                            // 返回主界面
                            Intent intent = new Intent(mActivity,
                                    MainActivity.class);
                            intent.putExtra(KEY_TAB_ID, MANAGE_TAB_ID);
                            startActivity(intent);
                        }
                        
                    });
                }
            }
        };

        showDefaultChoiceMessageDialog(getString(R.string.delete_group_title),
                getString(R.string.delete_group_message), onClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The label takes the new name only for an OK result from the rename screen that carries
        // data.
        if (requestCode == FragmentFactory.MANAGE_GROUPNAME_FRAGMENT_ID
                && resultCode == Activity.RESULT_OK && data != null) {
            mNameTV.setText(data.getStringExtra("dir_name"));
        }
    }
}
