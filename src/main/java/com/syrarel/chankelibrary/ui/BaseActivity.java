/*
 * Base for screens built from a subclass layout: onCreate registers the activity with
 * ApplicationUtils, inflates getLayoutId and then calls onCreateDone, while onStart and onStop
 * attach and detach two ordered-broadcast receivers that react to a session conflict or an invalid
 * account with a dialog leading to gotoLogin. It also offers a reference-counted progress dialog
 * used by sendRequest, slide-animated navigation, message dialogs and tips, and sends clicks it
 * listens to through onClick to the subclass's onClickEvent, catching its exceptions.
 */
package com.syrarel.chankelibrary.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.LibraryConfig;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.component.AlertDialogFragment;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.net.RequestDto;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity基类，主要为了把重复的工作统一执行，提高效率而创建
 *
 *
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "BaseActivity";

    /**
     * Stays false in this class; when a subclass sets it true, the conflict receiver lets the
     * broadcast pass without showing a dialog.
     */
    protected boolean isLogin = false;

    protected FragmentManager fragmentManager;

    public void showProgressDialog() {
        showProgressDialog("载入中...");
    }

    /**
     * Each call adds one to progressDialogCount, so the dialog stays up until every show has been
     * matched by hideProgressDialog; calling it again while showing only updates the message.
     * Needs progressDialog, which onCreate creates.
     */
    protected void showProgressDialog(String message) {
        if (progressDialog.isShowing()) {
            progressDialogCount++;
            progressDialog.setMessage(message);
        } else {
            progressDialogCount++;
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        progressDialogCount--;
        Log.d(TAG, "progressDialogCount=" + progressDialogCount);
        // The count is clamped back to zero, so extra hides only dismiss again. Example: two shows
        // give 2, the first hide leaves 1 and the dialog visible, the second reaches 0 and
        // dismisses.
        if (progressDialogCount <= 0) {
            progressDialog.dismiss();
            progressDialogCount = 0;
        }
    }

    protected TextView tv_title_bar;
    protected View rootView;
    protected ProgressDialog progressDialog;
    protected Bundle bundle;

    /**
     * Shared by all instances: each non-login activity that starts takes the next value as its
     * receiver priority, so the most recently started one gets each ordered broadcast first.
     * Starting from 50, the first started gets 51 and a second one 52; onStop gives the value
     * back.
     */
    private static AtomicInteger receiveMessagePriority = new AtomicInteger(50);
    private BroadcastReceiver mConflictReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mConflictReceiver = " + BaseActivity.this + ", receiveMessagePriority = " + String.valueOf(receiveMessagePriority));
            if (!isLogin) {
                showMessageDialog(ChatService.CONFLICT_MESSAGE_TITLE, ChatService.CONFLICT_MESSAGE_CONTENT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoLogin();
                    }
                });
                // Aborting keeps lower-priority activities from showing the same dialog; when
                // isLogin is true nothing is aborted and the next receiver gets the broadcast.
                abortBroadcast();
            }
        }
    };

    private BroadcastReceiver mAccountReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mAccountReceiver = " + BaseActivity.this + ", receiveMessagePriority = " + String.valueOf(receiveMessagePriority));
            // The extras carry the tip text and a phone number, shown as the dialog's two lines.
            Bundle bundle = intent.getExtras();
            String message = bundle.getString(ChatService.ACCOUNT_INVALID_MESSAGETIP);
            final String telNo = bundle.getString(ChatService.ACCOUNT_INVALID_TELNO);
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(getString(R.string.account_title)).setMessage(message).setMessage2(telNo).setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The right button also dials the number after going to login; either button
                    // ends in gotoLogin.
                    if (which == R.id.tv_right) {
                        gotoLogin();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNo));
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                }
            }).setCanCancel(false);
            dialog.setButtons(getString(R.string.account_right), getString(R.string.account_left));

            dialog.show(getFragmentManager(), "INVALID");
            // If the dialog reports hasLostShow after show, the user is sent to login without
            // waiting for a button.
            if (dialog.hasLostShow()) {
                gotoLogin();
            }
            // Always aborted, so only the highest-priority started activity handles an
            // account-invalid broadcast.
            abortBroadcast();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogin = false;
        ApplicationUtils.addActivity(this);
        fragmentManager = getFragmentManager();
        // Inflated without a parent and kept in rootView for subclasses.
        rootView = getLayoutInflater().inflate(getLayoutId(), null);

        setContentView(rootView);
        // Refreshes the library-wide screenSize point with this display's size on every create.
        getWindowManager().getDefaultDisplay().getSize(LibraryConfig.screenSize);

        progressDialog = new ProgressDialog(this);
        // Runs last, so subclasses can rely on rootView, fragmentManager and progressDialog being
        // set.
        onCreateDone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationUtils.removeActivity(this);
    }

    protected abstract int getLayoutId();

    protected void setTitle(String title) {
        // The layout must contain a tv_caption TextView; it is looked up again on each call.
        tv_title_bar = (TextView) findViewById(R.id.tv_caption);
        tv_title_bar.setText(title);
    }

    protected abstract void onCreateDone();

    public abstract void gotoLogin();

    protected void gotoActivity(Class clazz, Bundle bundle) {
        Intent i = new Intent(this, clazz);
        if (bundle != null) {
            i.putExtras(bundle);
        }

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);
    }

    /**
     * 选中子Fragment
     *
     * @param subFragment
     */
    protected void gotoSubFragment(Fragment subFragment, int contentViewId) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first pair animates the forward move and the second pair is used when the back stack
        // is popped.
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        // Adding to the back stack lets Back restore the replaced fragment.
        transaction.addToBackStack(null);
        transaction.replace(contentViewId, subFragment);
        transaction.detach(subFragment);
        transaction.attach(subFragment);
        transaction.commit();
    }

    public void sendRequest(String url, RequestDto requestDto, BaseResponseListener<String> listener) {
        // Counts as one show; the response handling must call hideProgressDialog once to balance
        // it.
        showProgressDialog();
        RequestUtils.sendRequest(url, requestDto, listener);
    }

    protected void showMessageTip(String message) {
        MessageUtils.showMessageTip(message);
    }

    public void showMessageTip(int messageId, Object... objects) {
        showMessageTip(MessageUtils.getMessage(messageId, objects));
    }

    protected void showMessageDialog(String title, String content, DialogInterface.OnClickListener listener) {
        Dialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton("确定", listener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void showConfirmMessageDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        showChoiceMessageDialog(title, message, null, getString(R.string.confirm), null, onClickListener);
    }

    protected void showChoiceMessageDialog(String title, String message, String message2, String rightText, String leftText, DialogInterface.OnClickListener onClickListener) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitle(title).setMessage(message).setMessage2(message2).setOnButtonClickListener(onClickListener).setCanCancel(false);

        dialog.setButtons(rightText, leftText);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The alpha is set on this activity's window, not on the dialog, and is not reset here.
        params.alpha = 0.9f;
        window.setAttributes(params);

        dialog.show(getFragmentManager(), "");

    }

    /**
     * 关闭软件盘
     */
    protected void closeSoftKeyboard() {
        View v = getWindow().peekDecorView();
        // peekDecorView returns null before the window has a decor view, in which case there is
        // nothing to hide.
        if (null != v) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected abstract void onClickEvent(int id);

    @Override
    public void onClick(View view) {
        try {
            // Subclasses branch on the view id; any exception is logged and shown as a tip instead
            // of leaving the click handler.
            onClickEvent(view.getId());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
            showMessageTip("按钮点击错误！");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Login screens override isLoginActivity to skip these receivers; onStop checks the same
        // flag so registration and unregistration stay paired.
        if (!isLoginActivity()) {
            // incrementAndGet puts this activity above every currently started one; both receivers
            // below use this value.
            int priority = receiveMessagePriority.incrementAndGet();
            String action = BaseApplication.getInstance().makeAction(ChatService.CONFLICT_MESSAGE);
            IntentFilter conflictIntentFilter = new IntentFilter(action);
            conflictIntentFilter.setPriority(priority);
            registerReceiver(this.mConflictReceiver, conflictIntentFilter);
            // Also shows the conflict dialog right away when the application already records a
            // conflict, covering one flagged while this receiver was not registered.
            if (BaseApplication.getInstance().isConflict() && !isLogin) {
                showMessageDialog(ChatService.CONFLICT_MESSAGE_TITLE, ChatService.CONFLICT_MESSAGE_CONTENT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoLogin();
                    }
                });
            }
            IntentFilter accountInvalidIntentFilter = new IntentFilter(BaseApplication.getInstance().makeAction(ChatService.ACCOUNT_INVALID_MESSAGE));
            accountInvalidIntentFilter.setPriority(priority);
            registerReceiver(this.mAccountReceiver, accountInvalidIntentFilter);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isLoginActivity()) {
            // Returns the priority value taken in onStart.
            receiveMessagePriority.decrementAndGet();
            unregisterReceiver(this.mConflictReceiver);

            unregisterReceiver(this.mAccountReceiver);
        }
    }

    protected boolean isLoginActivity() {
        return false;
    }

    private volatile int progressDialogCount = 0;
}
