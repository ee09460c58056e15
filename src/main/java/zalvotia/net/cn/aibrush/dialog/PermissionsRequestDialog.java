/*
 * Shows a notice under the general hint title with cancel and settings buttons that cannot be
 * dismissed with Back. Each click is passed on to the listener, which must close the dialog.
 */
package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;

/**
 * Explains a permanently denied permission: cancel calls listener.cancel(), settings calls
 * listener.toSettings(). The listener closes the dialog.
 */
public class PermissionsRequestDialog extends BaseDialog {
    private OnSettingListener mListener;

    public PermissionsRequestDialog(Context context, String message, OnSettingListener listener) {
        super(context);
        mListener = listener;
        setCancelable(false);
        setText(R.id.tv_dialog_title, context.getText(R.string.public_hint));
        setText(R.id.tv_dialog_message, message);
        // The lambdas read mListener when clicked, so a listener set later through setListener
        // receives the clicks.
        setButton(R.id.btn_dialog_cancel, R.string.dialog_cancel, v -> mListener.cancel());
        setButton(R.id.btn_dialog_ok, R.string.dialog_to_settings, v -> mListener.toSettings());
    }

    public void setListener(OnSettingListener listener) {
        mListener = listener;
    }
}
