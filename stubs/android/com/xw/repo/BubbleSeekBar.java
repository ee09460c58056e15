// Small replacement for com.xw.repo:bubbleseekbar's BubbleSeekBar (2-argument listener of 3.x), which no registry serves.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track of whole values from android:min (default 1) to android:max (default 5) with a thumb
 * showing its value. Dragging reports onProgressChanged; lifting the finger reports
 * getProgressOnActionUp, then getProgressOnFinally. setProgress only moves the thumb.
 */
public class BubbleSeekBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity = getResources().getDisplayMetrics().density;
    private final int mMin;
    private final int mMax;
    private int mProgress;
    private OnProgressChangedListener mListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android.R.attr.max sorts before android.R.attr.min, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
        mMin = a.getInt(1, 1);
        mMax = Math.max(mMin + 1, a.getInt(0, 5));
        a.recycle();
        mProgress = mMin;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = Math.max(mMin, Math.min(mMax, Math.round(progress)));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    private float radius() {
        return 12 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * mDensity), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float left = getPaddingLeft() + radius();
            float width = getWidth() - getPaddingRight() - radius() - left;
            int old = mProgress;
            setProgress(mMin + (event.getX() - left) / width * (mMax - mMin));
            if (mProgress != old && mListener != null) {
                mListener.onProgressChanged(mProgress, mProgress);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null) {
            mListener.getProgressOnActionUp(mProgress, mProgress);
            mListener.getProgressOnFinally(mProgress, mProgress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        float y = getHeight() / 2f;
        float x = left + (right - left) * (mProgress - mMin) / (mMax - mMin);
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(0xFFE0E0E0);
        canvas.drawLine(left, y, right, y, mPaint);
        mPaint.setColor(0xFF1FA8E0);
        canvas.drawLine(left, y, x, y, mPaint);
        canvas.drawCircle(x, y, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextSize(r);
        canvas.drawText(String.valueOf(mProgress), x, y + r / 3, mPaint);
    }

    /** Progress callbacks; override only the ones needed. */
    public abstract static class OnProgressChangedListener {
        public void onProgressChanged(int progress, float progressFloat) {
        }

        public void getProgressOnActionUp(int progress, float progressFloat) {
        }

        public void getProgressOnFinally(int progress, float progressFloat) {
        }
    }
}
