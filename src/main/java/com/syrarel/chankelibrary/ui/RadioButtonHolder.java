/*
 * Keeps exactly one radio button checked within a group whose buttons may sit in separate layouts.
 * Each add call stores the button's value and attaches click listeners to the button and to any
 * extra trigger views, all of which route through setChecked. That method walks every registered
 * button, checks the clicked one, unchecks the rest, records it in checkedRadio and refreshes the
 * optional adapter so list rows redraw. getCheckedValue then reads the stored value for
 * checkedRadio.
 */
package com.syrarel.chankelibrary.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类型用于维护同组Radio的选取情况。
 * 
 * 使用方法：
 * 
 * RadioButtonHolder holder = new RadioButtonHolder();
 * holder.add(rbYes, Constants.YES, layoutYes);
 * holder.add(rbNo, Constants.NO, layoutNo);
 * 
 * 布局文件：
 * 
 * <LinearLayout android:id="@+id/layoutYes"> <RadioButton z:id="@+id/rbYes"/> </LinearLayout>
 * <LinearLayout android:id="@+id/layoutNo"> <RadioButton z:id="@+id/rbNo"/> </LinearLayout>
 * 
 */
public class RadioButtonHolder {
    /**
     * Registered buttons mapped to their values, with a null value stored as an empty string;
     * setChecked iterates its key set.
     */
    private Map<RadioButton, String> radioCheckMap = new HashMap<RadioButton, String>(5);
    /**
     * Maps each trigger view back to the button it selects, so the view's click listener can look
     * the button up from the clicked view.
     */
    private Map<View, RadioButton> viewMap = new HashMap<View, RadioButton>(5);
    private BaseAdapter adapter = null;

    /**
     * Starts as whichever added button was already checked when registered, then follows clicks.
     */
    private RadioButton checkedRadio = null;

    public RadioButtonHolder() {
    }

    /**
     * 设置Adapter以维护数据。
     * 
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void clear() {
        radioCheckMap.clear();
    }

    /**
     * 获取选中的Radio。
     * 
     * @return 选中的Radio，可能为null。
     */
    public RadioButton getCheckedRadio() {
        return checkedRadio;
    }

    public String getCheckedValue() {
        // Returns an empty string when no button has been checked yet.
        return checkedRadio == null ? "" : radioCheckMap.get(checkedRadio);
    }

    /**
     * 添加需要维护的Radio及值。
     * 
     * @param radio
     *            某个Radio实例。
     * @param value
     *            Radio的值。
     * @param views
     *            触发radioButton选定的控件。
     */
    public void add(final RadioButton radio, String value, View... views) {
        // A button added a second time is ignored, so its first value and listeners stay.
        if (radio == null || radioCheckMap.containsKey(radio)) {
            return;
        }

        if (radio.isChecked()) {
            checkedRadio = radio;
        }

        radioCheckMap.put(radio, value == null ? "" : value);

        // 将触发事件与单选项进行绑定
        if (views != null) {
            for (View view : views) {
                // A view passed for two buttons keeps the later mapping, since put overwrites the
                // earlier one.
                viewMap.put(view, radio);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton radio = viewMap.get(v);
                        setChecked(radio);
                    }
                });
            }
        }

        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(v);
            }
        });
    }

    /**
     * 设置Radio的选定项。
     * 
     * @param v
     *            某个选定的Radio。
     */
    private void setChecked(View v) {
        // Comparison is by identity, so only the exact clicked instance is checked and every other
        // registered button is unchecked.
        for (RadioButton key : radioCheckMap.keySet()) {
            if (key == v) {
                key.setChecked(true);
                checkedRadio = (RadioButton) v;
            } else {
                key.setChecked(false);
            }
        }

        // Lets adapter-backed rows re-read the new selection.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
