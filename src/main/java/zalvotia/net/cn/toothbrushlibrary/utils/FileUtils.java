package zalvotia.net.cn.toothbrushlibrary.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's file folder, and the reader of a firmware image for OtaManager: the whole image with
 * its CRC byte (XOR of all bytes) appended, handed out in blocks and chunks.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    public static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "AiBrush" + File.separator;

    private InputStream inputStream;
    private byte[] bytes;

    public static void createFileDirectories(String dir) {
        File file = new File(dir);
        if (!file.exists() && !file.mkdirs()) {
            L.e(TAG, "createFileDirectories failed: " + dir);
        }
    }

    /** A file name relative to FILE_DIR, or an absolute path. */
    public FileUtils(String filename) throws IOException {
        this(new FileInputStream(filename.startsWith(File.separator) ? new File(filename) : new File(FILE_DIR, filename)));
    }

    public FileUtils(InputStream inputStream) throws IOException {
        this.inputStream = inputStream;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte crc = 0;
        for (byte b : out.toByteArray()) {
            crc ^= b;
        }
        out.write(crc);
        bytes = out.toByteArray();
    }

    /** Image length with the CRC byte. */
    public int getLength() {
        return bytes.length;
    }

    /** Bytes from offset, at most length of them. */
    public byte[] read(int offset, int length) {
        int n = Math.max(0, Math.min(length, bytes.length - offset));
        byte[] part = new byte[n];
        System.arraycopy(bytes, offset, part, 0, n);
        return part;
    }

    public void close() {
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            L.e(TAG, "close: " + e.getMessage());
        }
        inputStream = null;
    }
}
