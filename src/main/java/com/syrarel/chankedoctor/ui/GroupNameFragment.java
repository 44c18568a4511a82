/*
 * Renames a custom group. The screen shows the current name passed in the extras, and the confirm
 * button sends the group id and new name to the server. On success the name is saved to the local
 * RelativeGroup record and returned to the caller under the "dir_name" result key, and the screen
 * is left.
 */
package com.syrarel.chankedoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.EditGroupNameRequestDto;
import com.syrarel.chankelibrary.model.RelativeGroup;
import com.syrarel.chankelibrary.net.BaseResponseListener;

public class GroupNameFragment extends DoctorBaseFragment{

    private EditText mNameET;
    private String   mDirId;
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_groupname;
    }
    
    @Override
    protected void onCreateViewDone(View view) {
        setBackVisible(true);
        setAddVisible(false);
        Bundle bundle = mActivity.getIntent().getExtras();
        // Group id and old name come from the starting activity's extras.
        mDirId = bundle.getString(KEY_DIR_ID);
        String name = bundle.getString("dir_name");
        mNameET = (EditText)view.findViewById(R.id.et_name);
        // An empty old name leaves the field blank.
        if(!TextUtils.isEmpty(name)){
        mNameET.setText(name);
        }
        Button confirmBTN = (Button)view.findViewById(R.id.btn_confirm);
        confirmBTN.setOnClickListener(this);
    }
    
    @Override
    public String initContent() {
        return "自定义名称";
    }
    
    @Override
    protected void onClickEvent(int viewId) {
        
        switch (viewId) {
            // Only the confirm button is handled; other ids do nothing.
            case R.id.btn_confirm :
                editGroupName();
                break;
        }
    }
    
    private void editGroupName(){
        EditGroupNameRequestDto requestDto = new EditGroupNameRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setDir_id(mDirId);
        // Final so the success callback saves and returns the same text that was sent.
        final String dir_name = mNameET.getText().toString();
        requestDto.setDir_name(dir_name);
        this.sendRequest(DoctorUrls.GROUPMANAGE_EDITGROUPNAME, requestDto, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String responseText) {
                RelativeGroup relativeGroup = RelativeGroup.newRelativeGroup(DoctorConst.userInfo.getJid(), mDirId);
                relativeGroup.setDirName(dir_name);
                relativeGroup.setSyncTime(System.currentTimeMillis());
                relativeGroup.save();
                // The result is set before goBack, so the caller can read the new name under the
                // same "dir_name" key it passed in.
                mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("dir_name", dir_name));
                goBack();
            }
        });
    }
}
