// Small replacement for com.androidadvance:topsnackbar's TSnackbar, which no registry serves.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar at the top of the window's content (the nearest android.R.id.content, else the outermost
 * FrameLayout above the given view): a message (id android.R.id.message) and an optional action
 * button (android.R.id.button1) that runs its listener and closes the bar. A bar replaces the one
 * shown before it and closes itself after its duration unless that is LENGTH_INDEFINITE.
 */
public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = -1;
    public static final int LENGTH_SHORT = 0;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final TextView mText;
    private final Button mAction;
    private final int mDuration;
    private final Runnable mDismiss = this::dismiss;
    private static TSnackbar sShown;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        Context context = parent.getContext();
        int padding = dp(context, 12);
        mParent = parent;
        mDuration = duration;
        mView = new LinearLayout(context);
        mView.setTag(TSnackbar.class);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setBackgroundColor(0xFF323232);
        mView.setPadding(padding, padding, padding, padding);
        mText = new TextView(context);
        mText.setId(android.R.id.message);
        mText.setTextColor(0xFFFFFFFF);
        mText.setText(text);
        mView.addView(mText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mAction = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mAction.setId(android.R.id.button1);
        mAction.setVisibility(View.GONE);
        mView.addView(mAction);
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        // Stops at the content FrameLayout and otherwise keeps the outermost FrameLayout; unlike
        // the library's TSnackbar, which also settles on a CoordinatorLayout when it meets one,
        // this stub never looks for one.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout) {
                parent = (ViewGroup) v;
                if (v.getId() == android.R.id.content) {
                    break;
                }
            }
        }
        return new TSnackbar(parent != null ? parent : (ViewGroup) view, text, duration);
    }

    public static TSnackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public View getView() {
        return mView;
    }

    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        Drawable icon = mText.getContext().getDrawable(drawableRes);
        icon.setBounds(0, 0, dp(mText.getContext(), sizeDp), dp(mText.getContext(), sizeDp));
        mText.setCompoundDrawables(icon, null, null, null);
        return this;
    }

    public TSnackbar setIconPadding(int padding) {
        mText.setCompoundDrawablePadding(padding);
        return this;
    }

    public TSnackbar setAction(int resId, View.OnClickListener listener) {
        mAction.setText(resId);
        mAction.setVisibility(View.VISIBLE);
        mAction.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        mAction.setTextColor(color);
        return this;
    }

    public void show() {
        if (sShown != null) sShown.dismiss();
        sShown = this;
        for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
            if (mParent.getChildAt(i).getTag() == TSnackbar.class) {
                mParent.removeViewAt(i);
            }
        }
        // The bar is added at once, without the slide-in animation the library plays, and dismiss
        // likewise removes it immediately.
        if (mParent instanceof FrameLayout) {
            mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        } else {
            mParent.addView(mView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mDuration != LENGTH_INDEFINITE) {
            mHandler.postDelayed(mDismiss, mDuration == LENGTH_LONG ? 2750 : 1500);
        }
    }

    public void dismiss() {
        mHandler.removeCallbacks(mDismiss);
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
