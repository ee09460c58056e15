/*
 * Puts a local file into the object store and reports back through OnOssListener. newImagePath()
 * builds a key from the user and the time, and upAvatarOss() starts an asynchronous put under that
 * key. One OSS client, built on first use, is shared by every upload of this object. The SDK calls
 * back on its own threads, and each listener call is reposted through a main-looper Handler.
 */
package zalvotia.net.cn.aibrush.activity.user.http;

import zalvotia.net.cn.aibrush.InitApplication;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.utils.ProductConfig;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads the avatar to the object store with the Aliyun OSS SDK: endpoint ProductConfig.SERVER_URL,
 * bucket ProductConfig.OSS_BUCKET, path-style, so the file lands on HTTP_SERVER_AVATAR + objectKey.
 * Progress and the result arrive on the main thread.
 */
public class OssUploadFilesUtils {
    private static final String TAG = "OssUploadFilesUtils";
    /** The store does not check signatures; the SDK only needs a key pair to sign with. */
    private static final String ACCESS_KEY_ID = "aibrush";
    private static final String ACCESS_KEY_SECRET = "aibrush";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first upload; after that every call reuses the same client and its settings.
     */
    private OSS mOss;

    public interface OnOssListener {
        void onSuccess(PutObjectRequest request);

        void onUploading(long currentSize, long totalSize);

        void onFailed(PutObjectRequest request);
    }

    /** A new object key for the user's avatar: "avatar/<userId or 0>_<millis>.jpg". */
    public String newImagePath() {
        InitApplication app = InitApplication.getInstance();
        // With no application instance or no stored id, the key uses user 0. The millisecond time
        // gives successive uploads different keys, unless two are made in the same millisecond.
        int userId = app == null ? 0 : (int) SPUtils.get(app, UserConfig.USER_ID, 0);
        return "avatar/" + userId + "_" + System.currentTimeMillis() + ".jpg";
    }

    /** Uploads the file at localPath as objectKey. */
    public void upAvatarOss(Context context, String objectKey, String localPath, final OnOssListener listener) {
        L.i(TAG, "upAvatarOss:" + objectKey);
        PutObjectRequest request = new PutObjectRequest(ProductConfig.OSS_BUCKET, objectKey, localPath);
        // Progress can fire many times, and each update is posted separately, so the listener sees
        // them in order on the main thread. listener must not be null, since none of its calls are
        // checked.
        request.setProgressCallback((req, currentSize, totalSize) ->
                mHandler.post(() -> listener.onUploading(currentSize, totalSize)));
        oss(context).asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                L.i(TAG, "upAvatarOss ok:" + result.getETag());
                mHandler.post(() -> listener.onSuccess(req));
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                // Either exception may be absent, so the log takes whichever one is set.
                L.e(TAG, "upAvatarOss failed:" + (clientException != null ? clientException : serviceException));
                mHandler.post(() -> listener.onFailed(req));
            }
        });
    }

    /**
     * synchronized so that two first uploads started on different threads cannot each build a
     * client.
     */
    private synchronized OSS oss(Context context) {
        if (mOss == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setPathStyleAccessEnable(true);
            // Connect and socket timeouts are 15000 ms each, and a failed request may be retried
            // up to 2 more times before onFailure.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxErrorRetry(2);
            // The client stays in a field, so it gets the application context when there is one
            // rather than an activity that may be destroyed.
            Context app = context.getApplicationContext();
            mOss = new OSSClient(app != null ? app : context, ProductConfig.SERVER_URL,
                    new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
        }
        return mOss;
    }
}
