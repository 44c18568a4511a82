/*
 * Shows the signed-in user's mobile number and login ID as returned by the server, and opens the
 * login ID, change-phone and change-password screens when their rows are tapped. Once
 * onCreateViewDone has bound the views, it sets RESULT_OK on the host activity and calls
 * getUserInfo. The success callback of that request fills the text views and copies the login ID
 * and phone into DoctorConst.userInfo. The login ID row gets a click listener here only when the
 * server's change flag equals LOGIN_ID_CHANGE_FLG_0.
 */
package com.syrarel.chankedoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.GetUserInfoRequestDto;
import com.syrarel.chankedoctor.responsedto.GetUserInfoResponseDto;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

public class UserInfoFragment extends DoctorBaseFragment {
	//显示手机号码
	private TextView tvMobileNo = null;
	//显示登录ID
	private TextView tvUserLoginId = null;
	//登录ID箭头图标
	private ImageView ivUserLoginIdArrow = null;
	//登录ID按钮布局，用于是否允许设置登录ID
	private View rlLoginId;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_doctor_user_info;
	}
	@Override
	protected void onCreateViewDone(View contentView) {
		// The login ID row is looked up but not wired here; whether it becomes clickable waits for
		// the flag in the getUserInfo reply.
		this.rlLoginId=this.findViewById(contentView, R.id.rl_user_login_id);
		setOnClickListener(contentView, R.id.rl_mobile_no);
		setOnClickListener(contentView, R.id.rl_change_password);
		this.tvMobileNo = (TextView) this.findViewById(contentView,
				R.id.tv_mobile_no_value);
		this.tvUserLoginId = (TextView) this.findViewById(contentView,
				R.id.tv_user_login_id_value);
		this.ivUserLoginIdArrow = (ImageView) this.findViewById(contentView,
				R.id.iv_user_login_id_arrow);
		setBackVisible(true);
		setAddVisible(false);
		// RESULT_OK with an empty intent is set before any server reply, so the caller gets OK
		// even if the request below never succeeds.
		Intent intent = new Intent();
		getActivity().setResult(Activity.RESULT_OK, intent);
		getUserInfo();
	}

	@Override
	public String initContent() {
		return "用户信息";
	}
	@Override
	protected void onClickEvent(int id) {
		switch (id) {
		// This case is reachable only after getUserInfo has attached the listener to rlLoginId.
		case R.id.rl_user_login_id:
			//登录ID
			this.switchFragment(FragmentFactory.USER_INFO_LOGIN_ID_FRAGMENT_ID, FragmentFactory.USER_INFO_LOGIN_ID_FRAGMENT_TITLE);
			break;
		case R.id.rl_mobile_no:
			switchFragment(FragmentFactory.USER_INFO_CHANGE_PHONE_FRAGMENT_ID, FragmentFactory.USER_INFO_CHANGE_PHONE_FRAGMENT_TITLE);
			break;
		case R.id.rl_change_password:
			switchFragment(FragmentFactory.USER_INFO_CHANGE_PASSWORD_FRAGMENT_ID, FragmentFactory.USER_INFO_CHANGE_PASSWORD_FRAGMENT_TITLE);
			break;
		}
	}
	
	/**
	 * 取得用户信息
	 */
	private void getUserInfo() {
		GetUserInfoRequestDto requestDto=new GetUserInfoRequestDto();
		requestDto.setToken(this.userInfo.getToken());
		this.sendRequest(DoctorUrls.DOCTORCENTER_GETUSERINFO, requestDto, new BaseResponseListener<String>(this) {				
			@Override
			protected void processSuccess(String responseText) {
				// The TypeToken keeps the generic parameter so Gson can build the nested
				// GetUserInfoResponseDto inside BaseModel.
				BaseModel<GetUserInfoResponseDto> baseModel= GsonUtils.fromJson(responseText,new TypeToken<BaseModel<GetUserInfoResponseDto>>(){
				}.getType());
				GetUserInfoResponseDto responseDto=baseModel.getData();
				//是否允许显示设置登录ID
				String loginIdChangeFlg=responseDto.getLoginIdChangeflg();
				// The constant is the receiver, so a null flag falls to the else branch: the arrow
				// is hidden and the row stays without a listener.
				if(LOGIN_ID_CHANGE_FLG_0.equals(loginIdChangeFlg)){
					//允许显示
					rlLoginId.setOnClickListener(UserInfoFragment.this);
					ivUserLoginIdArrow.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps the arrow's space, so the row layout does
					// not shift.
					ivUserLoginIdArrow.setVisibility(View.INVISIBLE);
				}
				//从后台取得用户登录ID，并更新userInfo用户登录ID值
				String loginUserId=responseDto.getUserLoginId();
				DoctorConst.userInfo.setUserLoginId(loginUserId);
				// A blank ID shows the placeholder text, while the raw value is still what gets
				// stored in userInfo.
				if(!StringUtils.isBlank(loginUserId)){
					tvUserLoginId.setText(loginUserId);
				}else{
					tvUserLoginId.setText(getString(R.string.login_id_no_set));
				}
				DoctorConst.userInfo.setUserLoginId(loginUserId);
				String phoneNo=responseDto.getPhone();
				tvMobileNo.setText(phoneNo);
				DoctorConst.userInfo.setPhone(phoneNo);
			}
		});
		
	}
}
