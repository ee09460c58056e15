package zalvotia.net.cn.aibrush.activity.device.http;

import zalvotia.net.cn.aibrush.InitApplication;
import zalvotia.net.cn.aibrush.bean.GetBindDeviceListBean;
import zalvotia.net.cn.aibrush.bean.GetDeviceHistoryBean;
import zalvotia.net.cn.aibrush.bean.HistoryDataBean;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Stores what the server gives: the bound brush, the downloaded brushing records, and the hid of
 * an uploaded record.
 */
public class SaveDeviceDataUtil {
    private final DBHelper dbHelper;

    public SaveDeviceDataUtil(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Takes the first bound brush as the app's brush: its work state, its address and its custom
     * mode name (the remark). With none bound, the stored brush is forgotten.
     */
    public void saveBindDevice(GetBindDeviceListBean bean) {
        Context context = InitApplication.getInstance();
        List<GetBindDeviceListBean.DataBean> list = bean.getData();
        if (list == null || list.isEmpty()) {
            dbHelper.deleteState();
            SPUtils.clearDevice(context);
            return;
        }
        GetBindDeviceListBean.DataBean device = list.get(0);
        UserWorkState state = dbHelper.findState();
        if (state == null || !device.getMacAddress().equals(state.getAddress())) {
            state = new UserWorkState();
            state.setAddress(device.getMacAddress());
            state.setFreqLevel(1);
            state.setDutyLevel(1);
        }
        state.setMode(device.getMode());
        state.setPresetId(Math.max(1, (int) Config.getModePresetId((byte) device.getMode())));
        state.setDuration(device.getDuration());
        state.setCreateTime(device.getCreateTime());
        state.setRemarkName(device.getRemark());
        dbHelper.addState(state);
        SPUtils.put(context, Config.SP_BIND_ADDRESS, device.getMacAddress());
        if (!TextUtils.isEmpty(device.getRemark())) {
            SPUtils.put(context, Config.SP_CUSTOM_MODE, device.getRemark());
        }
    }

    public void saveHistoryAll(List<GetDeviceHistoryBean.DataBean> list) {
        if (list == null) return;
        for (GetDeviceHistoryBean.DataBean data : list) {
            dbHelper.addData(Config.convertData(data));
        }
    }

    /** The hid the server gave an uploaded record. */
    public void saveHistory(HistoryDataBean data) {
        if (data != null) {
            dbHelper.saveHid(data);
        }
    }
}
