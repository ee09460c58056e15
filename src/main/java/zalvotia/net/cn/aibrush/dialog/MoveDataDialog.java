package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * Edits one profile value (type 1 nickname, 2 email). OK hands the trimmed input to the listener,
 * which decides whether to close the dialog.
 */
public class MoveDataDialog extends BaseDialog {
    private final EditText mEtData;

    public MoveDataDialog(Context context, DialogListener listener, String title, String hint, String data, int type) {
        super(context);
        mEtData = findViewById(R.id.et_dialog_input);
        mEtData.setVisibility(View.VISIBLE);
        mEtData.setInputType(type == 2 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : InputType.TYPE_CLASS_TEXT);
        setButton(R.id.btn_dialog_cancel, R.string.dialog_cancel, listener::tvCancelListener);
        setButton(R.id.btn_dialog_ok, R.string.dialog_ok,
                v -> listener.tvSucceedListener(v, mEtData.getText().toString().trim()));
        initData(title, hint, data);
        listener.etModifyName(mEtData);
    }

    /** Sets the title, the input's hint and its text (cursor at the end). */
    public void initData(String title, String hint, String data) {
        setText(R.id.tv_dialog_title, title);
        mEtData.setHint(hint);
        mEtData.setText(data);
        mEtData.setSelection(mEtData.length());
    }

    public interface DialogListener {
        void tvCancelListener(View view);

        void tvSucceedListener(View view, String data);

        /** Gives the input field to the listener once, when the dialog is built. */
        void etModifyName(EditText editText);
    }
}
