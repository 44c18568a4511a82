/*
 * Base for fragments: onCreateView inflates the subclass layout, records its id in the
 * application, then calls onCreateViewDone, and resume and pause forward to overridable hooks.
 * Requests, tips and the progress shown by sendRequest go through the host activity, which must be
 * a BaseActivity, while dialogs are AlertDialogFragment or AlertInputDialogFragment shown on the
 * activity's fragment manager. Clicks registered with setOnClickListener reach onClickEvent with
 * exceptions caught.
 */
package com.syrarel.chankelibrary.ui;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.component.AlertDialogFragment;
import com.syrarel.chankelibrary.component.AlertInputDialogFragment;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.net.RequestDto;
import com.syrarel.chankelibrary.requestdto.UploadFileRequestDto;
import com.syrarel.chankelibrary.utils.RequestUtils;

/**
 * Fragment基类，所有Fragment必须继承，主要提取统一工作和提高代码复用率
 *
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "BaseFragment";

	protected View rootView;

	/**
	 * Not assigned in this class; the show and hide methods below do nothing while it is null.
	 */
	protected ProgressDialog progressDialog;
	
	public abstract String initContent();
	
	protected void showProgressDialog(String message) {
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = getLayoutId();
		// The application is told which layout is now showing before inflation.
		BaseApplication.getInstance().setFragmentId(layoutId);
		// Inflated with no parent, so the root element's layout params are not applied.
		rootView = inflater.inflate(layoutId, null);
		try {
			// A failure in subclass setup is logged and shown as a tip, and the partly set-up view
			// is still returned.
			onCreateViewDone(rootView);
		} catch (Exception e) {
			Log.e(TAG, "画面初始化错误", e);
			showMessageTip("画面初始化错误！");
		}
		return rootView;
	}

	protected abstract void onCreateViewDone(View rootView);

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Hook failures are only logged, so the lifecycle call still completes.
			onResumeEvent();
		} catch (Exception e) {
			Log.e(TAG, "画面恢复错误", e);
		}
	}

	protected void onResumeEvent() {

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			onPauseEvent();
		} catch (Exception e) {
			Log.e(TAG, "画面暂停错误", e);
		}
	}

	protected void onPauseEvent() {

	}

	protected Application getApplication() {
		return getActivity().getApplication();
	}

	public void sendRequest(String requestUrl, RequestDto requestDto, BaseResponseListener<String> responseListener) {
        // Uses the activity's counted progress dialog, not this fragment's own, so the matching
        // hide must go to the activity.
        Log.d(TAG, "url=" + requestUrl);
		((BaseActivity) getActivity()).showProgressDialog();
		RequestUtils.sendRequest(requestUrl, requestDto, responseListener);
	}

	protected void sendRequest(String requestUrl, RequestDto requestDto, UploadFileRequestDto uploadFileRequestDto, BaseResponseListener<String> responseListener) {
		((BaseActivity) getActivity()).showProgressDialog();
		RequestUtils.sendRequest(requestUrl, requestDto, uploadFileRequestDto, responseListener);
	}

	protected void showMessageTip(String message) {
		((BaseActivity) getActivity()).showMessageTip(message);
	}

	protected void showMessageDialog(String title, String content, DialogInterface.OnClickListener onClickListener) {
		// Single-button dialog with the confirm text; showDefaultChoiceMessageDialog adds a cancel
		// text on the left.
		showChoiceMessageDialog(title, content, null, getString(R.string.confirm), null, onClickListener);
	}

	protected void showConfirmMessageDialog(String title, String content, String rightText, DialogInterface.OnClickListener onClickListener) {
		showChoiceMessageDialog(title, content, null, rightText, null, onClickListener);
	}

	protected void showDefaultChoiceMessageDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
		showChoiceMessageDialog(title, message, null, getString(R.string.confirm), getString(R.string.cancel), onClickListener);
	}

	protected void showDefaultChoiceMessageDialog(String title, String message, String message2, DialogInterface.OnClickListener onClickListener) {
		showChoiceMessageDialog(title, message, message2, getString(R.string.confirm), getString(R.string.cancel), onClickListener);
	}

	protected void showChoiceMessageDialog(String title, String message, String message2, String rightText, String leftText, DialogInterface.OnClickListener onClickListener) {
		AlertDialogFragment dialog = new AlertDialogFragment();

		dialog.setTitle(title).setMessage(message).setMessage2(message2).setOnButtonClickListener(onClickListener).setCanCancel(false);

		dialog.setButtons(rightText, leftText);

		// This fragment's tag names the dialog in the activity's fragment manager.
		dialog.show(getActivity().getFragmentManager(), getTag());
	}

	protected void showInputContentDialog(BaseFragment target, String title, String rightText, String leftText) {
		AlertInputDialogFragment dialog = new AlertInputDialogFragment();

		// The resource id itself is passed as the request code, linking the dialog back to target.
		dialog.setTargetFragment(target, R.integer.request_code);
		dialog.setTitle(title).setCanCancel(false);

		dialog.setButtons(rightText, leftText);

		dialog.show(getActivity().getFragmentManager(), getTag());
	}

	/**
	 * 界面跳转不需要返回值
	 *
	 */
	public void gotoActivity(Class clazz, Bundle bundle) {
		Intent i = new Intent(getActivity(), clazz);

		if (bundle != null) {
			i.putExtras(bundle);
		}

		startActivity(i);
		getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);
	}

	/**
	 * 界面跳转需要返回值
	 *
	 */
	protected void gotoActivityForResult(Class clazz, Bundle bundle) {
		Intent i = new Intent(getActivity(), clazz);

		if (bundle != null) {
			i.putExtras(bundle);
		}

		// The request code comes from PAGE_ID_PARAM in the bundle, which Bundle.getInt gives as 0
		// when absent; no bundle also gives 0. Example: a bundle holding PAGE_ID_PARAM 3 starts
		// with code 3.
		startActivityForResult(i, bundle == null ? 0 : bundle.getInt(LibraryConst.PAGE_ID_PARAM));
		getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);
	}

	/**
	 * 跳转到Fragment
	 *
	 * @param subFragment
	 * @param contentViewId
	 */
	protected void gotoSubFragment(Fragment subFragment, int contentViewId) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
		// Back pops to the replaced fragment using the right-slide pop animations.
		transaction.addToBackStack(null);
		transaction.replace(contentViewId, subFragment);
		// Commits even after the activity has saved its state, where a plain commit would throw;
		// such a change can be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 关闭软件盘
	 */
	protected void closeSoftKeyboard() {
		View v = getActivity().getWindow().peekDecorView();
		// Skipped when the window has no decor view yet.
		if (null != v) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	protected View findViewById(View rootView, int viewId) {
		return rootView.findViewById(viewId);
	}

	protected void setOnClickListener(View rootView, int viewId) {
		View v = findViewById(rootView, viewId);
		// Clicks go to onClick and from there to onClickEvent; viewId must exist under rootView.
		v.setOnClickListener(this);
	}

	protected abstract void onClickEvent(int id);

	@Override
	public void onClick(View view) {
		try {
			// Exceptions from the subclass handler are logged and reported as a tip with their
			// message.
			onClickEvent(view.getId());
		} catch (Exception e) {
			Log.e(TAG, "onclick exception ", e);
			showMessageTip("按钮点击错误！" + e.getMessage());
		}
	}
}
