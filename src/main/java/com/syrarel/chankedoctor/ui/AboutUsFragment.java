/*
 * Shows an about page whose WebView loads the address saved under the about_page preference, with
 * the add control hidden and clicks ignored.
 */
package com.syrarel.chankedoctor.ui;

import android.view.View;
import android.webkit.WebView;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankelibrary.config.ApplicationPreferences;

/**
 * @name 关于我们
 */
public class AboutUsFragment extends DoctorBaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_about_us;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setAddVisible(false);
		WebView wv_about = (WebView) view.findViewById(R.id.wv_about_us);
		// The preference is read once per view creation, so a changed value shows on the next
		// rebuild.
		wv_about.loadUrl(ApplicationPreferences.getString("about_page"));
	}

	@Override
	public String initContent() {
		return "关于示例医院";
	}

	@Override
	protected void onClickEvent(int viewId) {

	}

}
