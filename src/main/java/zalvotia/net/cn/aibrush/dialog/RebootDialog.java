package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;

/**
 * Tells that the firmware was updated and the brush restarts; OK closes it and calls
 * onSuccess() of the listener set with setOnDialogListener.
 */
public class RebootDialog extends BaseDialog {
    private OnDialogListener mListener;

    public RebootDialog(Context context) {
        super(context);
        setCancelable(false);
        setText(R.id.tv_dialog_message, context.getText(R.string.dialog_reboot));
        setButton(R.id.btn_dialog_ok, R.string.dialog_ok, v -> {
            dismiss();
            if (mListener != null) {
                mListener.onSuccess();
            }
        });
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mListener = listener;
    }

    public interface OnDialogListener {
        void onSuccess();
    }
}
