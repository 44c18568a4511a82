/*
 * Binds three header tabs found by fixed ids in a container view, keeps one of them selected and
 * reports taps to a HeaderBarViewClickListener. Each tab has a clickable layout, a title and a
 * badge, stored at the same index in three parallel arrays. A click finds the tab's index, selects
 * it and then calls the listener. The constructor preselects the last tab without calling the
 * listener.
 */
package com.syrarel.chankelibrary.component;

import android.view.View;
import android.widget.TextView;

import com.syrarel.chankelibrary.R;

public class HeaderBarView {

    /**
     * The three id arrays are parallel: index i in each refers to the same tab, and the loops
     * assume equal lengths.
     */
    private static final int[] sTitleIds = {R.id.tv_headerbar_item1, R.id.tv_headerbar_item2, R.id.tv_headerbar_item3};
    private static final int[] sBadgeIds = {R.id.tv_headerbar_badge1, R.id.tv_headerbar_badge2, R.id.tv_headerbar_badge3};
    private static final int[] sRelativeLayoutIds = {R.id.rl_headerbar_item1, R.id.rl_headerbar_item2, R.id.rl_headerbar_item3};

    private HeaderBarViewClickListener mCallback = null;
    private TextView[] mTitles;
    private View[] mHeaderBarLayouts;
    private TextView[] mBadges;
    private int mSelectedIndex = -1;

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // With no callback set, clicks change nothing, not even the selection.
            if (mCallback != null) {
                for (int i = 0; i < sRelativeLayoutIds.length; ++i) {
                    if (sRelativeLayoutIds[i] == v.getId()) {
                        setSelectedIndex(i);
                        mCallback.onHeaderBarClicked(i);
                    }
                }
            }
        }
    };

    public HeaderBarView(View container, HeaderBarViewClickListener callBack) {

        mCallback = callBack;

        mTitles = new TextView[sRelativeLayoutIds.length];
        mHeaderBarLayouts = new View[sRelativeLayoutIds.length];
        mBadges = new TextView[sRelativeLayoutIds.length];

        for (int i = 0; i < sRelativeLayoutIds.length; ++i) {
            mTitles[i] = (TextView) container.findViewById(sTitleIds[i]);
            mBadges[i] = (TextView) container.findViewById(sBadgeIds[i]);
            mHeaderBarLayouts[i] = container.findViewById(sRelativeLayoutIds[i]);

            mHeaderBarLayouts[i].setOnClickListener(mListener);
        }
        // Starts with the last tab, index 2, selected.
        setSelectedIndex(sRelativeLayoutIds.length - 1);
    }

    public void setCallback(HeaderBarViewClickListener callBack){
        mCallback = callBack;
    }

    public final int getBusinessType() {
        // The tab index plus one: the first tab gives 1 and the third gives 3.
        return getCurrentIndex() + 1;
    }

    public final int getCurrentIndex() {
        return mSelectedIndex;
    }

    /**
     * The index must be 0 to 2. It is used unchecked, so other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public final void setBadge(int index, boolean visibility) {
        mBadges[index].setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public final void setSelectedIndex(int newIndex) {

        // Out-of-range indexes return silently and keep the current selection.
        if (newIndex < 0 || newIndex >= mTitles.length) {
            return;
        }

        // mSelectedIndex is -1 only before the first selection, when there is nothing to deselect.
        if (mSelectedIndex >= 0) {
            mHeaderBarLayouts[mSelectedIndex].setSelected(false);
            mTitles[mSelectedIndex].setSelected(false);
        }

        mHeaderBarLayouts[newIndex].setSelected(true);
        mTitles[newIndex].setSelected(true);
        mSelectedIndex = newIndex;
    }
}
