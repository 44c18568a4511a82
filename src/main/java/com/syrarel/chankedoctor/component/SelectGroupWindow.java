/*
 * Pops up a list of patient groups below an anchor view and reports the chosen group through
 * OnGroupSelectedListener. The constructor builds the layout, wires the click handler and sets up
 * the window once. Each showPopupWindow call either installs the given list, with a new
 * GroupAdapter and a height capped at four rows, and shows the popup below the anchor, or it
 * closes the popup when it is already open. The groups field links showing and clicking, so a
 * tapped position always refers to the list of the last show.
 */
package com.syrarel.chankedoctor.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.adapter.GroupAdapter;
import com.syrarel.chankedoctor.responsedto.PatientGroupDto;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupWindow extends PopupWindow {
    private Context context;
    private View contentView;

    /**
     * Empty until the first show; after that it holds the caller's list itself.
     */
    private List<PatientGroupDto> groups = new ArrayList<>();
    private ListView listView;

    public SelectGroupWindow(final Activity context,
                             final OnGroupSelectedListener onGroupSelectedListener) {
        this.context = context;

        // PopupWindow浮动下拉框布局
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_select_group, null);
        listView = (ListView) contentView.findViewById(R.id.ls_groups);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index lines up with groups because the adapter was given the same list.
                PatientGroupDto patientGroupDto = groups.get(position);
                onGroupSelectedListener.onGroupSelected(patientGroupDto);
            }
        });
        setContentView(contentView);

        // 设置窗体的宽高
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focus plus outside touch and the transparent background below let a tap outside the
        // popup dismiss it.
        this.setFocusable(true);// 可以点击
        this.setOutsideTouchable(true);
        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        setClickable(R.id.tv_copy);
        setClickable(R.id.tv_delete);
    }

    private void setClickable(int textViewId) {
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent, List<PatientGroupDto> list) {
        if (!this.isShowing()) {
            groups = list;
            final GroupAdapter groupAdapter = new GroupAdapter(context, groups);
            listView.setAdapter(groupAdapter);
            // For example, with six groups of 50 px rows and a 2 px divider, the height becomes
            // 200 + 6 = 206 px and the remaining rows scroll.
            if (list.size() > 4) {// 大于4修改高度，否则自适应
                // 改变显示的目录高度
                int totalheight = 0;
                ListAdapter listAdapter = listView.getAdapter();
                for (int i = 0; i < 4; i++) {// 最多只显示4个条目
                    View listItem = listAdapter.getView(i, null, listView);
                    // A spec of 0 means UNSPECIFIED with size 0, so each row measures at its own
                    // preferred height.
                    listItem.measure(0, 0); // 计算子项view 的宽高
                    totalheight += listItem.getMeasuredHeight(); // 统计前4个子项的总高度
                    Log.d("SelectGroupWindow", "==" + i + "=totalheight=" + totalheight);
                }

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Only the dividers between the four rows shown are counted.
                params.height = totalheight + listView.getDividerHeight() * (4 - 1);
                listView.setLayoutParams(params);
            }

            // 显示位置在点击view的下方
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Opens the popup just below the anchor's bottom-left corner.
            this.showAsDropDown(parent);
        } else {
            // Calling again while the popup is open closes it instead of reloading.
            this.dismiss();
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(PatientGroupDto patientGroupDto);
    }
}
