/*
 * Base fragment for doctor screens that reaches its host activity for navigation and for the
 * shared title-bar controls. onAttach stores the host and requires it to implement
 * OnDoctorPageChangeListener, through which switchFragment asks the host to swap pages; goBack
 * instead casts the host to DoctorBaseActivity and reuses its back-stack logic. The back, add and
 * confirm controls are looked up by id on the host on each call and ignored when absent.
 * clearChatData removes a conversation's messages by its thread id, then the thread record for the
 * user pair.
 */
package com.syrarel.chankedoctor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.syrarel.chankedoctor.ui.SecondActivity;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.ui.BaseFragment;
import com.syrarel.chankelibrary.utils.NotificationUtils;

/**
 * 通用界面
 */
public abstract class DoctorBaseFragment extends BaseFragment implements DoctorConst {

    /**
     * 获取当前应用对象
     *
     * @return 应用对象
     */
    public DoctorApplication getDoctorApplication() {
        return (DoctorApplication) getApplication();
    }

    /**
     * 从用户信息中获取用户名
     *
     * @return 用户名
     */
    protected String getUserName() {
        return userInfo.getJid();
    }

    /**
     * 聊天通道号
     *
     * @param toUser 发送方
     * @return 聊天通道号
     */
    public String getChatThreadId(final String toUser) {
        // Must produce the same user#peer format as the activity's version, since clearChatData
        // deletes messages by this id.
        return getUserName() + "#" + toUser;
    }

    /**
     * 清除聊天记录数据
     *
     * @param toUser 发送方
     */
    public void clearChatData(final String toUser) {
        // 清除聊天消息
        ChatMessage.clearData(getChatThreadId(toUser));
        // 清除聊天会话
        ChatThread.clearChatData(getUserName(), toUser);

    }

    /**
     * 跳转到二级界面
     *
     * @param pageId  flag标示
     * @param caption 界面标题
     */
    public void gotoSecondActivity(final int pageId, final String caption) {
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
        // Null becomes a new bundle; a supplied bundle is modified in place, overwriting any page
        // id and title it already holds.
        if (bundle == null) {
            bundle = new Bundle();
        }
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
    public void gotoSecondActivityForResult(final int pageId, final String caption, Bundle bundle) {
        // Same bundle handling as gotoSecondActivity, but the launch goes through
        // gotoActivityForResult instead of gotoActivity.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(PAGE_ID_PARAM, pageId);
        bundle.putString(PAGE_TITLE_PARAM, caption);
        gotoActivityForResult(SecondActivity.class, bundle);
    }

    /**
     * 跳转到二级界面
     *
     * @param pageId  flag标示
     * @param caption 界面标题
     */
    public void gotoSecondActivityForResult(final int pageId, final String caption) {
        final Bundle bundle = new Bundle();
        bundle.putInt(PAGE_ID_PARAM, pageId);
        bundle.putString(PAGE_TITLE_PARAM, caption);
        gotoActivityForResult(SecondActivity.class, bundle);
    }

    /**
     * 切换界面
     *
     * @param pageId      flag标示
     * @param pageCaption 界面标题
     */
    protected void switchFragment(final int pageId, final String pageCaption) {
        // onPageChangeListener is assigned only in onAttach, so this must not run before the
        // fragment is attached.
        onPageChangeListener.onPageChange(pageId, pageCaption);
    }

    /**
     * 切换界面(包含数据对象)
     *
     * @param pageId      flag标示
     * @param pageCaption 界面标题
     */
    protected void switchFragment(final int pageId, final String pageCaption, final Bundle bundle) {
        onPageChangeListener.onPageChange(pageId, pageCaption, bundle);
    }

    @Override
    protected void closeSoftKeyboard() {
        // peekDecorView returns null while the window has no decor view yet; then there is no
        // window token to hide the keyboard from, so nothing is done.
        final View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            final InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 回退上一页面
     */
    protected void goBack() {
        // Throws ClassCastException unless the host is a DoctorBaseActivity; popping fragments and
        // titles stays in the activity so both stacks stay aligned.
        final DoctorBaseActivity activity = (DoctorBaseActivity) getActivity();
        activity.goBack();
    }

    /**
     * 设置返回图标的可见状态
     *
     * @param visible 可见性
     */
    protected void setBackVisible(final boolean visible) {
        final ImageView iv_back = (ImageView) getActivity().findViewById(R.id.iv_back);
        if (iv_back != null) {
            // INVISIBLE keeps the icon's layout space, so the title bar does not shift when the
            // icon is hidden.
            iv_back.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置回退图标点击事件
     *
     * @param listener 点击事件
     */
    protected void setBackOnClickListener(final android.view.View.OnClickListener listener) {
        final ImageView iv_back = (ImageView) getActivity().findViewById(R.id.iv_back);
        if (iv_back != null) {
            // Replaces any listener set earlier on this view id, including the goBack handler that
            // the activity's initBack installs.
            iv_back.setOnClickListener(listener);
        }
    }


    /**
     * 设置添加图标的可见状态
     *
     * @param visible 可见性
     */
    protected void setAddVisible(final boolean visible) {
        final ImageView addImageView = (ImageView) getActivity().findViewById(R.id.iv_add);
        if (addImageView != null) {
            addImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置添加图标的点击事件
     *
     * @param listener 点击事件
     */
    protected void setAddOnClickListener(final android.view.View.OnClickListener listener) {
        final ImageView addImageView = (ImageView) getActivity().findViewById(R.id.iv_add);
        if (addImageView != null) {
            // As with the back icon, a listener set here replaces the previous one on the add
            // view.
            addImageView.setOnClickListener(listener);
        }
    }

    /**
     * 设置确认按钮的可见状态
     *
     * @param visible 可见性
     */
    protected void setConfirmVisible(final boolean visible) {
        final Button confirmBTN = (Button) getActivity().findViewById(R.id.btn_confirm);
        if (confirmBTN != null) {
            confirmBTN.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置确认按钮的点击事件
     *
     * @param listener 点击事件
     */
    protected void setConfirmOnClickListener(final android.view.View.OnClickListener listener) {
        final Button confirmBTN = (Button) getActivity().findViewById(R.id.btn_confirm);
        if (confirmBTN != null) {
            confirmBTN.setOnClickListener(listener);
        }
    }

    /**
     * 切换页面的监听
     */
    protected OnDoctorPageChangeListener onPageChangeListener;


    /**
     * 父组件
     */
    protected Activity mActivity;


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            // A host that does not implement the listener fails here at attach time, with the host
            // named in the message, rather than at a later switchFragment call.
            onPageChangeListener = (OnDoctorPageChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnDoctorPageChangeListener");
        }
    }

    @Override
    protected void onResumeEvent() {
        // Clears the notification with DEFAULT_NOTIFICATION_ID (2000) whenever the fragment
        // resumes, matching the activity's onResume.
        super.onResumeEvent();
        // 取消在通知栏上的消息提示
        NotificationUtils.cancelAll(getActivity(), DEFAULT_NOTIFICATION_ID);
    }

}
