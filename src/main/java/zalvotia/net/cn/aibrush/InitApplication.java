/*
 * Application subclass that stores itself in a static field for getInstance and sets up the app at
 * startup: it turns the logging flag off, creates file directories, builds the private working
 * folder, applies the default language and seeds an image signature. getAvatarImagePath calls
 * createFile on every call, so the working path is set and the folder exists before the avatar
 * path is built. sendEmailTime and the image signature are plain values that other code reads and
 * replaces through the getters and setters.
 */
package zalvotia.net.cn.aibrush;

import zalvotia.net.cn.aibrush.base.LocalReceiver;
import zalvotia.net.cn.toothbrushlibrary.utils.FileUtils;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.app.Application;

import java.io.File;

public class InitApplication extends Application {

    public long getSendEmailTime() {
        return sendEmailTime;
    }

    public void setSendEmailTime(long sendEmailTime) {
        this.sendEmailTime = sendEmailTime;
    }

    private long sendEmailTime;
    private static InitApplication instance;
    private String workingPath;
    private String mAvatarImagePath;
    private static final String TAG = InitApplication.class.getSimpleName();
    private String mImgSignature;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        L.isDebug = false;
        FileUtils.createFileDirectories(FileUtils.FILE_DIR);
        createFile();
        LocalReceiver.setDefaultLanguage(this,"");
        // The signature starts as the startup time in milliseconds as a string, and
        // setImgSignature replaces it.
        mImgSignature = String.valueOf(System.currentTimeMillis());
    }

    public String getWorkingPath() {
        return workingPath;
    }

    public String getImgSignature() {
        return mImgSignature;
    }

    public void setImgSignature(String mImgSignature) {
        this.mImgSignature = mImgSignature;
    }

    public String getAvatarImagePath() {
        createFile();
        mAvatarImagePath = workingPath + "avatar.jpg";
        return mAvatarImagePath;
    }


    public void createFile() {
        workingPath = getFilesDir().getPath()+ File.separatorChar + File.separator+ "AiBrush" + File.separator;
        makeDirs(workingPath);

    }

    /**
     * The File is returned in every case, including when mkdirs does not create anything, so
     * callers must check for themselves whether the directory exists.
     */
    public File makeDirs(String path) {
        File dirs = new File(path);
        if (dirs.exists()) {
            if (!dirs.isDirectory()) {
                dirs.mkdirs();
            }
        } else {
            dirs.mkdirs();
        }
        return dirs;
    }

    public static synchronized InitApplication getInstance() {
        return instance;
    }
}
