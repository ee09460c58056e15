// Small replacement for com.github.lzyzsd:circleprogress's DonutProgress, which no registry serves.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled in proportion to progress / 100 with a text in the middle and a smaller one
 * below it. The middle shows setText's text until setProgress gets a value of 0 or more, which
 * then shows that value; a negative progress empties the ring and keeps the text.
 */
public class DonutProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    private String mText;
    private String mInnerBottomText = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        if (progress >= 0) {
            mText = null;
        }
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** The text in the middle. */
    public String getText() {
        return mText != null ? mText : String.valueOf((int) mProgress);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setInnerBottomText(String text) {
        mInnerBottomText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 10 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - size / 2 + stroke / 2, cy - size / 2 + stroke / 2, cx + size / 2 - stroke / 2, cy + size / 2 - stroke / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFE0E0E0);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(0xFF1FA8E0);
        canvas.drawArc(mOval, -90, 3.6f * mProgress, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 4);
        canvas.drawText(getText(), cx, cy + size / 12, mPaint);
        mPaint.setTextSize(size / 12);
        canvas.drawText(mInnerBottomText == null ? "" : mInnerBottomText, cx, cy + size / 4, mPaint);
    }
}
