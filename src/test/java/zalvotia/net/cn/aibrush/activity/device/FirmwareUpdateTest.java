package zalvotia.net.cn.aibrush.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.AppDriver;
import launcher.AppRunner;
import zalvotia.net.cn.aibrush.AppSteps;
import zalvotia.net.cn.aibrush.TestServer;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushManagerCallbacks;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushService;
import zalvotia.net.cn.updatelibrary.bean.UpdateBean;
import zalvotia.net.cn.updatelibrary.impl.OnUpdateListener;

/**
 * Firmware: My device's row (its bundled-image path is off in this app), the toothbrush service's
 * update of the connected brush, and the download of an update file.
 */
@RunWith(AppRunner.class)
public class FirmwareUpdateTest {
    private AppDriver app;
    private final List<String> events = new ArrayList<>();
    private ToothbrushService.ToothbrushBinder binder;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /** Records the calls on a listener interface. */
    private <T> T recorder(Class<T> type) {
        // A dynamic proxy: equals answers by identity, and every other call is logged as its name
        // plus Arrays.toString of its arguments, such as onProgressChange[100.0] or
        // isDownloadSuccess[].
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, m, args) ->
                m.getName().equals("equals") ? proxy == args[0] : events.add(m.getName() + (args == null ? "" : Arrays.toString(args)))));
    }

    private boolean downloaded() {
        // isDownloadSuccess is the last callback UpdateBean posts, so its arrival ends the wait.
        return events.stream().anyMatch(e -> e.startsWith("isDownloadSuccess"));
    }

    @Test
    public void theServiceUpdatesTheBrushAndAFileDownloads() throws Exception {
        app = AppSteps.signedUp();
        AppSteps.bindBrush(app);
        app.click("rl_me_my_device");
        assertTrue(app.dump().contains("BY02H4S1.8_20190716"));
        app.click("my_device_update");
        assertEquals("The firmware is up to date", ShadowToast.getTextOfLatestToast());
        app.back();

        app.front().bindService(new Intent(app.front(), ToothbrushService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (ToothbrushService.ToothbrushBinder) service;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Lets the binding complete, so binder is set before use.
        app.settle(100);
        binder.addCallbacks(recorder(ToothbrushManagerCallbacks.class));
        // An ASCII header naming the new version, zero-padded to 3000 bytes; the brush must
        // receive it byte for byte.
        byte[] image = Arrays.copyOf("AIBRUSH-FW:BY02H4S3.0_20200731\0".getBytes(StandardCharsets.US_ASCII), 3000);
        binder.startUpdate(new ByteArrayInputStream(image));
        app.settle(2000);
        assertArrayEquals(image, app.brush.getReceivedImage());
        assertTrue(events.toString(), events.contains("onProgressChange[100.0]") && events.contains("onOtaSuccess"));
        binder.reboot();
        app.settle(1000);
        assertEquals("BY02H4S3.0_20200731", app.brush.getVersion());

        events.clear();
        String url = AppSteps.put("firmware/BY02H4S3.0_20200731.img", image);
        new UpdateBean.UpdateBuilder().setUpdateUrl(url).setFilePath("AiBrush/update").setSaveName("BY02H4S3.0_20200731")
                .setFileType(".img").setUpdateListener(recorder(OnUpdateListener.class)).build().downloadFile();
        // The download runs on its own thread and posts to the main looper, so the looper is run
        // until the result arrives.
        TestServer.idleUntil(this::downloaded);
        // The final 100 is posted just before the result, so it is the second-to-last event.
        assertEquals("onDownloadProgress[100]", events.get(events.size() - 2));
        // Strips the method name and brackets, leaving the saved path.
        String path = events.get(events.size() - 1).replaceAll("^isDownloadSuccess\\[|\\]$", "");
        assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));

        events.clear();
        // Nothing is expected to listen on port 1, so the download fails before any progress and
        // the only event carries an empty path.
        new UpdateBean.UpdateBuilder().setUpdateUrl("http://localhost:1/none.img").setFilePath("AiBrush/update").setSaveName("none")
                .setFileType(".img").setUpdateListener(recorder(OnUpdateListener.class)).build().downloadFile();
        TestServer.idleUntil(this::downloaded);
        assertEquals("[isDownloadSuccess[]]", events.toString());
    }
}
