package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;

/**
 * Confirms unbinding the toothbrush; OK closes it and calls listener.onUnbind().
 */
public class UnbindDeviceDialog extends BaseDialog {

    public UnbindDeviceDialog(Context context, OnUnbindListener listener) {
        super(context);
        setText(R.id.tv_dialog_message, context.getText(R.string.dialog_unbind_device));
        setButton(R.id.btn_dialog_cancel, R.string.dialog_cancel, v -> dismiss());
        setButton(R.id.btn_dialog_ok, R.string.dialog_ok, v -> {
            dismiss();
            listener.onUnbind();
        });
    }

    public interface OnUnbindListener {
        void onUnbind();
    }
}
