/*
 * Lets the user set a login ID. The field is prefilled from userInfo. Confirm validates the text,
 * asks for confirmation in a dialog, then sends the token and new ID to the server. On success it
 * shows the server's message and returns to the previous screen.
 */
package com.syrarel.chankedoctor.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.SetLoginIdRequestDto;
import com.syrarel.chankedoctor.responsedto.SetLoginIdResponseDto;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

public class UserLoginIDFragment extends DoctorBaseFragment {
	private EditText edUserLoginId = null;
	private View btnConfirm = null;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_login_id;
	}
	@Override
	protected void onCreateViewDone(View contentView) {

		setOnClickListener(contentView, R.id.btn_confirm);
		btnConfirm = findViewById(contentView, R.id.btn_confirm);
		edUserLoginId = (EditText) this.findViewById(contentView,
				R.id.ed_user_login_id);

		// The field is prefilled only when an ID is already set, so a first-time user starts with
		// an empty field.
		if (!StringUtils.isBlank(userInfo.getUserLoginId())) {
			edUserLoginId.setText(userInfo.getUserLoginId());
		}

		
		setBackVisible(true);
		setAddVisible(false);
	}

	@Override
	public String initContent() {
		return "用户信息-登录ID";
	}
	@Override
	protected void onClickEvent(int id) {
		switch (id) {
		case R.id.btn_confirm:
			showMessage();
			break;
		}
	}

	private void showMessage() {
		// 登录ID为空时
		if (StringUtils.isBlank(edUserLoginId.getText().toString())) {
			MessageUtils.showMessageTip(R.string.E001, "登陆ID");
		} else {
			//校验新登录ID格式
			String userLoginId=edUserLoginId.getText().toString();
			if(!StringUtils.isUserLoginId(userLoginId)){
				MessageUtils.showMessageTip(R.string.E008);		
			}else{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the button whose id is R.id.tv_right sends the request; any other
						// choice does nothing here.
						if (which == R.id.tv_right) {
							UserLoginIDFragment.this.confirm();
						}
					}
				};
				this.showDefaultChoiceMessageDialog(
						getString(R.string.label_user_login_id), 
						getString(R.string.label_user_login_id_notice),
						"", listener);
			}
		}
	}
	//确定
	private void confirm(){
		SetLoginIdRequestDto requestDto=new SetLoginIdRequestDto();
		requestDto.setToken(userInfo.getToken());
		// The field is read again at send time rather than reusing the value validated in
		// showMessage.
		requestDto.setLoginUserId(edUserLoginId.getText().toString());
		// Disabling the button blocks a second submit while the request is outstanding;
		// onAfterResponse re-enables it.
		btnConfirm.setEnabled(false);
		this.sendRequest(DoctorUrls.DOCTORCENTER_SETLOGINID, requestDto, new BaseResponseListener<String>(this){
			@Override
			protected void processSuccess(String responseText) {
				BaseModel<SetLoginIdResponseDto> baseModel= GsonUtils.fromJson(responseText,new TypeToken<BaseModel<SetLoginIdResponseDto>>(){
				}.getType());
				// The tip text comes from the server's msg field, then goBack leaves this screen.
				MessageUtils.showMessageTip(baseModel.getMsg());
				goBack();
			}
			@Override
			protected void onAfterResponse(){
				btnConfirm.setEnabled(true);	
			}
		});
	}
}
