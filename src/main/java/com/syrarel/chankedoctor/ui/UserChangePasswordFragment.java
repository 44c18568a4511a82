/*
 * Lets the signed-in user change the password. The confirm button reads the three fields and sends
 * them with the session token to DOCTORCENTER_CHANGEPWD, disabling itself while the request runs.
 * On success the response's msg is shown and the screen goes back. onAfterResponse re-enables the
 * button.
 */
package com.syrarel.chankedoctor.ui;

import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.ChangePwdRequestDto;
import com.syrarel.chankedoctor.responsedto.ChangePwdResponseDto;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;

public class UserChangePasswordFragment extends DoctorBaseFragment {
    
    private EditText edCurrentPassword = null;
    private EditText edNewPassword = null;
    private EditText edConfirmPassword = null;
    
    /**
     * Kept so confirm() can disable it while a request is pending.
     */
    private View btnConfirm = null;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_change_password;
	}

	@Override
	protected void onCreateViewDone(View view) {
		btnConfirm = findViewById(view, R.id.btn_confirm);
		setOnClickListener(view, R.id.btn_confirm);
		
		edCurrentPassword = (EditText) findViewById(view, R.id.ed_current_password);
		edNewPassword = (EditText) findViewById(view, R.id.ed_new_password);
		edConfirmPassword = (EditText) findViewById(view, R.id.ed_confirm_password);
		
		setBackVisible(true);
		setAddVisible(false);
	}

	@Override
	public String initContent() {
		return "用户-修改密码";
	}

	@Override
	protected void onClickEvent(int viewId) {
		switch (viewId){
		case R.id.btn_confirm :
			confirm();
			break;
		}
	}
	
	private void confirm() {
	    ChangePwdRequestDto requestDto = new ChangePwdRequestDto();
	    requestDto.setToken(userInfo.getToken());
	    // All three values are sent exactly as typed, without trimming.
	    requestDto.setCurrentPwd(edCurrentPassword.getText().toString());
	    requestDto.setNewPwd(edNewPassword.getText().toString());
	    requestDto.setConfirmPwd(edConfirmPassword.getText().toString());
	    
	    // Disabled before sending so further taps are ignored until onAfterResponse turns it back
	    // on.
	    btnConfirm.setEnabled(false);
	    
	    sendRequest(DoctorUrls.DOCTORCENTER_CHANGEPWD, requestDto, new BaseResponseListener<String>(this) {
	        @Override
	        protected void processSuccess(String responseText) {
                // Parses the body into BaseModel<ChangePwdResponseDto>, and only its msg is used.
                BaseModel<ChangePwdResponseDto> baseModel = GsonUtils.fromJson(responseText, new TypeToken<BaseModel<ChangePwdResponseDto>>() {
                }.getType());
                
                MessageUtils.showMessageTip(baseModel.getMsg());
                
                goBack();
            }
            
	        @Override
            protected void onAfterResponse() {
            	// Undoes the disable from confirm() once the response has been handled.
            	btnConfirm.setEnabled(true);
            }
        });
	}
}
