/*
 * Holds the row's text view, looked up once when a row is inflated, so recycled rows skip
 * findViewById.
 */
package com.syrarel.chankelibrary.select;

import android.view.View;
import android.widget.TextView;

import com.syrarel.chankelibrary.R;

/**
 * 选择子项的布局框架
 * 
 */
public class SelectItemViewTag {

    TextView tv_select_text;

    public SelectItemViewTag(View base) {
        this.tv_select_text = (TextView) base.findViewById(R.id.tv_select_text);
    }
}
