/*
 * Shows a message above a progress bar with the percentage as text, starting at 0%. Back does not
 * close it. Callers update both through setProgress, which clamps the value into 0..100.
 */
package zalvotia.net.cn.aibrush.dialog;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A message over a progress bar (0..100) with its percentage; it cannot be cancelled.
 */
public class SyncDialog extends BaseDialog {
    private final ProgressBar mPbSync;
    private final TextView mTvPercent;

    public SyncDialog(Context context, int message) {
        super(context, R.layout.dialog_sync);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_sync_message)).setText(message);
        mPbSync = findViewById(R.id.pb_sync);
        mTvPercent = findViewById(R.id.tv_sync_percent);
        setProgress(0);
    }

    public void setProgress(int progress) {
        // Clamped so the bar and text never leave 0..100: 150 shows 100%, and -5 shows 0%.
        progress = Math.max(0, Math.min(100, progress));
        mPbSync.setProgress(progress);
        mTvPercent.setText(progress + "%");
    }
}
