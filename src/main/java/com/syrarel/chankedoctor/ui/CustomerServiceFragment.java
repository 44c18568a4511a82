/*
 * Static page that shows a back button, hides the add button and puts the text from initContent
 * into the layout's single text view. Clicks are ignored.
 */
package com.syrarel.chankedoctor.ui;

import android.view.View;
import android.widget.TextView;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.R;

public class CustomerServiceFragment  extends DoctorBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment;
    }

    @Override
    protected void onCreateViewDone(View rootView) {
        setAddVisible(false);
        setBackVisible(true);
        TextView textView = (TextView) rootView.findViewById(R.id.txt_content);
        textView.setText(initContent());
    }

    @Override
    public String initContent() {
        return "名医客服";
    }

    @Override
    protected void onClickEvent(int id) {
        
    }
}
