package zalvotia.net.cn.aibrush.utils;

import zalvotia.net.cn.aibrush.InitApplication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** The avatar file and the crop intent. */
public class PhotoUtils {
    /** Crops in to a size x size square written to out. */
    public static Intent startPhotoZoom(Uri in, Uri out, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(in, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", size)
                .putExtra("outputY", size)
                .putExtra("return-data", false)
                .putExtra("outputFormat", "JPEG")
                .putExtra(MediaStore.EXTRA_OUTPUT, out);
        return intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static Intent startPhotoZoom(Uri in, String outPath, int size) {
        return startPhotoZoom(in, Uri.fromFile(new File(outPath)), size);
    }

    public static String getAvatarImagePath(Context context) {
        return InitApplication.getInstance().getAvatarImagePath();
    }
}
