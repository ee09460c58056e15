/*
 * Downloads one file over HTTP on a background thread and reports to an OnUpdateListener on the
 * main thread. UpdateBuilder fills the fields of a single instance. downloadFile() then resolves
 * the directory and streams the response into the file, posting percentages through a main-looper
 * Handler. Finally it posts the saved path, or an empty string after an IO failure.
 */
package zalvotia.net.cn.updatelibrary.bean;

import zalvotia.net.cn.updatelibrary.impl.OnUpdateListener;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A file download built with UpdateBuilder: downloadFile() fetches the URL on a background thread
 * into filePath (relative to the external storage directory, created when missing) as
 * saveName + fileType, and reports progress and the result to the listener on the main thread.
 */
public class UpdateBean {
    private static final String TAG = "UpdateBean";
    private String mUpdateUrl;
    private String mFilePath;
    private String mSaveName;
    private String mFileType;
    private OnUpdateListener mListener;

    public void downloadFile() {
        // Bound to the main looper, so callbacks land on the main thread whichever thread calls
        // downloadFile.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // An absolute filePath is used as given; a relative one goes under external storage.
            File dir = new File(mFilePath).isAbsolute() ? new File(mFilePath)
                    : new File(Environment.getExternalStorageDirectory(), mFilePath);
            File file = new File(dir, mSaveName + mFileType);
            String path = "";
            try {
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(mUpdateUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // A status other than 200 goes through the IOException path, so it also gets the
                // cleanup and the empty-path callback.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int last = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Posts only when the whole percent changes, so a 3000-byte file read in
                        // one chunk posts just 100; with an unknown length every post is 0.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            handler.post(() -> mListener.onDownloadProgress(progress));
                        }
                    }
                    // Ensures a final 100 precedes the result, even when the length was unknown.
                    if (last != 100) {
                        handler.post(() -> mListener.onDownloadProgress(100));
                    }
                }
                path = file.getAbsolutePath();
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + e);
                // Removes what was written, so a failure leaves no partial file.
                file.delete();
            }
            // The lambda cannot capture path, which is reassigned, so it gets this final copy.
            String result = path;
            handler.post(() -> mListener.isDownloadSuccess(result));
        }).start();
    }

    public static class UpdateBuilder {
        /**
         * Every setter writes into this one instance and build() returns it, so setters called
         * after build() still change the built bean.
         */
        private final UpdateBean mBean = new UpdateBean();

        public UpdateBuilder setUpdateUrl(String updateUrl) {
            mBean.mUpdateUrl = updateUrl;
            return this;
        }

        public UpdateBuilder setFilePath(String filePath) {
            mBean.mFilePath = filePath;
            return this;
        }

        public UpdateBuilder setSaveName(String saveName) {
            mBean.mSaveName = saveName;
            return this;
        }

        public UpdateBuilder setFileType(String fileType) {
            mBean.mFileType = fileType;
            return this;
        }

        public UpdateBuilder setUpdateListener(OnUpdateListener listener) {
            mBean.mListener = listener;
            return this;
        }

        public UpdateBean build() {
            return mBean;
        }
    }
}
