/*
 * Draws the 27 index entries in rows of equal height and maps the y of a touch to the entry under
 * it. Each time the touched entry changes, the listener receives its letter and the attached
 * TextView shows it. On lift or cancel the highlight is cleared and the TextView is hidden.
 * mChoose carries the current entry from touch handling to drawing.
 */
package com.syrarel.chankelibrary.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条（A-Z、#）：触摸时回调当前字母并在 TextView 中显示，抬起后隐藏
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    /**
     * -1 means no letter is highlighted.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Converts 12sp to pixels for the current display density.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets height / 27 pixels, e.g. a 540px view gives 20px rows.
        float h = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.BLUE : Color.GRAY);
            // Places the baseline at row top plus half of (row height + text size), which roughly
            // centers the letter in its row.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextView != null) {
                mTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Scales y to a row, e.g. y 270 in a 540px view gives 270 / 540 * 27 = 13.5, truncated
            // to 13, the letter N.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Fires only when the entry changes, so sliding within one row calls the listener
            // once; indexes outside 0..26 are dropped.
            if (index != mChoose && index >= 0 && index < LETTERS.length) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (mTextView != null) {
                    mTextView.setText(LETTERS[index]);
                    mTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
