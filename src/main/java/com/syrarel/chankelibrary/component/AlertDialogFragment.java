/*
 * Shows a no-title alert with a title, up to two message lines and up to two buttons, configured
 * through chained setters that must run before the view is built, since onCreateView reads the
 * fields only then. Texts survive recreation by being written in onSaveInstanceState and read back
 * in onCreate under matching keys. A button tap dismisses the dialog and then passes the tapped
 * view's id to the listener. show catches any exception from the framework and records it in
 * mHasLostShow, which dismiss and a later successful show reset.
 */
package com.syrarel.chankelibrary.component;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrarel.chankelibrary.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {
    private String mTitle;
    private String mMessage;
    private String mMessage2;
    private String mLeftButtonText;
    private String mRightButtonText;

    private DialogInterface.OnClickListener onButtonClickListener;
    /**
     * True only when the most recent show call threw, so callers can learn through hasLostShow
     * that the dialog never appeared.
     */
    private boolean mHasLostShow = false;

    @Override
    public void dismiss() {
        super.dismiss();
        mHasLostShow = false;
    }

    public boolean hasLostShow() {
        return mHasLostShow;
    }

    @Override
    public void onClick(View v) {
        // The listener runs after the dismiss request, and its second argument is the view id
        // (tv_left or tv_right), not a DialogInterface button constant, so listeners must compare
        // against those ids.
        dismiss();
        if (onButtonClickListener != null) {
            onButtonClickListener.onClick(getDialog(), v.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.default_dialog);
        // A dialog recreated after a rotation or a process restart gets its texts back; the listener
        // can't be kept, so its buttons then only dismiss.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("mTitle");
            mMessage = savedInstanceState.getString("mMessage");
            mMessage2 = savedInstanceState.getString("mMessage2");
            mLeftButtonText = savedInstanceState.getString("mLeftButtonText");
            mRightButtonText = savedInstanceState.getString("mRightButtonText");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTitle", mTitle);
        outState.putString("mMessage", mMessage);
        outState.putString("mMessage2", mMessage2);
        outState.putString("mLeftButtonText", mLeftButtonText);
        outState.putString("mRightButtonText", mRightButtonText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_alert, root);

        // An empty or null title keeps whatever text the layout gives tv_title; unlike the message
        // lines, the title view is never hidden.
        TextView titleTV = (TextView) contentView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(mTitle)) {
            titleTV.setText(mTitle);
        }

        TextView messageTV = (TextView) contentView.findViewById(R.id.tv_message);
        // Each message line is hidden when its text is null or empty, so a dialog with only
        // mMessage set shows one line.
        if (TextUtils.isEmpty(mMessage)) {
            messageTV.setVisibility(View.GONE);
        } else {
            messageTV.setText(mMessage);
            messageTV.setVisibility(View.VISIBLE);
        }

        TextView message2TV = (TextView) contentView.findViewById(R.id.tv_message2);
        if (TextUtils.isEmpty(mMessage2)) {
            message2TV.setVisibility(View.GONE);
        } else {
            message2TV.setText(mMessage2);
            message2TV.setVisibility(View.VISIBLE);
        }

        // The divider is shown and hidden together with the left button, so a lone right button
        // appears without a separator.
        View dividerView = contentView.findViewById(R.id.vw_divider);
        TextView leftButtonTV = (TextView) contentView.findViewById(R.id.tv_left);
        if (TextUtils.isEmpty(mLeftButtonText)) {
            leftButtonTV.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            leftButtonTV.setText(mLeftButtonText);
            leftButtonTV.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            leftButtonTV.setOnClickListener(this);
        }

        TextView rightButtonTV = (TextView) contentView.findViewById(R.id.tv_right);
        if (TextUtils.isEmpty(mRightButtonText)) {
            rightButtonTV.setVisibility(View.GONE);
        } else {
            rightButtonTV.setText(mRightButtonText);
            rightButtonTV.setVisibility(View.VISIBLE);
            rightButtonTV.setOnClickListener(this);
        }

        return contentView;
    }

    /**
     * One-button form: the left text is null, so the left button and the divider are hidden.
     */
    public AlertDialogFragment setButtons(String rightText) {
        return setButtons(rightText, null);
    }
    /**
     * The right text comes first. Null or empty text hides that button, and changes made after the
     * view exists show only when the view is built again.
     */
    public AlertDialogFragment setButtons(String rightText, String leftText) {
        mLeftButtonText = leftText;
        mRightButtonText = rightText;
        return this;
    }

    /**
     * Forwards to setCancelable so the call can be chained with the other setters.
     */
    public AlertDialogFragment setCanCancel(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    public AlertDialogFragment setMessage(String message) {
        mMessage = message;
        return this;
    }

    public AlertDialogFragment setMessage2(String message2) {
        mMessage2 = message2;
        return this;
    }

    public AlertDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener onClickListener) {
        onButtonClickListener = onClickListener;
        return this;
    }

    public AlertDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If super.show throws, the stack trace is printed and mHasLostShow becomes true instead
        // of the exception reaching the caller. A success resets it to false.
        try {
            super.show(manager, tag);
            mHasLostShow = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            mHasLostShow = true;
        }
    }
}
