/*
 * Base screen for doctor activities that keeps the fragment back stack and a parallel stack of
 * titles in step, wires the back icon, and opens SecondActivity with a page id and title in the
 * bundle. goBack pops one fragment and one title together and shows the new top title, or finishes
 * the activity when only one fragment remains. gotoLogin resets the shared user data and XMPP
 * session before restarting at LoginActivity, and each resume clears the app's notification.
 */
package com.syrarel.chankedoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrarel.chankedoctor.ui.LoginActivity;
import com.syrarel.chankedoctor.ui.SecondActivity;
import com.syrarel.chankelibrary.ui.BaseActivity;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.NotificationUtils;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.util.Stack;

/**
 * 医生通用界面
 */
public abstract class DoctorBaseActivity extends BaseActivity implements DoctorConst {

    /**
     * 获取当前应用对象
     *
     * @return 应用对象
     */
    public DoctorApplication getDoctorApplication() {
        return (DoctorApplication) getApplication();
    }

    /**
     * 返回图标组件
     */
    protected ImageView iv_back;
    /**
     * 标题组件
     */
    protected TextView tv_title;

    /**
     * 标题堆栈
     */
    protected Stack<String> titleStack = new Stack<>();

    /**
     * 从用户信息中获取用户名
     *
     * @return 用户名
     */
    protected String getUserName() {
        return userInfo.getJid();
    }

    /**
     * 从用户信息中获取用户密码
     *
     * @return 用户密码
     */
    protected String getPassWord() {
        return userInfo.getOpPassword();
    }

    /**
     * 聊天通道号
     *
     * @param toUser 发送方
     * @return 聊天通道号
     */
    protected String getChatThreadId(final String toUser) {
        // Thread ids join both parties with '#': user "a@host" talking to "b@host" gives
        // "a@host#b@host"; the fragment base builds the same format, so both must change together.
        return getUserName() + "#" + toUser;
    }

    /**
     * 跳转到二级界面
     *
     * @param pageId  flag标示
     * @param caption 界面标题
     */
    protected void gotoSecondActivity(final int pageId, final String caption) {
        final Bundle bundle = new Bundle();
        bundle.putInt(PAGE_ID_PARAM, pageId);
        bundle.putString(PAGE_TITLE_PARAM, caption);
        gotoActivity(SecondActivity.class, bundle);
    }

    /**
     * 跳转到二级界面(包含数据对象)
     *
     * @param pageId  flag标示
     * @param caption 界面标题
     */
    public void gotoSecondActivity(final int pageId, final String caption, Bundle bundle) {
        // A caller's bundle is reused and written into, so any page id or title entries it already
        // holds are overwritten; null gets a fresh bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(PAGE_ID_PARAM, pageId);
        bundle.putString(PAGE_TITLE_PARAM, caption);
        gotoActivity(SecondActivity.class, bundle);
    }

    /**
     * 设置标题内容
     *
     * @param caption 标题内容
     */
    protected void setTitleText(final String caption) {
        // Looks the caption view up from rootView on every call and silently skips the update when
        // the layout has none.
        tv_title = (TextView) rootView.findViewById(R.id.tv_caption);
        if (tv_title != null) {
            tv_title.setText(caption);
        }
    }

    /**
     * 初始化返回按钮
     */
    protected void initBack() {
        iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View iv_back) {
                    // 返回上一级页面
                    goBack();
                }
            });
        }
    }

    /**
     * 返回上一级页面
     */
    protected void goBack() {
        // Requires titleStack to hold one title per back-stack entry: with entries A, B, C and
        // titles [A, B, C], popping leaves [A, B] and shows B. An empty title stack at this point
        // would make lastElement throw.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            titleStack.pop();
            // 设置标题
            setTitleText(titleStack.lastElement());
        } else {
            // 退出系统
            ApplicationUtils.finish(this);
        }
    }

    @Override
    public void gotoLogin() {
        // User data and the XMPP session are cleared before the activities are finished, so the
        // login screen starts with no logged-in state left behind.
        userInfo.clear();
        XMPPConnectionManager.getInstance().logout();
        ApplicationUtils.finishAllActivities();
        gotoActivity(LoginActivity.class, new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 取消在通知栏上的消息提示
        NotificationUtils.cancelAll(this, DEFAULT_NOTIFICATION_ID);
    }

}
