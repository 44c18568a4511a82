/*
 * A minimal fragment that shows its initContent text in a single text view; subclasses change the
 * text by overriding initContent.
 */
package com.syrarel.chankedoctor.ui;

import android.view.View;
import android.widget.TextView;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.R;

/**
 * Fragment开发范例
 */
public class SampleFragment extends DoctorBaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment;
	}

	@Override
	protected void onCreateViewDone(View view) {

		TextView txt_content = (TextView)view.findViewById(R.id.txt_content);
		// The call goes through this, so an override of initContent supplies the text.
		txt_content.setText(this.initContent());
	}

	/**
	 * Fragment中显示的内容，可以在子类中进行重载。
	 */
	public String initContent(){
		return "这里是Fragment范例";
	}

	/**
	 * 控件的响应事件
	 */
	protected void onClickEvent(int viewId) {
	
	}
}
