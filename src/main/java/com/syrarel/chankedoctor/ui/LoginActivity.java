/*
 * Handles login: it checks that both fields are filled, then sends the login id, password, device
 * token and device type. On success it stores the returned user data, clears the conflict flag and
 * cached home fragments, and opens either the phone-binding page or the main screen. It then calls
 * finishAllActivities. The forget-password link opens its page in the second activity.
 */
package com.syrarel.chankedoctor.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseActivity;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.LoginRequestDto;
import com.syrarel.chankedoctor.responsedto.LoginResponseDto;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.utils.TokenUtils;

/**
 * 登录画面
 */
public class LoginActivity extends DoctorBaseActivity {

    private EditText edLoginId;
    private EditText edPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreateDone() {
        // Both click targets are routed through this activity's listener to onClickEvent.
        edLoginId = (EditText) findViewById(R.id.ed_login_id);
        edPassword = (EditText) findViewById(R.id.ed_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }

    @Override
    protected boolean isLoginActivity() {
        return true;
    }

    @Override
    protected void onClickEvent(int viewId) {
        switch (viewId) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget_password:
                // 忘记密码
                gotoSecondActivity(FragmentFactory.FORGET_FRAGMENT_ID, FragmentFactory.FORGET_FRAGMENT_TITLE);
                break;
            default:
        }
    }

    /**
     * 登录
     */
    private void login() {
        String loginId = edLoginId.getText().toString();
        String password = edPassword.getText().toString();
        // The login id is checked before the password, so when both are blank only the login-id
        // prompt shows; both prompts use message E001 filled with the field's label.
        if (StringUtils.isBlank(loginId)) {
            MessageUtils.showMessageTip(R.string.E001, getString(R.string.login_id));
            return;
        }
        if (StringUtils.isBlank(password)) {
            MessageUtils.showMessageTip(R.string.E001, getString(R.string.login_password));
            return;
        }
        // The keyboard is closed before the request goes out, so it does not stay open during the
        // request.
        closeSoftKeyboard();
        LoginRequestDto requestDto = new LoginRequestDto()
                .setLoginId(loginId)
                .setPassword(password)
                .setDeviceToken(TokenUtils.getDeviceToken())
                .setDeviceType(DEVICE_TYPE_ANDROID);
        sendRequest(DoctorUrls.DOCTORCENTER_LOGIN, requestDto, new BaseResponseListener<String>(this, false) {
            @Override
            protected void processSuccess(String responseText) {
                // The TypeToken keeps the generic type, so getData returns a LoginResponseDto
                // rather than an untyped map.
                BaseModel<LoginResponseDto> baseModel = GsonUtils.fromJson(responseText,
                        new TypeToken<BaseModel<LoginResponseDto>>() {
                        }.getType());
                userInfo.saveResponseDto(baseModel.getData());
                // 重新登录后不再提示在别处登录
                BaseApplication.getInstance().setConflict(false);
                // 清除上一个用户的主画面
                FragmentFactory.clearCache();
                // userInfo has already been updated by saveResponseDto, so this checks the phone
                // of the user who just logged in; a blank phone leads to binding a phone instead
                // of the main screen.
                if (StringUtils.isBlank(userInfo.getPhone())) {
                    // 绑定手机号
                    Bundle bundle = new Bundle();
                    // FROM_VIEW carries the login URL, so the bind page is told it was opened from
                    // login.
                    bundle.putString(FROM_VIEW, DoctorUrls.DOCTORCENTER_LOGIN);
                    gotoSecondActivity(FragmentFactory.USER_INFO_CHANGE_PHONE_FRAGMENT_ID,
                            FragmentFactory.USER_INFO_BIND_PHONE_FRAGMENT_TITLE, bundle);
                } else {
                    gotoActivity(MainActivity.class, new Bundle());
                }
                // 重置密码后打开的登录画面之下还有最初的登录画面，一起关闭
                ApplicationUtils.finishAllActivities();
            }
        });
    }
}
