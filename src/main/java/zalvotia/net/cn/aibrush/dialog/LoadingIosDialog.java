package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;

/**
 * A spinner with "Loading…" shown while a request runs; a tap outside does not close it.
 */
public class LoadingIosDialog extends BaseDialog {

    public LoadingIosDialog(Context context) {
        super(context, R.layout.dialog_loading_ios);
        setCanceledOnTouchOutside(false);
    }
}
