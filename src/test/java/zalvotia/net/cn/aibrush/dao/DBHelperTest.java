/*
 * Exercises DBHelper's local storage of brushing records, alarms and the bound device, on a fresh
 * process prepared by AppDriver before each test. Records are added directly and read back through
 * usage counts, upload state and the latest record. While the test is registered on EventBus, its
 * own subscriber collects each WorkDataAddedMsgEvent. SaveDeviceDataUtil is fed beans shaped like
 * server replies to check how uploaded history and the bound-device list land in the database and
 * in SPUtils.
 */
package zalvotia.net.cn.aibrush.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launcher.AppDriver;
import zalvotia.net.cn.aibrush.activity.device.http.SaveDeviceDataUtil;
import zalvotia.net.cn.aibrush.bean.AlarmInfo;
import zalvotia.net.cn.aibrush.bean.GetBindDeviceListBean;
import zalvotia.net.cn.aibrush.bean.HistoryDataBean;
import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.entity.WorkDataAddedMsgEvent;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private static final String BRUSH = "C0:FF:EE:00:00:01";
    private DBHelper db;
    /**
     * Filled by onEvent only while the test is registered, between register and unregister in the
     * record test.
     */
    private final List<WorkDataAddedMsgEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Called before getInstance so that the helper obtained next is built under the reset
        // process state.
        AppDriver.freshProcess();
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Subscribe
    public void onEvent(WorkDataAddedMsgEvent event) {
        events.add(event);
    }

    /**
     * A record for BRUSH with duration level 7; hid 0 marks a record without an upload id, as
     * getDeviceHistoryData below counts only those.
     */
    private static UserWorkData record(String start, int workTime, int hid) {
        UserWorkData data = new UserWorkData();
        data.setAddress(BRUSH);
        data.setStartTime(start);
        data.setWorkTime(workTime);
        data.setDuration(7);
        data.setHid(hid);
        return data;
    }

    @Test
    public void recordsUsageUploadsAndLatest() {
        EventBus.getDefault().register(this);
        // The fourth record repeats the third's device and start time and is not stored: only
        // three events arrive and the total usage is 3.
        db.addData(record("2024-01-01 08:00:00", 100, 0));
        db.addData(record("2024-02-01 08:00:00", 110, 7));
        db.addData(record("2024-02-02 08:00:00", 120, 0));
        db.addData(record("2024-02-02 08:00:00", 120, 0));
        EventBus.getDefault().unregister(this);
        assertEquals(3, events.size());
        // Usage counts only a device's records starting after the given time (here excluding the
        // earliest one), all of them for null, and 0 for an unknown address.
        assertEquals(2, db.getUsage(BRUSH, "2024-01-15 00:00:00"));
        assertEquals(3, db.getUsage(BRUSH, null));
        assertEquals(0, db.getUsage("AA:BB:CC:DD:EE:FF", null));
        assertEquals(2, db.getDeviceHistoryData().size());
        // The maximum hid is 7 from the second record; getLatestData returns the 120 s record,
        // which is the newest both by start time and by insertion.
        assertEquals(7, db.getMaxHidHistoryData());
        assertEquals(120, db.getLatestData().getWorkTime());

        HistoryDataBean uploaded = new HistoryDataBean();
        uploaded.setMacAddress(BRUSH);
        uploaded.setCreateTime("2024-02-02 08:00:00");
        uploaded.setHid(9);
        // saveHistory finds the stored record with the same MAC and create time and gives it hid
        // 9, so one record is left without a hid and the maximum becomes 9.
        new SaveDeviceDataUtil(db).saveHistory(uploaded);
        assertEquals(1, db.getDeviceHistoryData().size());
        assertEquals(9, db.getMaxHidHistoryData());
    }

    @Test
    public void alarmsAreAddedAndChanged() {
        // Stores one alarm per ALARM_TIMES entry (four, by the size check below); saving an
        // AlarmInfo read back from the database updates that row rather than adding a fifth.
        for (String time : Config.ALARM_TIMES) {
            AlarmInfo info = new AlarmInfo();
            info.setTime(time);
            db.saveAlarmInfo(info);
        }
        AlarmInfo second = db.getAlarmInfo(false).get(1);
        second.setEnabled(1);
        second.setTime("13:00");
        db.saveAlarmInfo(second);
        assertEquals(4, db.getAlarmInfo(false).size());
        List<AlarmInfo> enabled = db.getAlarmInfo(true);
        assertEquals(1, enabled.size());
        assertEquals("13:00", enabled.get(0).getTime());
    }

    @Test
    public void boundDeviceIsStoredAndForgotten() {
        GetBindDeviceListBean.DataBean device = new GetBindDeviceListBean.DataBean();
        device.setMacAddress(BRUSH);
        device.setMode(8);
        device.setDuration(10);
        device.setRemark("Mine");
        device.setCreateTime("2024-01-15 00:00:00");
        GetBindDeviceListBean bean = new GetBindDeviceListBean();
        bean.setData(Collections.singletonList(device));
        SaveDeviceDataUtil util = new SaveDeviceDataUtil(db);
        util.saveBindDevice(bean);
        UserWorkState state = db.findState();
        assertEquals(BRUSH, state.getAddress());
        // Server mode 8 is stored as preset id 2, the duration 10 is kept, and the address is also
        // written to SP_BIND_ADDRESS.
        assertEquals(2, (int) state.getPresetId());
        assertEquals(10, (int) state.getDuration());
        assertEquals(BRUSH, SPUtils.get(RuntimeEnvironment.getApplication(), Config.SP_BIND_ADDRESS, ""));

        // An empty device list clears both the stored work state and the saved bind address.
        bean.setData(new ArrayList<GetBindDeviceListBean.DataBean>());
        util.saveBindDevice(bean);
        assertNull(db.findState());
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), Config.SP_BIND_ADDRESS, ""));
    }
}
