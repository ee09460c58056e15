package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.xw.repo.BubbleSeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.AiBrushServer;
import stubs.toothbrush.SimulatedToothbrush;
import zalvotia.net.cn.aibrush.utils.HttpUtils;
import zalvotia.net.cn.aibrush.utils.ProductConfig;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushService;

/**
 * Runs the app as Android would under Robolectric: the launcher activity first, then every
 * activity the app starts, with their results handed back; it stands in for the phone's other apps
 * (camera, gallery, crop) when told to answer them. Used by the start command and by the tests.
 */
public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private static File serverData() {
        String folder = System.getProperty("launcher.serverData");
        return folder == null ? null : new File(folder);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Object[]> requests = new ArrayList<>(); // {requester, started, requestCode}
    private Object[] external; // {requester, intent, requestCode}
    private int toasts;
    private int notifications;
    public final SimulatedToothbrush brush = new SimulatedToothbrush(SimulatedToothbrush.DEFAULT_ADDRESS);
    private AiBrushServer server;
    private ServiceController<ToothbrushService> service;

    /** Starts the server stand-in when none answers, the brush and Bluetooth, then the launcher activity. */
    public AppDriver start() throws IOException {
        freshProcess();
        URI uri = URI.create(ProductConfig.SERVER_URL);
        try (Socket ignored = new Socket(uri.getHost(), uri.getPort())) {
            System.out.println("server: " + ProductConfig.SERVER_URL);
        } catch (IOException e) {
            server = new AiBrushServer(uri.getPort(), serverData()).start();
            System.out.println("server stand-in started: " + server.getBaseUrl());
        }
        // What a phone with Bluetooth LE gives the app: the feature, the adapter on, and the
        // toothbrush service bound as Android would create it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bindToothbrushService();
        brush.advertise();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle(1000);
        return this;
    }

    /**
     * Robolectric keeps static fields from one test to the next in a sandbox; a new process starts
     * without the app's singletons that hold the old application's context.
     */
    public static void freshProcess() {
        try {
            for (String[] field : new String[][]{{"zalvotia.net.cn.aibrush.dao.DBHelper", "instance"},
                    {"zalvotia.net.cn.aibrush.alarm.AlarmUtils", "sInstance"}}) {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            // androidx's FileProvider keeps the folders of the first app it served.
            Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            roots.set(null, new java.util.HashMap<>());
            // ButterKnife turns clicks back on by a message the ended run may not have handled.
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        if (server != null) server.stop();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
            collectFinished();
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                ActivityController<? extends Activity> kept = null; // SINGLE_TOP: it gets the intent, those above end
                for (ActivityController<? extends Activity> c : stack) {
                    if (kept != null) c.get().finish();
                    else if (c.get().getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) kept = c;
                    else if (c.get().getClass() == cls) c.get().finish();
                }
                if (kept != null) kept.newIntent(intent);
                collectFinished();
                if (kept != null) return;
                top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            }
            if (top != null) top.pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            if (top != null) top.stop();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app for ms of its clock, letting background replies arrive, and follows its activities. */
    public void settle(long ms) {
        for (long t = 0; t <= ms; t += 50) {
            waitForServer();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            followActivities();
        }
        waitForServer();
    }

    /**
     * Lets the app's server calls in flight finish in real time (up to 10 s), so that the replies
     * come within the simulated time they would take on a phone, however slow this machine is, and
     * no call started while settling is still on its way when the caller goes on.
     */
    private void waitForServer() {
        try {
            Field field = HttpUtils.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
            long end = System.currentTimeMillis() + 10000;
            do {
                Thread.sleep(5);
            } while (executor.getTaskCount() > executor.getCompletedTaskCount() && System.currentTimeMillis() < end);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void followActivities() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Activity requester = front();
            ShadowActivity.IntentForResult forResult = requester == null ? null
                    : shadowOf(requester).getNextStartedActivityForResult();
            int code = forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                external = new Object[]{requester, next, code};
                System.out.println("external app asked: " + next.getAction() + " " + (next.getData() == null ? "" : next.getData()));
                continue;
            }
            open(next);
            if (code >= 0) requests.add(new Object[]{requester, front(), code});
        }
        collectFinished();
    }

    private void collectFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            c.pause().stop().destroy();
            for (Object[] r : new ArrayList<>(requests)) {
                if (r[1] != c.get()) continue;
                requests.remove(r);
                ShadowActivity done = shadowOf(c.get());
                shadowOf((Activity) r[0]).callOnActivityResult((Integer) r[2], done.getResultCode(), done.getResultIntent());
            }
            if (wasFront && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** A later launch of the app: its activities end and the launcher activity starts again, in a new process. */
    public void relaunch() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) c.get().finish();
        collectFinished();
        ShadowDialog.reset(); // the ended process's dialogs are gone with it
        freshProcess();
        bindToothbrushService();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(1000);
    }

    /** The toothbrush service as Android creates it for the app's process; the old one ends with its link. */
    private void bindToothbrushService() {
        if (service != null) service.destroy();
        service = Robolectric.buildService(ToothbrushService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ToothbrushService.class),
                service.get().onBind(null));
    }

    /** Turns Bluetooth on or off, as the phone's settings do, telling the app. */
    public void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        for (int state : on ? new int[]{BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}
                : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF}) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        settle(500);
    }

    /** Fires the next alarm the app has set, as its time had come; false when none is set. */
    public boolean fireAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) return false;
        alarms.fireAlarm(next);
        settle(500);
        return true;
    }

    /** Answers the pending camera, gallery or crop request with the image file. */
    public void answer(File image) throws IOException {
        if (external == null) throw new IllegalStateException("no app was asked");
        Intent asked = (Intent) external[1];
        Intent result = new Intent();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(image.toPath()));
            }
            result.setData(output);
        } else {
            result.setData(Uri.fromFile(image));
        }
        Activity requester = (Activity) external[0];
        int code = (Integer) external[2];
        external = null;
        shadowOf(requester).callOnActivityResult(code, Activity.RESULT_OK, result);
        settle(500);
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) roots.add(d.getWindow().getDecorView());
        if (front() == null) return roots;
        ShadowWindowManagerImpl windows = Shadow.extract(front().getWindowManager()); // shown popup windows
        for (View v : windows.getViews()) if (v.getClass().getName().startsWith("android.widget.PopupWindow")) roots.add(0, v);
        roots.add(front().getWindow().getDecorView());
        return roots;
    }

    /** The shown view with the id name ("tv_login", or "android:id/button1"), dialogs first. */
    public View view(String name) {
        int id = name.contains(":") ? app.getResources().getIdentifier(name, null, null)
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** Taps the named view as a finger does (see tap). */
    public void click(String name) {
        tap(view(name));
        settle(500);
    }

    /** Taps the shown text (a line break in it as a space) as a finger does (see tap). */
    public void clickText(String text) {
        for (View root : roots()) {
            View v = findText(root, text);
            if (v != null && tap(v)) {
                settle(500);
                return;
            }
        }
        throw new IllegalArgumentException("no text " + text);
    }

    /**
     * Clicks the nearest view from v up that takes a finger's tap: a clickable view, or a list
     * item through its list. False when none does.
     */
    private boolean tap(View v) {
        for (View child = v; ; child = (View) child.getParent()) {
            if (child.isClickable()) {
                child.performClick();
                return true;
            }
            ViewParent parent = child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return true;
            }
            if (!(parent instanceof View)) return false;
        }
    }

    private View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // A line break in the shown text matches a space, as a command line can't hold one.
        if (v instanceof TextView && text.replace('\n', ' ').equals(((TextView) v).getText().toString().replace('\n', ' '))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void type(String name, String text) {
        ((EditText) view(name)).setText(text);
        settle(100);
    }

    /** Sets a time picker to HH:MM, or drags a seek bar with a finger (down, move, up) to the value. */
    public void set(String name, String value) {
        View v = view(name);
        if (v instanceof TimePicker) {
            String[] time = value.split(":");
            ((TimePicker) v).setHour(Integer.parseInt(time[0]));
            ((TimePicker) v).setMinute(Integer.parseInt(time[1]));
        } else {
            BubbleSeekBar bar = (BubbleSeekBar) v;
            int wanted = Integer.parseInt(value);
            long now = SystemClock.uptimeMillis();
            float x = 0, y = v.getHeight() / 2f;
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            while (bar.getProgress() != wanted && x < v.getWidth()) {
                v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, ++x, y, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            if (bar.getProgress() != wanted) throw new IllegalArgumentException(name + " has no value " + value + "; the finger left it at " + bar.getProgress());
        }
        settle(100);
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) d.cancel();
        else front().onBackPressed();
        settle(500);
    }

    /** The front screen: activity, shown texts, new toasts and notifications. */
    public String dump() {
        StringBuilder sb = new StringBuilder("screen: ").append(front() == null ? "-" : front().getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            if (root != roots().get(roots().size() - 1)) sb.append("dialog:\n");
            texts(root, sb);
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notifications < all.size(); notifications++) sb.append("notification: ").append(all.get(notifications).tickerText).append('\n');
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) + ": " : "";
            sb.append("  ").append(id).append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Saves the front screen, with a shown dialog over it, as a PNG. */
    public void shot(File file) throws IOException {
        View decor = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
