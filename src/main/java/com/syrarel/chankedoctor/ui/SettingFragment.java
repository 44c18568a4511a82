/*
 * Builds the settings page. It wires the about-us, service-phone and version rows to the
 * fragment's click handler and shows the installed version name and the stored service number. It
 * marks a newer version when the version saved in preferences is ahead of the installed one. Both
 * values are read from the preference keys that SplashActivity.saveLoadingInfo writes at startup.
 * Clicks are routed by view id in onClickEvent, which opens the about page, starts a download
 * through UpdateManager, or asks before placing a call.
 */
package com.syrarel.chankedoctor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.utils.AppVersion;
import com.syrarel.chankelibrary.utils.UpdateManager;

public class SettingFragment extends DoctorBaseFragment {

    /**
     * Holds the last update started here, so a repeated tap cancels it before a new one begins.
     */
    UpdateManager updateManager = null;

    private TextView      tv_phone_service_value;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setAddVisible(false);
        // 联系客服
        RelativeLayout rl_phone_service = (RelativeLayout) findViewById(view, R.id.rl_phone_service);
        rl_phone_service.setOnClickListener(this);
        // 关于我们
        View v_about_us = view.findViewById(R.id.rl_about_us);
        v_about_us.setOnClickListener(this);
        // 版本更新
        RelativeLayout rl_version_updating = (RelativeLayout) findViewById(view, R.id.rl_version_updating);
        TextView tv_version_updating_value = (TextView) findViewById(view, R.id.tv_version_updating_value);
        // 获取当前安装的版本号
        String apkVersion = BaseApplication.getInstance().getApkVersionName();
        // 取得已保存的最新版本号
        String version = ApplicationPreferences.getString(KEY_VERSION);
        tv_version_updating_value.setText(apkVersion);
        // 是否有新版本
        TextView tv_hasnew = (TextView) findViewById(view, R.id.tv_hasnew);
        // A newer version is flagged only when both names exist and
        // AppVersion.isAppNewVersion(installed, stored) returns true. Only then does the version
        // row get a click listener, so with no newer version, tapping the row does nothing.
        boolean isUpdate = version != null && apkVersion != null && AppVersion.isAppNewVersion(apkVersion, version);
        if (isUpdate) {
            tv_hasnew.setVisibility(View.VISIBLE);
            rl_version_updating.setOnClickListener(this);
        }
        tv_phone_service_value = (TextView) findViewById(view, R.id.tv_phone_service_value);
        // The call action later reads the number back from this TextView, so the number shown here
        // is the one that gets dialled.
        tv_phone_service_value.setText(ApplicationPreferences.getString(KEY_SERVICE_TEL));
    }

    @Override
    public String initContent() {
        return "设置页面";
    }

    @Override
    protected void onClickEvent(int viewId) {
        switch (viewId) {
        // 关于我们
        case R.id.rl_about_us:
            gotoSecondActivity(FragmentFactory.ABOUT_US_ID, "关于示例产科");
            break;
        // 版本更新
        case R.id.rl_version_updating:
            if (null != updateManager) {
                updateManager.cancelUpdate();
            }
            // The download path is the one saved at startup, and the fixed file name
            // "ExampleDoctor.apk" is passed with it.
            updateManager = new UpdateManager(mActivity, ApplicationPreferences.getString(KEY_PATH),"ExampleDoctor.apk");
            updateManager.doUpdate(true);
            break;
        case R.id.rl_phone_service:
            callPhone();
            break;
        default:
            showMessageTip("没有实现这个button的点击事件");
            break;
        }
    }

    private void callPhone() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the dialog's right button places the call; other buttons trigger nothing in
                // this listener.
                if (which == R.id.tv_right) {
                    // ACTION_CALL dials at once rather than opening the dialer, and Android
                    // requires the CALL_PHONE permission for it.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + tv_phone_service_value.getText().toString()));
                    startActivity(intent);
                }
            }
        };
        // 显示对话框
        showDefaultChoiceMessageDialog(getString(R.string.label_phone_service),
                getString(R.string.I003).concat(tv_phone_service_value.getText().toString()),
                "", onClickListener);
    }
}
