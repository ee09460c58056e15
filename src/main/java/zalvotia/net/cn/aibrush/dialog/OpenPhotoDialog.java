/*
 * Shows a dialog pinned to the bottom of the screen with three buttons that only forward their
 * clicks to the listener, passing the clicked view. The dialog does not dismiss itself, so each
 * listener method has to close it.
 */
package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Bottom dialog choosing the avatar source: album, camera or cancel. The listener closes it.
 */
public class OpenPhotoDialog extends BaseDialog {

    public OpenPhotoDialog(Context context, DialogListener listener) {
        super(context, R.layout.dialog_open_photo);
        // Moves the dialog's window to the bottom edge instead of the centre.
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.btn_open_photo).setOnClickListener(listener::onOpenPhotoListener);
        findViewById(R.id.btn_open_camera).setOnClickListener(listener::onOpenCameraListener);
        findViewById(R.id.btn_open_cancel).setOnClickListener(listener::onCancelListener);
    }

    public interface DialogListener {
        void onCancelListener(View view);

        void onOpenPhotoListener(View view);

        void onOpenCameraListener(View view);
    }
}
