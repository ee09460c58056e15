/*
 * Shows a message that cannot be cancelled. Its single button dismisses the dialog before calling
 * listener.ok(), so the listener runs only after the dialog is gone.
 */
package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;

/**
 * Reports a failed firmware update; OK closes it and calls listener.ok().
 */
public class OtaFailedDialog extends BaseDialog {

    public OtaFailedDialog(Context context, String message, OnOtaFailedListener listener) {
        super(context);
        // Back cannot close it, so OK is the only way out and ok() is always reached.
        setCancelable(false);
        setText(R.id.tv_dialog_message, message);
        setButton(R.id.btn_dialog_ok, R.string.dialog_ok, v -> {
            dismiss();
            listener.ok();
        });
    }

    public interface OnOtaFailedListener {
        void ok();
    }
}
