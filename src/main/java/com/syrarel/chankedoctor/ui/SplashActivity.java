/*
 * Runs the startup flow once the splash screen ends. gotoLogIn asks the server for startup
 * settings and stores them in ApplicationPreferences. It then either blocks on a forced-update
 * dialog or checks the saved login token. The token check picks the next screen, LoginActivity or
 * MainActivity, and the splash closes after that request responds. A failed or erroring settings
 * request is not fatal: it falls through to the token check, using whatever preferences an earlier
 * run stored.
 */
package com.syrarel.chankedoctor.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.LoadingPageRequestDto;
import com.syrarel.chankedoctor.responsedto.LoadingPageResponseDto;
import com.syrarel.chankedoctor.responsedto.LoginResponseDto;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.component.AlertDialogFragment;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.requestdto.CheckTokenRequestDto;
import com.syrarel.chankelibrary.ui.AbstractSplashScreen;
import com.syrarel.chankelibrary.utils.AppVersion;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.utils.UpdateManager;

public class SplashActivity extends AbstractSplashScreen implements DoctorConst {

    @Override
    protected int getSplashViewResId() {
        return R.layout.splash;
    }

    @Override
    protected void gotoLogIn() {
        // end of splash: load the startup info, then check the token and jump to another page
        loadingPage();
    }

    /**
     * Picks the next screen. With no stored token, the user goes straight to login and no server
     * call is made. Otherwise the token is sent for checking: success leads to MainActivity or
     * LoginActivity depending on the saved phone, while failure and error lead to LoginActivity.
     */
    private void checkToken(){
        // The same empty bundle is passed by every branch, so no screen gets extra data from the
        // splash.
        final Bundle bundle = new Bundle();
        final String token = userInfo.getToken();
        if (StringUtils.isBlank(token)) {
            gotoActivity(LoginActivity.class, bundle);
        } else {
            CheckTokenRequestDto checkTokenRequestDto = new CheckTokenRequestDto();
            checkTokenRequestDto.setToken(token);
            RequestUtils.sendRequest(DoctorUrls.APICOMMONUTILS_CHECKTOKEN, checkTokenRequestDto,
                    new BaseResponseListener<String>(this, false) {
                        @Override
                        protected void processSuccess(String responseText) {
                            BaseModel<LoginResponseDto> baseModel = GsonUtils.fromJson(responseText,
                                    new TypeToken<BaseModel<LoginResponseDto>>() {
                                    }.getType());
                            LoginResponseDto responseDto = baseModel.getData();
                            if (responseDto != null) {
                                // The response's access token is overwritten with the token
                                // already stored before the response is saved, so the saved data
                                // keeps the current token.
                                responseDto.setAccessToken(userInfo.getToken());
                                userInfo.saveResponseDto(responseDto);
                            }
                            // The phone is read after the save, so fresh response data decides the
                            // target. With a null data payload, the previously stored phone
                            // decides it.
                            if (StringUtils.isBlank(userInfo.getPhone())) {
                                gotoActivity(LoginActivity.class, bundle);
                            } else {
                                gotoActivity(MainActivity.class, bundle);
                            }
                        }

                        @Override
                        protected void processFailure(BaseModel model) {
                            gotoActivity(LoginActivity.class, bundle);
                        }

                        @Override
                        protected void processError(Exception error) {
                            gotoActivity(LoginActivity.class, bundle);
                        }

                        @Override
                        protected void onAfterResponse() {
                            // close this activity finally.
                            ApplicationUtils.finish(SplashActivity.this);
                        }
                    });
        }
    }

