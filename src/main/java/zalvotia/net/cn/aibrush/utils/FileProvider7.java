package zalvotia.net.cn.aibrush.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** content:// Uris for the app's files (res/xml/file_paths.xml). */
public class FileProvider7 {
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, "zalvotia.net.cn.aibrush.fileprovider", file);
    }

    /** Copies the content at uri (which may be destPath itself) to destPath; null when it fails. */
    public static String getFilePathString(Context context, Uri uri, String destPath) {
        File temp = new File(destPath + ".tmp");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            temp.delete();
            return null;
        }
        return temp.renameTo(new File(destPath)) ? destPath : null;
    }
}
