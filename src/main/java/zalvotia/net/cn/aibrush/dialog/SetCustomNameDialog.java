/*
 * Edits a custom mode's name in a text field that starts with the current name and the cursor at
 * its end. Cancel only closes the dialog. OK trims the text, so a name of only spaces counts as
 * empty and the dialog stays open.
 */
package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Names the custom mode. OK with a non-empty name closes it and calls listener.ok(name); an empty
 * name keeps it open.
 */
public class SetCustomNameDialog extends BaseDialog {

    public SetCustomNameDialog(Context context, String name, OnSetNameListener listener) {
        super(context);
        EditText etName = findViewById(R.id.et_dialog_input);
        etName.setVisibility(View.VISIBLE);
        etName.setHint(R.string.dialog_custom_name_hint);
        etName.setText(name);
        // Places the cursor after the text so typing continues the given name.
        etName.setSelection(etName.length());
        setText(R.id.tv_dialog_title, context.getText(R.string.dialog_custom_name));
        setButton(R.id.btn_dialog_cancel, R.string.dialog_cancel, v -> dismiss());
        setButton(R.id.btn_dialog_ok, R.string.dialog_ok, v -> {
            // "  Morning " becomes "Morning"; "   " becomes empty, so ok() is not called.
            String text = etName.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                dismiss();
                listener.ok(text);
            }
        });
    }

    public interface OnSetNameListener {
        void ok(String name);
    }
}
