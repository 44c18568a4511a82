/*
 * Changes the user's phone number with an SMS code. getValidCode checks that the new number is
 * well formed and differs from the current one, then asks for confirmation. getCode then requests
 * a security code, and on success a 60-second countdown starts on the get-code button. confirm
 * sends token, new phone and code; on success it stores the phone in DoctorConst.userInfo and
 * either opens MainActivity and finishes (when fromView equals DOCTORCENTER_LOGIN) or goes back.
 * The countdown survives pause and resume through mTimeRemain: onPause saves the remaining
 * milliseconds and cancels, and onResume restarts with that remainder.
 */
package com.syrarel.chankedoctor.ui;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.ChangePhoneNoRequestDto;
import com.syrarel.chankedoctor.requestdto.SendSecurityCodeRequestDto;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.utils.TokenUtils;

/**
 * 用户信息-修改手机号码
 * 
 */

public class UserPhoneNoFragment extends DoctorBaseFragment {
	private EditText edNewPhoneNo = null;// 新手机号码编辑框
	private EditText edVerifyCode = null;// 验证码编辑框
	private View btnConfirm = null;// 确定按钮
	/**
	 * mTimeRemain equal to MILLIS_IN_FUTURE means no countdown is pending; any smaller value makes
	 * onResume restart the timer.
	 */
	private TimeCount mTimeCount;
	private long mTimeRemain = MILLIS_IN_FUTURE;
	private Button mValidBTN;	
	//调用此画面来源ID
	private String fromView="";
	/**
	 * 每次验证码发送后的冷却时间
	 */
	public static final int MILLIS_IN_FUTURE = 60000;
	public static final int COUNT_DOWN_INTERVAL = 1000;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_change_mobile;
	}

	@Override
	protected void onCreateViewDone(View contentView) {

		setOnClickListener(contentView, R.id.btn_confirm);
		setAddVisible(false);
		btnConfirm = findViewById(contentView, R.id.btn_confirm);
		edNewPhoneNo = (EditText) this.findViewById(contentView,
				R.id.ed_mobile);

		edVerifyCode = (EditText) this.findViewById(contentView,
				R.id.ed_valid_code);
		mValidBTN = (Button) contentView.findViewById(R.id.btn_get_valid_code);
		mValidBTN.setOnClickListener(this);		
		mValidBTN.setText(getString(R.string.get_valid_code));
		mValidBTN.setClickable(true);
		// This timer is created but not started, so its remain stays 60000 until getCode starts a
		// fresh one.
		mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);	
		// The FROM_VIEW extra, defaulting to "", decides both the security code type and where to
		// go after a successful change.
		fromView=getActivity().getIntent().getExtras().getString(FROM_VIEW,	"");

	}

	private boolean isFromLogin(){
		return DoctorUrls.DOCTORCENTER_LOGIN.equals(fromView);
	}
	
	@Override
	public String initContent() {
		return "这里是用户信息-修改电话号码页面！";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: paused with 42000 ms left, onResume starts TimeCount(42000, 1000); with nothing
		// started, 60000 is not below the limit and no timer runs.
		if (mTimeRemain < MILLIS_IN_FUTURE) {
			mTimeCount = new TimeCount(mTimeRemain, COUNT_DOWN_INTERVAL);
			mTimeCount.start();
		}
	}

	/**
	 * 当paused时用以保存状态
	 * 
	 * 
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The remainder must be read before cancel, because onTick stops updating remain once the
		// timer is cancelled.
		mTimeRemain = mTimeCount.getRemain();
		mTimeCount.cancel();
	}

	/**
	 * 倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Starting at the full duration lets an unstarted timer report 60000, which keeps onResume
		 * from starting it.
		 */
		private long remain = 0;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			remain = millisInFuture;// 总共
		}

		@Override
		public void onFinish() {
			mValidBTN.setText(getString(R.string.revalid));			
			// Zero means a pause after finishing makes onResume start a zero-length timer, which
			// calls onFinish at once and shows the retry label again.
			remain = 0;		
			mValidBTN.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button unclickable; the seconds shown are floored, so 59400 ms
			// displays as 59.
			mValidBTN.setClickable(false);
			remain = millisUntilFinished;
			mValidBTN.setText(String.format(getString(R.string.timecount),
					millisUntilFinished / 1000));
		}

		public long getRemain() {
			return remain;
		}
	}

	@Override
	protected void onClickEvent(int id) {

		switch (id) {
		case R.id.btn_get_valid_code:   // 获取验证码
			Log.d("BaseFragment", "SMS");
			this.getValidCode(); 
			break;
		case R.id.btn_confirm: // 确定
			Log.d("BaseFragment", "CONFIRM");
			confirm();
			break;
		default:
			Log.d("BaseFragment", "Other:" + id);
			break;
		}
	}
	//点击确定
	private void confirm(){				
		// The new phone and code are sent as typed; this method does no local check on either.
		ChangePhoneNoRequestDto requestDto=new ChangePhoneNoRequestDto();		
		requestDto.setToken(userInfo.getToken());
		requestDto.setPhone(edNewPhoneNo.getText().toString());
		requestDto.setSecurityCode(edVerifyCode.getText().toString());
		btnConfirm.setEnabled(false);	
		this.sendRequest(DoctorUrls.DOCTORCENTER_CHANGEPHONENO, requestDto, new BaseResponseListener<String>(this){			
			@Override
			protected void processSuccess(String responseText) {
				//更新用户信息的电话号码
				DoctorConst.userInfo.setPhone(edNewPhoneNo.getText().toString());				
				// When reached from login, MainActivity is opened and this activity is finished
				// instead of returning to the previous screen.
				if(isFromLogin()){
					//登录画面跳转
					gotoActivity(MainActivity.class, null);
					ApplicationUtils.finish(getActivity());
				}else{
					goBack();
				}
			}
			@Override
			protected void onAfterResponse(){
				btnConfirm.setEnabled(true);	
				
			}
		});
	}
	// 点击获取验证码
	private void getValidCode() {
		//新手机号码格式不正确时
		if (!StringUtils.isPhoneNo(edNewPhoneNo.getText().toString())) {
			//提示非法输入
			MessageUtils.showMessageTip(MessageUtils
					.getMessage(R.string.E002));			
		}else if (this.userInfo.getPhone().equals(
				edNewPhoneNo.getText().toString())){
			//与旧手机号码重复提示
			MessageUtils.showMessageTip(MessageUtils
					.getMessage(R.string.E003));			
		} else {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					if (which == R.id.tv_right) {
						//取验证码
						getCode();
					}
				}
			};
			// The new number is passed as the third argument so the dialog shows it for the user
			// to confirm.
			this.showDefaultChoiceMessageDialog(
					getString(R.string.input_new_mobile_confirm), 
					getString(R.string.W001), 
					this.edNewPhoneNo.getText().toString(), listener);
		}		
	}
	//取验证码
	private void getCode(){
		String phoneNo=edNewPhoneNo.getText().toString();
		// The number is checked again here and, if invalid, the method returns without any
		// message.
		if (StringUtils.isBlank(phoneNo)
				|| !StringUtils.isPhoneNo(phoneNo)) {
			return;
		}
		SendSecurityCodeRequestDto requestDto = new SendSecurityCodeRequestDto();
		requestDto.setPhone(phoneNo);
		requestDto.setDeviceToken(TokenUtils.getDeviceToken());
		requestDto.setTemplateId("1");
		// The code type tells the request whether the number is being entered from login or
		// changed from user info.
		if(this.isFromLogin()){
			requestDto.setCodeType(SECURITY_CODE_TYPE_INPUT_PHONE_NO);
		}else{
			requestDto.setCodeType(SECURITY_CODE_TYPE_CHANGE_PHONE_NO);
		}
		requestDto.setOldPhone(this.userInfo.getPhone());
		this.sendRequest(DoctorUrls.DOCTORCENTER_SENDSECURITYCODE,
				requestDto, new BaseResponseListener<String>(this) {
					@Override
					protected void processSuccess(String responseText) {
						//开始倒计时
						mTimeRemain = MILLIS_IN_FUTURE;
						mTimeCount = new TimeCount(MILLIS_IN_FUTURE,
								COUNT_DOWN_INTERVAL);
						mTimeCount.start();						
					}
				});		
	}	
}
