/*
 * Shows a drop-down popup that lists PatientGroupDto rows under an anchor view and passes the
 * tapped row to a listener. The constructor builds the popup's layout, click handling, size,
 * focus, background and animation once. showPopupWindow works as a toggle: it loads a new list
 * into a fresh GroupAdapter and shows the popup, or it dismisses the popup if it is already
 * visible. The click handler reads the same list field, so a tap resolves against the list from
 * the latest show.
 */
package com.syrarel.chankedoctor.component;

import android.app.Activity;
import android.content.Context;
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

public class AutoReplyWindow extends PopupWindow {
    private Context context;

    /**
     * Starts empty and is replaced by reference, not copied, on each show.
     */
    private List<PatientGroupDto> mList = new ArrayList<>();
    private ListView mReplyLV;

    public AutoReplyWindow(final Activity context,
                           final OnItemSelectedListener listener) {
        this.context = context;

        // PopupWindow浮动下拉框布局
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_select_reply, null);
        mReplyLV = (ListView) contentView.findViewById(R.id.ls_reply);
        mReplyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches mList because the adapter is built over this same list
                // object.
                PatientGroupDto patientGroupDto = mList.get(position);
                listener.onGroupSelected(patientGroupDto);
            }
        });
        setContentView(contentView);

        // 设置窗体的宽高
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup take touches and the back key. Outside touch, with the background
        // set below, lets a tap outside close it.
        this.setFocusable(true);// 可以点击
        this.setOutsideTouchable(true);
        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    public void showPopupWindow(View parent, List<PatientGroupDto> list) {
        if (!this.isShowing()) {
            mList = list;
            final GroupAdapter replyAdapter = new GroupAdapter(context, mList);
            mReplyLV.setAdapter(replyAdapter);
            // With more than four rows, the height is fixed to the first four rows. With four or
            // fewer, the wrapped height is kept.
            if (list.size() > 4) {// 大于4修改高度，否则自适应
                // 改变显示的目录高度
                int totalheight = 0;
                ListAdapter listAdapter = mReplyLV.getAdapter();
                for (int i = 0; i < 4; i++) {// 最多只显示4个条目
                    View listItem = listAdapter.getView(i, null, mReplyLV);
                    // A spec of 0 is UNSPECIFIED for both sides, so each row reports its natural
                    // height.
                    listItem.measure(0, 0); // 计算子项view 的宽高
                    totalheight += listItem.getMeasuredHeight(); // 统计前4个子项的总高度
                    Log.d("SelectGroupWindow", "==" + i + "=totalheight=" + totalheight);
                }

                ViewGroup.LayoutParams params = mReplyLV.getLayoutParams();
                // Only the dividers between the four rows shown are counted.
                params.height = totalheight + mReplyLV.getDividerHeight() * (4 - 1);
                mReplyLV.setLayoutParams(params);
            }

            // 显示位置在点击view的下方
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            this.showAsDropDown(parent);
        } else {
            // A call while the popup is showing only closes it, and the list passed in is ignored.
            this.dismiss();
        }
    }

    public interface OnItemSelectedListener {
        void onGroupSelected(PatientGroupDto patientGroupDto);
    }
}
