/*
 * Routes Volley bitmap downloads to subclass hooks: a received Bitmap goes to processSuccess, and
 * an error is logged and passed to processError. onAfterResponse runs afterwards in both cases.
 * There is no envelope check and no progress dialog.
 */
package com.syrarel.chankelibrary.net;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 下载Image图片的回调管理类
 *
 */
public abstract class ImageResponseListener
		implements Response.Listener<Bitmap>, Response.ErrorListener {

	protected abstract void processSuccess(Bitmap bitmap);

	protected void processError(Exception ex) {

	}

	protected void onAfterResponse() {
	}

	@Override
	public void onResponse(Bitmap response) {
		// An exception from processSuccess is not caught here; it propagates after onAfterResponse
		// runs.
		try {
			processSuccess(response);
		} finally {
			onAfterResponse();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			Log.e("BaseResponseListener", "Error: " + error.getMessage());
			processError(error);
		} catch (Exception ex) {
			Log.e("BaseResponseListener", "Error: " + ex.getMessage());
		} finally {
			onAfterResponse();
		}
	}
}
