/*
 * Tests the toothbrush Bluetooth library through the same binder the app uses: a
 * SimulatedToothbrush is installed, ToothbrushService is started by Robolectric, and its binder
 * connects and sends commands. Recorder turns each manager callback into an entry in events.
 * Assertions read that list after idle() has run the main looper, where replies are delivered. The
 * manager from getToothbrushManager is used directly for raw commands and for reading cmdType.
 * That value changes with the firmware version reported at each connection.
 */
package zalvotia.net.cn.toothbrushlibrary.toothbrush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.toothbrush.SimulatedToothbrush;
import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.entity.GearBean;
import zalvotia.net.cn.toothbrushlibrary.entity.HistoryData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkData;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;
import zalvotia.net.cn.toothbrushlibrary.utils.ToothbrushBleConfig;

/**
 * ToothbrushManager, reached through ToothbrushService as the app binds it, against the
 * simulated toothbrush. The library needs no more than a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToothbrushManagerTest {
    private SimulatedToothbrush brush;
    private ToothbrushService.ToothbrushBinder binder;
    /**
     * Everything Recorder receives, in order; last() searches it from the end.
     */
    private final List<Object> events = new ArrayList<>();
    private final ToothbrushManager manager = ToothbrushManager.getToothbrushManager();

    @Before
    public void setUp() {
        brush = new SimulatedToothbrush(SimulatedToothbrush.DEFAULT_ADDRESS);
        brush.install();
        ToothbrushService service = Robolectric.setupService(ToothbrushService.class);
        binder = (ToothbrushService.ToothbrushBinder) service.onBind(null);
        binder.addCallbacks(new Recorder());
    }

    /**
     * Sets the version the brush will report, connects by its default address and runs the main
     * looper so connection, discovery and the version read are done before isConnected is checked.
     */
    private void connect(String version) {
        brush.setVersion(version);
        binder.connect(SimulatedToothbrush.DEFAULT_ADDRESS);
        idle();
        assertTrue(binder.isConnected());
    }

    /**
     * Runs the tasks queued on the main looper; every check that follows a command comes after
     * this call.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T last(Class<T> type) {
        // The newest match wins, so after repeated queries the most recent state is the one
        // checked.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) return (T) events.get(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events);
    }

    @Test
    public void connectReadsVersionAndSetsCmdType() {
        // The reported version decides cmdType: this one gives 0, while the one used after the
        // disconnect and reconnect gives 1.
        connect("BY02H4S1.8_20190716");
        assertTrue(events.contains("version BY02H4S1.8_20190716"));
        assertTrue(events.contains("indication"));
        assertEquals(0, manager.getCmdType());

        binder.disconnect();
        idle();
        assertFalse(binder.isConnected());
        connect("BY01H1S1.0_20170629");
        assertEquals(1, manager.getCmdType());
    }

    @Test
    public void workParametersComeBackWithModeRemapping() {
        connect("BY01H1S1.0_20170629");
        WorkState state = new WorkState();
        state.setMode((byte) 9);
        state.setPresetId((byte) 3);
        state.setFreqLevel((byte) 4);
        state.setDutyLevel((byte) 2);
        state.setDuration((byte) 10);
        binder.setWorkParam(state);
        idle();
        // The write is acknowledged as getResultState(0, 1).
        assertTrue(events.contains("result 0 1"));
        // cmdType 1 sends mode 9 as 5, and the work state's preset 3 turns it back into 9.
        assertEquals(5, brush.getMode());
        // A work-state query with no payload; the WorkState that comes back shows what the brush
        // now holds.
        manager.sendCMD(ToothbrushBleConfig.CMD_QUERY_WORK_STATE, null);
        idle();
        WorkState back = last(WorkState.class);
        assertEquals(9, back.getMode());
        assertEquals(4, back.getFreqLevel());
        assertEquals(10, back.getDuration());
    }

    @Test
    public void batteryHistoryAndNewRecord() {
        connect("BY02H4S1.8_20190716");
        binder.queryBatteryState();
        idle();
        assertEquals(3.9, last(BatteryState.class).getBattery(), 0.001);

        // The history start command reports the count of two, then each record with ids from 0, so
        // the last HistoryData is id 1 with work time 20.
        brush.addRecord(95, 50, 45);
        brush.addRecord(20, 10, 10);
        manager.sendCMD(ToothbrushBleConfig.CMD_HISTORY_START, null);
        idle();
        assertTrue(events.contains("count 2"));
        HistoryData second = last(HistoryData.class);
        assertEquals(1, second.getId());
        assertEquals(20, second.getWorkData().getWorkTime());
        // Clearing is acknowledged as operation 2, result 1, and empties the brush's store.
        manager.sendCMD(ToothbrushBleConfig.CMD_HISTORY_CLEAR, null);
        idle();
        assertTrue(events.contains("result 2 1"));
        assertEquals(0, brush.getRecordCount());

        // A session that ends while connected is pushed as WorkData without any query.
        brush.finishSession(130, 70, 60);
        idle();
        WorkData data = last(WorkData.class);
        assertEquals(130, data.getWorkTime());
        assertEquals(70, data.getLeftBrushTime());
        assertEquals(60, data.getRightBrushTime());
    }

    @Test
    public void otaTransfersTheImageAndReboots() {
        connect("BY02H4S1.8_20190716");
        byte[] image = new byte[1000];
        byte[] head = "AIBRUSH-FW:BY02H4S3.0_20200731\0".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, image, 0, head.length);
        // After the header and its NUL, every byte depends on its position, so a dropped or
        // reordered chunk fails the array comparison below.
        for (int i = head.length; i < image.length; i++) image[i] = (byte) (i * 7);
        binder.startUpdate(new ByteArrayInputStream(image));
        idle();
        assertTrue(events.toString(), events.contains("ota success"));
        // The final progress reported is 100, boxed as a Float by Recorder.
        assertEquals(100f, last(Float.class), 0.01f);
        assertArrayEquals(image, brush.getReceivedImage());

        // After reboot the brush runs the version named in the image header, and the link drops.
        binder.reboot();
        idle();
        assertEquals("BY02H4S3.0_20200731", brush.getVersion());
        assertFalse(binder.isConnected());
    }

    @Test
    public void otaRefusedWhileBrushing() {
        connect("BY02H4S1.8_20190716");
        // With work state 1 on the brush, startUpdate is refused: getResultStr reports status 3,
        // code 65532, and no success follows.
        brush.setWorkState((byte) 1);
        binder.startUpdate(new ByteArrayInputStream(new byte[100]));
        idle();
        assertTrue(events.contains("str 3 65532"));
        assertFalse(events.contains("ota success"));
    }

    @Test
    public void badPacketsAreRejected() {
        // Head 0x5A, key 0x0E (read back at index 14), length 1, one payload byte, then the
        // checksum 0x5A + 0x0E + 0x01 + 0x01 = 0x6A.
        byte[] good = {0x5A, 0x0E, 0x01, 0x01, 0x6A};
        assertEquals((byte) 1, ToothbrushBleConfig.handleBleData(good).get(14));
        byte[] badChecksum = {0x5A, 0x0E, 0x01, 0x01, 0x6B};
        byte[] badLength = {0x5A, 0x0E, 0x02, 0x01, 0x6A};
        byte[] badHead = {(byte) 0xA5, 0x0E, 0x01, 0x01, 0x6A};
        // Each malformed packet, including the lone head byte, gives an empty SparseArray rather
        // than an exception.
        for (byte[] bad : new byte[][]{badChecksum, badLength, badHead, {0x5A}}) {
            SparseArray<Object> result = ToothbrushBleConfig.handleBleData(bad);
            assertEquals(0, result.size());
        }
    }

    /**
     * Plain notices and numbers become short strings; entities and progress values are stored as
     * the objects delivered.
     */
    private class Recorder implements ToothbrushManagerCallbacks {
        public void onDeviceConnected() { events.add("connected"); }
        public void onDeviceDisconnected() { events.add("disconnected"); }
        public void onServicesDiscovered() { events.add("discovered"); }
        public void onIndicationSuccess() { events.add("indication"); }
        public void onError(String message, int errorCode) { events.add("error " + errorCode); }
        public void getVersion(String version) { events.add("version " + version); }
        public void getResultStr(int status, int code, String message) { events.add("str " + status + " " + code); }
        public void getResultState(int operation, byte result) { events.add("result " + operation + " " + result); }
        public void getWorkState(WorkState workState) { events.add(workState); }
        public void getBatteryState(BatteryState batteryState) { events.add(batteryState); }
        public void getHistoryCount(int count) { events.add("count " + count); }
        public void getHistoryData(HistoryData historyData) { events.add(historyData); }
        public void getWorkData(WorkData workData) { events.add(workData); }
        public void getAuthState(byte authState) { events.add("auth " + authState); }
        public void getGears(GearBean gearBean) { events.add(gearBean); }
        public void onProgressChange(float progress) { events.add(progress); }
        public void onOtaSuccess() { events.add("ota success"); }
    }
}
