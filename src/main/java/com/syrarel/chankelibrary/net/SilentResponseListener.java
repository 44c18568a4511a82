/*
 * Base listener variant for requests the user should not notice: success bodies, errors and
 * exceptions only reach the log, and failure envelopes are ignored.
 */
package com.syrarel.chankelibrary.net;

import android.util.Log;

import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.ui.BaseActivity;

/**
 * 即使成功也不会输出任何东西的类，适用于某些不想用户察觉的请求
 * 
 */
public class SilentResponseListener extends BaseResponseListener<String> {

	private static final String TAG = "SilentResponseListener";

	public SilentResponseListener() {
		// Casting null selects the (Context, boolean) constructor, leaving baseActivity null and
		// disabling token-code handling.
		super((BaseActivity) null, false);
	}

	@Override
	protected void processSuccess(String responseString) {
		Log.d(TAG, responseString);
	}

	@Override
	protected void processFailure(BaseModel commonResp) {
	}

	@Override
	protected void processError(Exception ex) {
		Log.e(TAG, "", ex);
	}

	@Override
	protected void processException(Exception ex) {
		Log.e(TAG, "", ex);
	}

	@Override
	protected void onAfterResponse() {
	}

}
