/*
 * Drives a four-item tab bar found inside the activity's ll_tab_bar layout, so the activity's
 * content view must be set before construction. The three id arrays are parallel: index i gives
 * the title, badge and clickable layout of tab i. A click selects that tab and then reports its
 * index to the listener. Selection recolours and marks the title and layout, and badges show
 * per-tab counts or flags.
 */
package com.syrarel.chankelibrary.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrarel.chankelibrary.R;

/**
 * 抽像出图片选中Tab页面，无其他特殊代码，请请按照规则改造应用模块。
 * 
 *
 */
public class TabBarView {

    /** TabBarItem Title ID */
    private static final int[] sTitleIds = new int[] {
        R.id.tv_tabbar_item1,
        R.id.tv_tabbar_item2,
        R.id.tv_tabbar_item3,
        R.id.tv_tabbar_item4
    };

    /** TabBarItem Badge ID */
    private static final int[] sBadgeIds = new int[] {
        R.id.tv_tabbar_badge1,
        R.id.tv_tabbar_badge2,
        R.id.tv_tabbar_badge3,
        R.id.tv_tabbar_badge4
    };

    /** TabBarItem RelativeLayout ID */
    private static final int[] sRelativeLayoutIds = new int[] {
        R.id.rl_tabbar_item1,
        R.id.rl_tabbar_item2,
        R.id.rl_tabbar_item3,
        R.id.rl_tabbar_item4
    };

    /** 监听类，由Activity各画面继承 */
    private TabBarViewClickListener mCallback = null;

    /** 目前选择位置 */
    private int mSelectedIndex = -1;

    /** 选中TAB项目字符串的颜色 */
    private int mSelectedTextColor;

    /** 黑色字符串的颜色 */
    private int mBlackTextColor;

    /** 字符串对象，Tab项目Title */
    private TextView[] mTitles;

    /** RelativeLayout控件对象，用于Tab项目切换 */
    private View[] mTabBarLayouts;

    /** 字符串对象，Tab项目角号 */
    private TextView[] mBadges;

    /**
     * 构造函数。
     */
    public TabBarView(Activity activity, TabBarViewClickListener callBack) {
        mCallback = callBack;
        mSelectedTextColor = activity.getResources().getColor(R.color.default_light_green);
        mBlackTextColor = activity.getResources().getColor(R.color.default_light_dark);
        // All three arrays are sized by the layout-id array, so the title and badge id arrays must
        // have at least as many entries.
        mTitles = new TextView[sRelativeLayoutIds.length];
        mTabBarLayouts = new View[sRelativeLayoutIds.length];
        mBadges = new TextView[sRelativeLayoutIds.length];

        View tabBarView = activity.findViewById(R.id.ll_tab_bar);

        for (int i = 0; i < sRelativeLayoutIds.length; i++) {
            mTitles[i] = (TextView) tabBarView.findViewById(sTitleIds[i]);
            mBadges[i] = (TextView) tabBarView.findViewById(sBadgeIds[i]);
            mTabBarLayouts[i] = tabBarView.findViewById(sRelativeLayoutIds[i]);
            // One shared listener serves every tab and tells them apart by view id.
            mTabBarLayouts[i].setOnClickListener(mListener);
        }

        // Selects the first tab without calling the listener, since only clicks report to it.
        setSelectedIndex(0);
    }

    /**
     * 获取点击TabBarItem
     * 
     * @return TabBarItem 对号
     */
    public final int getCurrentIndex() {
        return mSelectedIndex;
    }

    /**
     * 根据指定数字显示该项的badge
     */
    public final void setBadge(int index, int number) {
        String text = String.valueOf(number);
        // 大于99时直接显示99+
        if (number > 99) {
            text = "99+";
        }
        // index is not range-checked here and must lie within the four tabs.
        mBadges[index].setText(text);
        mBadges[index].setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 通知所指下标的项是否需要显示badge
     */
    public final void setBadge(int index, boolean visible) {
        mBadges[index].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置被选中TabBarItem对号
     * 
     * @param selectedIndex TabBarItem 对号
     */
    public final void setSelectedIndex(int selectedIndex) {
        // Reselecting the current tab or passing an index outside the tabs changes nothing, though
        // a click on the current tab still reaches the callback.
        if (mSelectedIndex != selectedIndex && selectedIndex >= 0 && selectedIndex < mTitles.length) {
            // Skipped only for the first selection, while mSelectedIndex is still -1.
            if (mSelectedIndex >= 0) {
                mTabBarLayouts[mSelectedIndex].setSelected(false);
                mTitles[mSelectedIndex].setTextColor(mBlackTextColor);
                mTitles[mSelectedIndex].setSelected(false);
            }

            mTabBarLayouts[selectedIndex].setSelected(true);
            mTitles[selectedIndex].setTextColor(mSelectedTextColor);
            mTitles[selectedIndex].setSelected(true);
            mSelectedIndex = selectedIndex;
        }
    }

    /**
     * Tab项目点击监听，选中被点击项并通知回调
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            // With no listener set, clicks do not change the selection either.
            if (mCallback != null) {
                for (int i = 0; i < sRelativeLayoutIds.length; i++) {
                    if (sRelativeLayoutIds[i] == view.getId()) {
                        setSelectedIndex(i);
                        // The selection is updated before the callback, so getCurrentIndex already
                        // returns the clicked tab inside onTabBarClicked.
                        mCallback.onTabBarClicked(i);
                    }
                }
            }
        }

    };
}