    private void loadingPage(){
        // clear fragment cache
        FragmentFactory.clearCache();

        LoadingPageRequestDto requestDto = new LoadingPageRequestDto();
        requestDto.setDeviceType(DEVICE_TYPE_ANDROID);
        RequestUtils.sendRequest(DoctorUrls.COMMONRESOURCE_LOADINGPAGE, requestDto,
                new BaseResponseListener<String>(this, false) {
                    @Override
                    protected void processSuccess(String responseText) {
                        BaseModel<LoadingPageResponseDto> baseModel = GsonUtils.fromJson(responseText,
                                new TypeToken<BaseModel<LoadingPageResponseDto>>() {
                                }.getType());
                        LoadingPageResponseDto data = baseModel.getData();
                        // Settings are stored before the version check, so forceUpdate reads the
                        // version and update text just saved to preferences.
                        saveLoadingInfo(data);

                        String version = data == null ? null : data.getVersion();
                        String apkVersion = BaseApplication.getInstance().getApkVersionName();
                        // The forced dialog is shown only when the server version exists, is newer
                        // than the installed one, and the flag is exactly "1". A same or older
                        // version, or any other flag, goes on to checkToken.
                        boolean isUpdate = version != null && apkVersion !=null && AppVersion.isAppNewVersion(apkVersion,version);
                        // 1：强制更新
                        if(version != null && isUpdate && "1".equals(data.getForceUpdateFlg())){
                            // 强制更新
                            forceUpdate();
                        }else{
                            // check token
                            checkToken();
                        }
                    }
                    // A failed settings request still continues to the token check; no new
                    // settings are saved in this case.
                    @Override
                    protected void processFailure(BaseModel model) {
                        // check token
                        checkToken();
                    }
                    @Override
                    protected void processError(Exception error) {
                        // check token
                        checkToken();
                    }
                });
    }

    /**
     * Shows an update dialog that cannot be cancelled. The right button starts a download through
     * UpdateManager with doUpdate(false). Any other button finishes this activity and asks the
     * system to kill this package's background processes.
     */
    private void forceUpdate(){
        AlertDialogFragment dialog = new AlertDialogFragment();
        String updateInfo = ApplicationPreferences.getString(KEY_UPDATE_INFO);
        String version = ApplicationPreferences.getString(KEY_VERSION);
        dialog.setTitle(getString(R.string.update_title))
                .setMessage(updateInfo)
                .setMessage2(version)
                .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == R.id.tv_right){
                            // 进入更新页面
                            new UpdateManager(SplashActivity.this,
                                    ApplicationPreferences.getString(KEY_PATH),"ExampleDoctor.apk").doUpdate(false);
                        }else{
                            // 退出应用
                            ApplicationUtils.finish(SplashActivity.this);
                            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                            // permission and only acts on processes that are not in the
                            // foreground.
                            am.killBackgroundProcesses(getPackageName());
                        }
                    }
                })
                .setCanCancel(false);
        dialog.setButtons(getString(R.string.confirm), getString(R.string.cancel));
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The splash window is made 90 percent opaque while the dialog shows, and the code here
        // does not restore it.
        attributes.alpha = 0.9f;
        window.setAttributes(attributes);
        dialog.show(getFragmentManager(), "update");
    }

    /**
     * Copies each startup field into preferences under its own key, passing null fields through as
     * they are. With null data nothing is written, so all values from earlier runs remain.
     */
    public static void saveLoadingInfo(LoadingPageResponseDto data) {
        if (data != null) {
            // 关于我们URL
            ApplicationPreferences.putString(KEY_ABOUT_PAGE,data.getAboutPage());
            // 软件版本号
            ApplicationPreferences.putString(KEY_VERSION,data.getVersion());
            // 下载路径
            ApplicationPreferences.putString(KEY_PATH,data.getPath());
            // 强制更新标志 1：强制升级
            ApplicationPreferences.putString(KEY_FORCE_UPDATE_FLG,data.getForceUpdateFlg());
            // 更新信息
            ApplicationPreferences.putString(KEY_UPDATE_INFO,data.getUpdateInfo());
            // 呼叫中心电话号码
            ApplicationPreferences.putString(KEY_SERVICE_TEL,data.getServiceTel());
            // 呼叫中心名称
            ApplicationPreferences.putString(KEY_SERVICE_NAME,data.getServiceName());
            // 客服头像
            ApplicationPreferences.putString(KEY_SERVICE_HEAD_PIC,data.getServiceHeadPic());
            //系统消息头像
            ApplicationPreferences.putString(KEY_SYS_MSG_HEAD_PIC,data.getSysMsgHeadPic());
        }
    }
}
