package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Notice dialog built fluently: title, content (links in it are clickable), cancel and OK
 * buttons; each button closes it and then calls the listener. Colours of 0 keep the default,
 * empty button texts give "Cancel" and "OK". It cannot be dismissed without a button.
 */
public class HintDataDialogFragment extends DialogFragment {
    private String mTitle;
    private CharSequence mContent;
    private boolean mCenter;
    private String mCancel;
    private String mOk;
    private int mTitleColor;
    private int mCancelColor;
    private int mOkColor;
    private onDialogListener mListener;

    public static HintDataDialogFragment newInstance() {
        return new HintDataDialogFragment();
    }

    public HintDataDialogFragment setTitle(String title, int color) {
        mTitle = title;
        mTitleColor = color;
        return this;
    }

    /** center true centres a short content; false aligns a long one to the start. */
    public HintDataDialogFragment setContent(CharSequence content, boolean center) {
        mContent = content;
        mCenter = center;
        return this;
    }

    public HintDataDialogFragment setCancel(String cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        return this;
    }

    public HintDataDialogFragment setOk(String ok, int color) {
        mOk = ok;
        mOkColor = color;
        return this;
    }

    public HintDataDialogFragment setOnDialogListener(onDialogListener listener) {
        mListener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        setText(view, R.id.tv_dialog_title, mTitle, null, mTitleColor);
        TextView content = setText(view, R.id.tv_dialog_message, mContent, null, 0);
        content.setGravity(mCenter ? Gravity.CENTER : Gravity.START);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        setText(view, R.id.btn_dialog_cancel, mCancel, getString(R.string.dialog_cancel), mCancelColor)
                .setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.tvCancelListener(v);
                    }
                });
        setText(view, R.id.btn_dialog_ok, mOk, getString(R.string.dialog_ok), mOkColor)
                .setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.tvSucceedListener(v);
                    }
                });
        return view;
    }

    /** Shows text, or fallback when it is empty; a view left with no text stays hidden. */
    private TextView setText(View root, int id, CharSequence text, CharSequence fallback, int color) {
        TextView view = root.findViewById(id);
        view.setText(TextUtils.isEmpty(text) ? fallback : text);
        view.setVisibility(TextUtils.isEmpty(view.getText()) ? View.GONE : View.VISIBLE);
        if (color != 0) {
            view.setTextColor(color);
        }
        return view;
    }

    /** Button callbacks; overriding tvCancelListener is optional. */
    public abstract static class onDialogListener {
        public abstract void tvSucceedListener(View view);

        public void tvCancelListener(View view) {
        }
    }
}
