/*
 * An EditText that puts a clear icon in its right compound drawable slot while it holds text, and
 * empties itself when a tap ends over that icon. Nothing here listens for typing, so
 * manageClearButton has to be called again after the text changes.
 */
package com.syrarel.chankelibrary.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示 ×，点击 × 清空内容
 */
public class ClearableEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Sizes the icon to 1.5 times the text size, e.g. 16px text gives a 24px square.
        int size = (int) (getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        manageClearButton();
    }

    /**
     * 有内容时显示清除按钮，否则隐藏
     */
    public void manageClearButton() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one, so other compound
        // drawables on the view survive.
        setCompoundDrawables(d[0], d[1], getText().length() > 0 ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_UP counts, and only while the icon shows and x lies right of width minus
        // right padding minus icon width, a strip that includes the padding; all other events go
        // to super.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            manageClearButton();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
