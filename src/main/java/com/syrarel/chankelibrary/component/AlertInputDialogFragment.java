/*
 * Shows a no-title dialog with a title, a text field and up to two buttons, and hands the typed
 * text back to a target fragment. A target fragment must be set before showing, because a tap on
 * the right button reads ed_content, puts the text in an Intent under "KEY_DATA" and calls the
 * target's onActivityResult with the target request code. Both buttons then dismiss. Title and
 * button texts are saved and restored across recreation. The typed text is not. Failures of show
 * are caught and recorded in mHasLostShow, which dismiss clears.
 */
package com.syrarel.chankelibrary.component;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syrarel.chankelibrary.R;

public class AlertInputDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Kept from onCreateView so that onClick can reach the text field when the right button is
     * tapped.
     */
    private View contentView;
    /**
     * Holds the text last submitted with the right button. It is not written in
     * onSaveInstanceState.
     */
    private String mContent;
    private String mTitle;
    private String mLeftButtonText;
    private String mRightButtonText;
    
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
    	// Only the right button returns data. The left button just dismisses.
    	if (v.getId()==R.id.tv_right) {
    		EditText contentED = (EditText) contentView.findViewById(R.id.ed_content);
            mContent = contentED.getText().toString();
            
            Intent intent = new Intent();
			intent.putExtra("KEY_DATA", mContent);
			// The value of R.integer.result_code is passed as the result code, so the target must
			// compare the result code against that same constant.
			getTargetFragment().onActivityResult(getTargetRequestCode(), R.integer.result_code,intent);
		}
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.default_dialog);
        // A dialog recreated after a configuration change gets its title and button texts back.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("mTitle");
            mLeftButtonText = savedInstanceState.getString("mLeftButtonText");
            mRightButtonText = savedInstanceState.getString("mRightButtonText");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTitle", mTitle);
        outState.putString("mLeftButtonText", mLeftButtonText);
        outState.putString("mRightButtonText", mRightButtonText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.input_dialog_alert, root);

        TextView titleTV = (TextView) contentView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(mTitle)) {
            titleTV.setText(mTitle);
        }


        View dividerView = contentView.findViewById(R.id.vw_divider);
        TextView leftButtonTV = (TextView) contentView.findViewById(R.id.tv_left);
        // A hidden left button also hides the divider, leaving the right button alone.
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
     * The right text comes first. Null or empty text hides that button.
     */
    public AlertInputDialogFragment setButtons(String rightText, String leftText) {
        mLeftButtonText = leftText;
        mRightButtonText = rightText;
        return this;
    }

    public AlertInputDialogFragment setCanCancel(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    public AlertInputDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from super.show are printed and recorded in mHasLostShow rather than thrown.
        // A success resets the flag.
        try {
            super.show(manager, tag);
            mHasLostShow = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            mHasLostShow = true;
        }
    }
}
