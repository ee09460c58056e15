package zalvotia.net.cn.updatelibrary.impl;

/**
 * Callbacks of a firmware update check and download, all on the main thread.
 */
public interface OnUpdateListener {
    /** The installed firmware is the newest, serverVerName. */
    void isLatest(String serverVerName);

    /** A newer firmware can be installed the given way (0 Bluetooth, 1 flash). */
    void startUpdate(int type);

    /** Download progress, 0..100. */
    void onDownloadProgress(int progress);

    /** The downloaded file's path, or "" when the download failed. */
    void isDownloadSuccess(String path);
}
