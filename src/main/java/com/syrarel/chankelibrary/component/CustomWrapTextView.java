/*
 * Draws its text one character at a time, starting a new line at each newline or whenever the next
 * character would overflow the width measured in onMeasure. It then sets its own height to fit the
 * lines drawn. Text size, color and paddings are read once, when the field initializers run right
 * after the TextView constructor, so later changes to them don't reach the drawing.
 */
package com.syrarel.chankelibrary.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomWrapTextView extends TextView {
	private static final int PADDING_HEIGHT = 4;
	private Paint mPaint = new Paint();
	private float mTextSize = getTextSize();
	private int mTextColor = getCurrentTextColor();
	private float mPaddingLeft = getPaddingLeft();
	private float mPaddingRight = getPaddingRight();
	private float mPaddingTop = getPaddingTop();
	private float mPaddingBottom = getPaddingBottom();
	/**
	 * Width left for text: the measured spec width minus left and right padding, truncated to an
	 * int in onMeasure.
	 */
	private float mShowWidth;

	public CustomWrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mTextColor);
		mPaint.setAntiAlias(true);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mShowWidth = (int) (View.MeasureSpec.getSize(widthMeasureSpec)
				- mPaddingLeft - mPaddingRight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String currentText = getText().toString();
		if (!TextUtils.isEmpty(currentText)) {
			char textArray[] = currentText.toCharArray();
			float drawedWidth = 0;
			int line = 0;
			// Draw character by character, wrapping when the next one no longer fits
			for (int i = 0; i < textArray.length; i++) {
				if (textArray[i] == '\n') {
					line++;
					drawedWidth = 0;
					continue;
				}
				float currentDrawWidth = mPaint.measureText(textArray, i, 1);
				if (mShowWidth - drawedWidth < currentDrawWidth) {
					line++;
					drawedWidth = 0;
				}
				canvas.drawText(textArray, i, 1, mPaddingLeft + drawedWidth,
						mPaddingTop + mTextSize * (line + 1) * 1.25f, mPaint);
				drawedWidth += currentDrawWidth;
			}
			// With three lines at text size 40 and top and bottom padding 10, the height becomes
			// 10+150+10+4=174.
			setHeight((int) (mPaddingTop + mTextSize * (line + 1) * 1.25f + mPaddingBottom + PADDING_HEIGHT));
		}
	}

}
