package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;

/**
 * Offers the firmware serverVerName; OK closes it and calls listener.doUpdate(type)
 * (type 0 Bluetooth update, 1 flash update).
 */
public class UpdateDialog extends BaseDialog {

    public UpdateDialog(Context context, String serverVerName, int type, DoUpdateListener listener) {
        super(context);
        setText(R.id.tv_dialog_message, context.getString(R.string.dialog_update, serverVerName));
        setButton(R.id.btn_dialog_cancel, R.string.dialog_cancel, v -> dismiss());
        setButton(R.id.btn_dialog_ok, R.string.dialog_ok, v -> {
            dismiss();
            listener.doUpdate(type);
        });
    }

    public interface DoUpdateListener {
        void doUpdate(int type);
    }
}
