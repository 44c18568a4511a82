/*
 * Resets a forgotten password in two steps. First, the code button sends the phone number and asks
 * the server to send a security code. Then the confirm button posts the phone, new password,
 * confirmation and code. On success it opens the login screen and finishes the current activity.
 * After a code is sent, a TimeCount countdown locks the code button for 60 seconds and shows the
 * seconds left. onPause stores the time still left in mTimeRemain and cancels the timer, and
 * onResume starts a fresh timer for that remainder, so the countdown pauses while the screen is
 * hidden.
 */
package com.syrarel.chankedoctor.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.ResetPwdRequestDto;
import com.syrarel.chankedoctor.requestdto.SendSecurityCodeRequestDto;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.utils.TokenUtils;

/**
 * 忘记密码页面
 */
public class ForgetFragment extends DoctorBaseFragment {
    /**
     * Tick period in milliseconds; each tick rewrites the button label.
     */
    public static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Full lockout of 60 000 ms; a stored remainder equal to this means no countdown needs
     * resuming.
     */
    public static final int MILLIS_IN_FUTURE = 60 * 1000;
    private EditText edMobile = null;
    private EditText edValidCode = null;
    private EditText edNewPassword = null;
    private EditText edConfirmPassword = null;
    
    private Button mValidBTN;
    private TimeCount mTimeCount;
    /**
     * Milliseconds left when the fragment last paused; it starts at the full span so onResume
     * starts no timer before any code has been requested.
     */
    private long mTimeRemain = MILLIS_IN_FUTURE;
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setBackVisible(true);
        setAddVisible(false);
        setOnClickListener(view, R.id.btn_confirm);
        edMobile = (EditText) this.findViewById(view, R.id.ed_mobile);
        edValidCode = (EditText) this.findViewById(view, R.id.ed_valid_code);
        edNewPassword = (EditText) this.findViewById(view, R.id.ed_new_password);
        edConfirmPassword = (EditText) this.findViewById(view, R.id.ed_confirm_password);
        mValidBTN = (Button) view.findViewById(R.id.btn_get_valid_code);
        mValidBTN.setOnClickListener(this);
        mValidBTN.setText(getString(R.string.get_valid_code));
        mValidBTN.setClickable(true);
        // The timer is built here but not started, so onPause can already read its remain, which
        // equals MILLIS_IN_FUTURE until the first tick.
        mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
    }

    @Override
    public String initContent() {
        return "忘记密码页面";
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, pausing with 42 000 ms left gives a new 42-second timer. A countdown that
        // had finished leaves 0, and that zero-length timer just runs onFinish, which sets the
        // retry label again.
        if(mTimeRemain < MILLIS_IN_FUTURE) {
            mTimeCount = new TimeCount(mTimeRemain, COUNT_DOWN_INTERVAL);
            mTimeCount.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read before cancel, so remain still holds the value from the last tick.
        mTimeRemain = mTimeCount.getRemain();
        mTimeCount.cancel();
    }

    @Override
    protected void onClickEvent(int viewId) {
        switch (viewId) {
            case R.id.btn_get_valid_code:
                this.getValidCode();
                break;
            case R.id.btn_confirm:
                this.confirm();
                break;
            default:
        }
    }

    private void confirm() {
        // Empty Bundle, so the login screen gets no extras.
        Bundle bundle = new Bundle();
        ResetPwdRequestDto requestDto = new ResetPwdRequestDto();
        requestDto.setPhone(edMobile.getText().toString());
        requestDto.setPwd(edNewPassword.getText().toString());
        requestDto.setConfirmPwd(edConfirmPassword.getText().toString());
        requestDto.setSecurityCode(edValidCode.getText().toString());
        // Passwords and code are sent exactly as typed; only processSuccess acts on the answer.
        this.sendRequest(DoctorUrls.DOCTORCENTER_RESETPWD, requestDto,
                new BaseResponseListener<String>(this) {
                    @Override
                    protected void processSuccess(String responseText) {
                        gotoActivity(LoginActivity.class, bundle); // 跳转到登录页面
                        ApplicationUtils.finish(getActivity());
                    }
                });
    }

    
    /**
     * 获取验证码
     */
    private void getValidCode() {
        String phone = edMobile.getText().toString();
        // A blank entry, a length other than 11 or an 11-character entry of the wrong format
        // gets the E002 tip.
        if (phone.length() != 11 || !StringUtils.isPhoneNo(phone)) {
            MessageUtils
                    .showMessageTip(MessageUtils.getMessage(R.string.E002));
        } else {
            SendSecurityCodeRequestDto requestDto = new SendSecurityCodeRequestDto();
            requestDto.setPhone(phone);
            requestDto.setDeviceToken(TokenUtils.getDeviceToken());
            // These fixed template and code-type values are sent with every code request.
            requestDto.setTemplateId("2");
            requestDto.setCodeType("1");
            this.sendRequest(DoctorUrls.DOCTORCENTER_SENDSECURITYCODE, requestDto, new BaseResponseListener<String>(this) {
                @Override
                protected void processSuccess(String responseText) {
                    mTimeRemain = MILLIS_IN_FUTURE;
                    // A timer started by an earlier answer is stopped, so only one updates the button.
                    mTimeCount.cancel();
                    mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
                    mTimeCount.start();
                }
            });
        }
    }
    
    /**
     * Countdown for the code button that also records the time left, so onPause can hand the
     * remainder to a new timer.
     */
    class TimeCount extends CountDownTimer {
        private long remain = 0;
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            remain = millisInFuture;
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // On finish the button is unlocked with the retry text and zero time is recorded.
            mValidBTN.setText(getString(R.string.revalid));
            remain = 0;
            mValidBTN.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Each tick keeps the button unclickable and shows whole seconds; for example, 59 500
            // ms left shows 59 through the timecount format string.
            mValidBTN.setClickable(false);
            remain = millisUntilFinished;
            mValidBTN.setText(String.format(getString(R.string.timecount), millisUntilFinished / 1000));
        }
        public long getRemain() {
            return remain;
        }
    }
}
