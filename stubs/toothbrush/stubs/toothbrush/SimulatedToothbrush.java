/*
 * SimulatedToothbrush: a stand-in for the real AiBrush toothbrush (a device, not app code). Tests and
 * the app's start under Robolectric install it on the Bluetooth adapter's device for its address;
 * it keeps its own state (settings, battery, brushing records, clock, pairing, firmware) and answers
 * the app's BLE protocol and OTA (stubs/toothbrush/PROTOCOL.md) through Robolectric's Bluetooth
 * shadows. It encodes and decodes its own bytes, independent of the app's ToothbrushBleConfig, so a
 * fault on either side shows.
 */
package stubs.toothbrush;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimulatedToothbrush {
    public static final String DEFAULT_ADDRESS = "C0:FF:EE:00:00:01";
    public static final String DEFAULT_NAME = "AiBrush";

    static final UUID SERVICE = uuid16("f9b0"), WRITE = uuid16("f9b1"), NOTIFY = uuid16("f9b2"),
            CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), OTA_SERVICE = uuid16("fef5"),
            MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34"),
            GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651"),
            PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31"),
            PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2"),
            SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    private static final Pattern PACKED_VERSION = Pattern.compile("(.{6})S(\\d+)\\.(\\d)_(\\d{4})(\\d{2})(\\d{2})");
    private static final Pattern PLAIN_VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");
    private static final String FW_PREFIX = "AIBRUSH-FW:";

    /** One stored brushing session, the 20-byte WorkData of the protocol. */
    public static class Record {
        public int mode, presetId, freqLevel, dutyLevel, duration, workTime, left, right, overPowerCount, overPowerTime;
        public Calendar start;

        /** Creates a record; start is the session's start time. */
        public Record(int mode, int presetId, int freqLevel, int dutyLevel, int duration, int workTime,
                      int left, int right, int overPowerCount, int overPowerTime, Calendar start) {
            this.mode = mode; this.presetId = presetId; this.freqLevel = freqLevel; this.dutyLevel = dutyLevel;
            this.duration = duration; this.workTime = workTime; this.left = left; this.right = right;
            this.overPowerCount = overPowerCount; this.overPowerTime = overPowerTime; this.start = start;
        }

        byte[] encode() {
            Calendar c = start;
            return bytes(mode, presetId, freqLevel, dutyLevel, duration, workTime >> 8, workTime, left >> 8, left,
                    right >> 8, right, overPowerCount, overPowerTime >> 8, overPowerTime,
                    c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        }
    }

    private final String address;
    private String version = "BY02H4S1.8_20190716";
    private int mode = 1, presetId = 1, freqLevel = 1, dutyLevel = 1, duration = 7;
    private byte workState = 0, chargerState = 0x01, batteryState = 0x01;
    private int millivolts = 3900, maxElectricity = 500, capacity = 2000;
    private final List<Record> records = new ArrayList<>();
    private Calendar clock, lastStart;
    private long clockSetAt;
    private Long pairTime;
    private final int[][] gears = {{1, 2, 3, 4, 5}, {1, 2, 3}};
    // OTA: bytes received since MEM_DEV start, block size and bytes of the current block
    private final ByteArrayOutputStream otaBuffer = new ByteArrayOutputStream();
    private int blockSize, blockReceived;
    private byte[] verifiedImage, receivedImage;
    private Link link;

    /** A brush with the given Bluetooth address and default state. */
    public SimulatedToothbrush(String address) {
        this.address = address;
    }

    /** Installs the brush on the adapter's cached device for its address and returns that device. */
    public BluetoothDevice install() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(DEFAULT_NAME);
        shadow.setGattConnectionInterceptor(this::onNewGattConnection);
        return device;
    }

    /**
     * Installs the brush and advertises it: LE scans started later find it, and running ones get it
     * now (Robolectric's scanner only hands stored results to scans as they start).
     */
    public void advertise() {
        ScanResult result = new ScanResult(install(), null, -50, 0L);
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback c : scanner.getScanCallbacks()) c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }

    /** Stores a brushing record. */
    public void addRecord(Record r) { records.add(r); }

    /** Stores a record with the current settings, started its length before now by the brush's clock (a fixed time before one is set). */
    public void addRecord(int workTime, int left, int right) { records.add(record(workTime, left, right)); }

    /** When connected, notifies 0x0C with a session of the current settings that ends now (not stored). */
    public void finishSession(int workTime, int left, int right) {
        if (isConnected()) notifyFrame(0x0C, record(workTime, left, right).encode());
    }

    /** Notifies 0x05 [5] (switched off) and then disconnects, after the app's reaction was answered. */
    public void switchOff() {
        if (!isConnected()) return;
        notifyFrame(0x05, bytes(5));
        final Link l = link;
        // the second post lands behind the replies to what the app writes when it gets 0x05
        post(() -> post(() -> disconnect(l)));
    }

    /** Whether an app is connected. */
    public boolean isConnected() { return link != null && link.connected; }
    /** The brush's Bluetooth address. */
    public String getAddress() { return address; }
    /** Current mode. */
    public int getMode() { return mode; }
    /** Current preset id. */
    public int getPresetId() { return presetId; }
    /** Current frequency level. */
    public int getFreqLevel() { return freqLevel; }
    /** Current duty level. */
    public int getDutyLevel() { return dutyLevel; }
    /** Current duration level (1..25, 7 = 120 s). */
    public int getDuration() { return duration; }
    /** Number of stored brushing records. */
    public int getRecordCount() { return records.size(); }
    /** Firmware version string. */
    public String getVersion() { return version; }
    /** Stored pairing time in ms, or null when unpaired. */
    public Long getPairTime() { return pairTime; }
    /** Stores a pairing time (null = unpaired). */
    public void setPairTime(Long pairTime) { this.pairTime = pairTime; }
    /**
     * The clock: the time the last SYNC_TIME set, running on since then at the pace of the phone's
     * clock (System.currentTimeMillis, which the app reads for a usage reset); null before one.
     */
    public Calendar getClock() {
        if (clock == null) return null;
        Calendar now = (Calendar) clock.clone();
        now.add(Calendar.MILLISECOND, (int) (System.currentTimeMillis() - clockSetAt));
        return now;
    }
    /** Bytes of the last complete OTA image without its CRC byte, or null. */
    public byte[] getReceivedImage() { return receivedImage; }
    /** Sets the work state byte (0 idle, 1 working, 2 charging, 3 battery low, 4 full). */
    public void setWorkState(byte workState) { this.workState = workState; }

    /** Sets the battery voltage and charger/battery states. */
    public void setBattery(int millivolts, byte chargerState, byte batteryState) {
        this.millivolts = millivolts; this.chargerState = chargerState; this.batteryState = batteryState;
    }

    /** Sets the firmware version ("AAAAAAS1.8_20190716" or "major.minor.patch"). */
    public void setVersion(String version) {
        if (!validVersion(version)) throw new IllegalArgumentException("Bad version " + version);
        this.version = version;
    }

    /**
     * A session of the current settings that ends now: it started workTime seconds earlier, and at
     * least a second after the session before it, so that sessions made at once keep starts of their own.
     */
    private Record record(int workTime, int left, int right) {
        Calendar start = clock != null ? getClock() : new GregorianCalendar(2021, Calendar.MARCH, 4, 5, 6, 7);
        start.add(Calendar.SECOND, -workTime);
        if (lastStart != null && start.getTimeInMillis() < lastStart.getTimeInMillis() + 1000) {
            start = (Calendar) lastStart.clone();
            start.add(Calendar.SECOND, 1);
        }
        lastStart = start;
        return new Record(mode, presetId, freqLevel, dutyLevel, duration, workTime, left, right, 0, 0, start);
    }

    // ---- connection ----

    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = Shadow.extract(gatt);
        Link l = new Link(gatt, sg.getGattCallback());
        BluetoothGattService main = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int rw = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        int wnr = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        l.write = characteristic(main, WRITE, rw | wnr, false);
        l.notify = characteristic(main, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
        BluetoothGattService ota = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(ota, MEM_DEV, rw, false);
        characteristic(ota, GPIO_MAP, rw, false);
        characteristic(ota, PATCH_LEN, rw, false);
        characteristic(ota, PATCH_DATA, BluetoothGattCharacteristic.PROPERTY_WRITE | wnr, false);
        l.status = characteristic(ota, SERV_STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
        sg.addDiscoverableService(main);
        sg.addDiscoverableService(ota);
        sg.allowCharacteristicNotification(l.notify);
        sg.allowCharacteristicNotification(l.status);
        sg.setGattCallback(l);
        link = l;
        // The app keeps the gatt only after connectGatt returns: connect later, on the main looper.
        post(gatt::connect);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService s, UUID uuid, int props, boolean ccc) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, props,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (ccc) c.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        return c;
    }

    private void disconnect(Link l) {
        ShadowBluetoothGatt sg = Shadow.extract(l.gatt);
        // through the shadow (so it knows) -> Link -> app.onConnectionStateChange(STATE_DISCONNECTED)
        if (l.connected && sg.isConnected()) l.gatt.disconnect();
    }

    /** One GATT connection: wraps the app's callback, forwards every event and lets the brush react. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        BluetoothGattCharacteristic write, notify, status;
        boolean connected;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) { this.gatt = gatt; this.app = app; }

        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
            write.setValue(encodeVersion(version)); // the app reads f9b1 inside its onServicesDiscovered
            app.onServicesDiscovered(g, status);
        }

        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // The brush takes the bytes before it acknowledges them: the app sends its next OTA
            // chunk from inside the acknowledgement.
            byte[] v = c.getValue() == null ? new byte[0] : c.getValue().clone();
            if (c.getUuid().equals(WRITE)) handleFrame(v);
            else handleOta(c.getUuid(), v);
            app.onCharacteristicWrite(g, c, status);
        }

        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** Posts one notification on the main looper; it is dropped if the link is gone by then. */
    private void notifyValue(final BluetoothGattCharacteristic c, final byte[] value) {
        final Link l = link;
        if (l == null) return;
        post(() -> {
            if (!l.connected) return;
            c.setValue(value);
            l.app.onCharacteristicChanged(l.gatt, c, value); // the default calls the 2-argument form
        });
    }

    private void notifyFrame(int type, byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x5A; f[1] = (byte) type; f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        f[f.length - 1] = sum(f, f.length - 1);
        notifyValue(link.notify, f);
    }

    private void notifyText(int type, String text) { notifyFrame(type, text.getBytes(StandardCharsets.US_ASCII)); }

    // ---- commands ----

    private void handleFrame(byte[] f) {
        if (f.length < 4 || (f[0] & 0xFF) != 0xA5 || (f[2] & 0xFF) + 4 != f.length || sum(f, f.length - 1) != f[f.length - 1]) {
            notifyText(0x0D, "Bad frame");
            return;
        }
        byte[] p = Arrays.copyOfRange(f, 3, f.length - 1);
        int type = f[1] & 0xFF;
        int need = type == 0x06 ? 5 : type == 0x08 ? 6 : type == 0x17 ? 8 : 0;
        boolean known = need > 0 || (type >= 0x01 && type <= 0x09) || type == 0x0B;
        if (known && p.length != need) {
            notifyText(0x0D, "Bad payload");
            return;
        }
        switch (type) {
            case 0x01:
                notifyFrame(0x08, bytes(records.size() >> 8, records.size()));
                for (int i = 0; i < records.size(); i++) {
                    byte[] wd = records.get(i).encode(), out = new byte[wd.length + 2];
                    out[0] = (byte) (i >> 8); out[1] = (byte) i;
                    System.arraycopy(wd, 0, out, 2, wd.length);
                    notifyFrame(0x0B, out);
                }
                break;
            case 0x02: notifyFrame(0x09, bytes(1)); break;
            case 0x03: records.clear(); notifyFrame(0x0A, bytes(1)); break;
            case 0x04:
            case 0x05: notifyFrame(0x03, bytes(mode, presetId, freqLevel, dutyLevel, duration, workState)); break;
            case 0x06:
                if (workState == 1) { notifyFrame(0x00, bytes(2)); break; }
                mode = p[0] & 0xFF; presetId = p[1] & 0xFF; freqLevel = p[2] & 0xFF; dutyLevel = p[3] & 0xFF; duration = p[4] & 0xFF;
                notifyFrame(0x00, bytes(1));
                break;
            case 0x07:
                notifyFrame(0x04, bytes(millivolts >> 8, millivolts, chargerState, batteryState,
                        maxElectricity >> 8, maxElectricity, capacity >> 8, capacity));
                break;
            case 0x08:
                clock = new GregorianCalendar(2000 + (p[0] & 0xFF), (p[1] & 0xFF) - 1, p[2], p[3], p[4], p[5]);
                clockSetAt = System.currentTimeMillis();
                notifyFrame(0x01, bytes(1));
                break;
            case 0x09: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(gears.length);
                for (int[] row : gears) {
                    out.write(row.length);
                    for (int v : row) out.write(v);
                }
                notifyFrame(0x0F, out.toByteArray());
                break;
            }
            case 0x0B: notifyFrame(0x02, bytes(1)); break;
            case 0x17: {
                long t = 0;
                for (byte b : p) t = (t << 8) | (b & 0xFF);
                int auth;
                if (pairTime == null) { pairTime = t; auth = 0x03; }
                else auth = pairTime == t ? 0x01 : 0x02;
                notifyFrame(0x0E, bytes(auth));
                break;
            }
            default: notifyText(0x0D, "Unknown command");
        }
    }

    // ---- OTA ----

    private void handleOta(UUID uuid, byte[] v) {
        if (uuid.equals(MEM_DEV)) {
            int mem = (int) le(v, 4);
            if (mem == 0xFE000000) {
                byte[] img = otaBuffer.toByteArray();
                byte crc = 0;
                for (int i = 0; i < img.length - 1; i++) crc ^= img[i];
                boolean ok = img.length > 0 && crc == img[img.length - 1];
                verifiedImage = ok ? Arrays.copyOf(img, img.length - 1) : null;
                if (ok) receivedImage = verifiedImage;
                notifyStatus(ok ? 0x02 : 0x04);
            } else if (mem == 0xFD000000) {
                if (verifiedImage != null) applyImage(verifiedImage);
                verifiedImage = null;
                final Link l = link;
                post(() -> disconnect(l)); // reboot
            } else if ((mem >>> 24) == 0x13) {
                otaBuffer.reset();
                blockSize = blockReceived = 0;
                verifiedImage = null;
                notifyStatus(0x10);
            } else {
                notifyStatus(0x08); // invalid memory type
            }
        } else if (uuid.equals(PATCH_LEN)) {
            blockSize = (int) le(v, 2);
            blockReceived = 0;
            if (blockSize == 0) notifyStatus(0x05);
        } else if (uuid.equals(PATCH_DATA)) {
            otaBuffer.write(v, 0, v.length);
            blockReceived += v.length;
            if (blockSize > 0 && blockReceived >= blockSize) {
                blockReceived = 0;
                notifyStatus(0x02);
            }
        } // GPIO_MAP: the ack is all
    }

    private void applyImage(byte[] img) {
        byte[] prefix = FW_PREFIX.getBytes(StandardCharsets.US_ASCII);
        if (img.length < prefix.length || !Arrays.equals(Arrays.copyOf(img, prefix.length), prefix)) return;
        int end = prefix.length;
        while (end < img.length && img[end] != 0) end++;
        String v = new String(img, prefix.length, end - prefix.length, StandardCharsets.US_ASCII);
        if (validVersion(v)) version = v;
    }

    private void notifyStatus(int value) { if (link != null) notifyValue(link.status, bytes(value)); }

    // ---- encoding ----

    static boolean validVersion(String v) {
        return v != null && (PACKED_VERSION.matcher(v).matches() || PLAIN_VERSION.matcher(v).matches());
    }

    /** Version bytes read from f9b1: 9 packed bytes or 3 bytes [major, minor, patch]. */
    static byte[] encodeVersion(String v) {
        Matcher m = PACKED_VERSION.matcher(v);
        if (m.matches()) {
            byte[] b = new byte[9];
            b[0] = (byte) (((Integer.parseInt(m.group(4)) - 2015) << 4) | Integer.parseInt(m.group(5)));
            b[1] = (byte) Integer.parseInt(m.group(6));
            b[2] = (byte) (Integer.parseInt(m.group(2)) * 10 + Integer.parseInt(m.group(3)));
            System.arraycopy(m.group(1).getBytes(StandardCharsets.US_ASCII), 0, b, 3, 6);
            return b;
        }
        m = PLAIN_VERSION.matcher(v);
        if (!m.matches()) throw new IllegalArgumentException("Bad version " + v);
        return bytes(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    private static byte sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) s += b[i] & 0xFF;
        return (byte) s;
    }

    private static long le(byte[] b, int n) {
        long v = 0;
        for (int i = Math.min(n, b.length) - 1; i >= 0; i--) v = (v << 8) | (b[i] & 0xFF);
        return v;
    }

    private static UUID uuid16(String s) { return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb"); }
}
