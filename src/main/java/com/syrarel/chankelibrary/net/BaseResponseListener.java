/*
 * Handles Volley string responses and network errors for requests whose body carries a common
 * BaseModel envelope. onResponse parses the envelope first. When token checking is on, either
 * listed message number shows the message and sends a BaseActivity host to login. A ret of "1"
 * hands the raw string to processSuccess, and anything else goes to processFailure. Exceptions
 * while handling go to processException, and Volley errors go to processError. Both callbacks end
 * by running onAfterResponse and then hiding the host activity's progress dialog, whatever the
 * outcome.
 */
package com.syrarel.chankelibrary.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.ui.BaseActivity;
import com.syrarel.chankelibrary.ui.BaseFragment;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;

public abstract class BaseResponseListener<T>
		implements Response.Listener<String>, Response.ErrorListener {
	private static final String TAG = "BaseResponseListener";
	/**
	 * When false, the two message numbers are not special-cased, so such responses fall through to
	 * the ret check.
	 */
	private boolean needValidToken = true;
	protected BaseActivity baseActivity;
	protected Context context;
	private String requestUrl = "";

	/**
	 * Only a BaseActivity context enables login redirection and dialog hiding; a null context
	 * fails instanceof and leaves baseActivity null.
	 */
	public BaseResponseListener(Context context, boolean needValidToken) {
		this.needValidToken = needValidToken;
		this.context = context;
		try {
			if (context instanceof BaseActivity) {
				baseActivity = (BaseActivity) context;
			} else {
				baseActivity = null;
			}
		} catch (Exception ex) {
			baseActivity = null;
		}
	}

	public BaseResponseListener(Context context) {
		this(context, true);
	}

	public BaseResponseListener(BaseFragment fragment) {
		this(fragment.getActivity());
	}

	public BaseResponseListener(BaseFragment fragment, boolean needValidToken) {
		this(fragment.getActivity(), needValidToken);
	}

	/**
	 * Sets the request url, the url will be logged when the request fails.
	 *
	 * @param requestUrl
	 */
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	/**
	 * Receives the whole raw body rather than the parsed envelope, so subclasses parse their own
	 * payload type.
	 */
	protected abstract void processSuccess(String responseString);

	protected void processFailure(BaseModel commonResp) {
		Toast.makeText(context, commonResp.getMsg(), Toast.LENGTH_SHORT).show();
	}

	protected void processError(Exception ex) {
		MessageUtils.showMessageTip(R.string.E010);
	}

	protected void processException(Exception ex) {
	}

	protected void onAfterResponse() {
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseModel commonResp = GsonUtils.fromJson(response.toString(),
					BaseModel.class);
			// token失效
			if (("HD_E042".equals(commonResp.getMsgno()) || "HD_E043"
					.equals(commonResp.getMsgno())) && needValidToken) {
				MessageUtils.showMessageTip(commonResp.getMsg());
				if (baseActivity != null) {
					baseActivity.gotoLogin();
				}
			} else if ("1".equals(commonResp.getRet())) {
				// 如果请求成功
				processSuccess(response);
			} else {
				processFailure(commonResp);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			processException(e);
		} finally {
			// Sits in finally, so subclass cleanup runs after success, failure or a caught
			// exception, and always before the dialog is hidden.
			onAfterResponse();
			hideProgressDialog();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			Log.e(TAG, "请求失败：" + requestUrl, error);
			processError(error);
		} catch (Exception ex) {
			Log.e(TAG, "处理请求失败时发生异常：" + requestUrl, ex);
		} finally {
			onAfterResponse();
			hideProgressDialog();
		}
	}

	private void hideProgressDialog() {
		try {
			if (baseActivity != null) {
				baseActivity.hideProgressDialog();
			}
		} catch (Exception e) {

			Log.d(TAG, "隐藏进度条异常。", e);
		}
	}
}
