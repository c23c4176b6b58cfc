/*
 * Draws a horizontal progress bar split by its percentage label: the done part in the theme color,
 * then the label, then a grey remaining part. The setters store a value and call invalidate, so
 * onDraw repaints. onDraw reads the padding and view size each time it draws.
 */
package com.example.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比文字的进度条：已完成部分用主题色，未完成部分用灰色
 */
public class NumberProgressBar extends View {
    private int mProgress;
    private int mThemeColor = Color.parseColor("#ffaa00");
    private final int mUnreachedColor = Color.parseColor("#cccccc");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are turned into pixels once: a 2dp bar height, a 3dp gap on each side of the
        // label, and 10sp text.
        mBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mTextOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    //0 到 100
    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setThemeColor(int color) {
        mThemeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = mProgress + "%";
        float textWidth = mPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The width left after making room for the label and its two gaps is scaled by progress,
        // so at 100 the label ends at the right edge. Example: a 200px content width, 30px text
        // and 3px offset leave 164px, so at 50 the bar ends at left + 82.
        float reachedEnd = left + (right - left - textWidth - mTextOffset * 2) * mProgress / 100f;

        mPaint.setColor(mThemeColor);
        // At 0 no filled bar is drawn, and the label starts one offset from the left.
        if (mProgress > 0) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mPaint);
        }
        // Subtracting half of ascent plus descent from the center places the text's baseline so
        // the glyphs sit centered on centerY.
        canvas.drawText(text, reachedEnd + mTextOffset, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);

        float unreachedStart = reachedEnd + textWidth + mTextOffset * 2;
        // At 100 unreachedStart equals right, so no grey part is drawn.
        if (unreachedStart < right) {
            mPaint.setColor(mUnreachedColor);
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mPaint);
        }
    }
}
