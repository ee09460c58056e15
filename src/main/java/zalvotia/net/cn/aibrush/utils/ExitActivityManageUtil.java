package zalvotia.net.cn.aibrush.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Weak references to the open activities, to close them all at once. */
public class ExitActivityManageUtil {
    private static final ExitActivityManageUtil INSTANCE = new ExitActivityManageUtil();
    private final List<WeakReference<? extends Activity>> mActivities = new ArrayList<>();

    public static ExitActivityManageUtil getInstance() {
        return INSTANCE;
    }

    public void addActivity(WeakReference<? extends Activity> activity) {
        for (Iterator<WeakReference<? extends Activity>> it = mActivities.iterator(); it.hasNext(); ) {
            if (isGone(it.next().get())) {
                it.remove();
            }
        }
        mActivities.add(activity);
    }

    /** The last added activity still open, or null. */
    public Activity getTopActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (!isGone(activity)) {
                return activity;
            }
        }
        return null;
    }

    /** Finishes every added activity. */
    public void exitActivity() {
        for (WeakReference<? extends Activity> reference : mActivities) {
            Activity activity = reference.get();
            if (!isGone(activity)) {
                activity.finish();
            }
        }
        mActivities.clear();
    }

    /** Same as exitActivity (the logout path, before it clears the task). */
    public void clearActivity() {
        exitActivity();
    }

    private static boolean isGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
