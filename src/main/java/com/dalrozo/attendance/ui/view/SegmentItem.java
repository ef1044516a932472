/*
 * Radio button that draws a colored line along its bottom edge while checked; setChecked forces a
 * redraw so the line follows the checked state, and onDraw insets the line from both sides.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.dalrozo.attendance.R;

public class SegmentItem extends AppCompatRadioButton {

    /**
     * Used both for the underline and by getSize; it stays null until init runs, and getSize
     * returns null while it is.
     */
    protected Paint mPaint = null;

    public SegmentItem(Context context) {
        super(context);
        init();
    }

    public SegmentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mPaint = new Paint();
        int color = getResources().getColor(R.color.color_blue);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.text_2));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Requests a redraw so onDraw adds or removes the underline right after the state changes.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            float x1 = 0;
            float x2 = getWidth();

            // getSize is non-null whenever mPaint is set, so after init the line is always inset
            // by text_15 on each side.
            Size size = getSize();
            if (size != null) {
                float padding = getResources().getDimension(R.dimen.text_15);
                x1 = padding;
                x2 = x2 - padding;
            }

            canvas.drawLine(x1, getHeight(), x2, getHeight(), mPaint);
        }
    }

    public Size getSize() {
        Size size = null;
        if (mPaint != null) {
            size = new Size();
            mPaint.setTextSize(getTextSize());
            String text = getText().toString();
            size.width = mPaint.measureText(text);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Example: descent 5.2 and top -20.1 give ceil(25.3) = 26, plus 2 = 28.
            size.height = (float)Math.ceil(fm.descent - fm.top) + 2;
        }
        return size;
    }

    public class Size {
        float width;
        float height;
    }

}
