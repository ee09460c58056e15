package zalvotia.net.cn.aibrush.dialog.base;

import zalvotia.net.cn.aibrush.R;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Base of the app's dialogs: a Dialog without a title showing a layout, by default
 * dialog_message (title, message, input, cancel and OK, each hidden until set).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.layout.dialog_message);
    }

    public BaseDialog(Context context, int layout) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }

    /** Shows text in the TextView id, or hides it when the text is empty. */
    protected void setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Shows the button id with its text and click listener. */
    protected void setButton(int id, int text, View.OnClickListener listener) {
        setText(id, getContext().getText(text));
        findViewById(id).setOnClickListener(listener);
    }

    /** Listener of a dialog that sends the user to the app's system settings. */
    public interface OnSettingListener {
        void toSettings();

        void cancel();
    }
}
