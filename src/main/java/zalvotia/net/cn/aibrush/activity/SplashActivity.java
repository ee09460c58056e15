/*
 * Shows a full-screen launch image, gets the user through a first-run privacy agreement, and sets
 * up crash reporting, the Mob SDK and stored alarms before moving to the main or login screen. A
 * handler drives a half-second countdown held in time, and message 2 acts as a timeout that forces
 * the countdown to start. When a user ID is stored, a token refresh and then a bound-device fetch
 * run alongside the countdown, and each callback can advance it. Codes 20998 or 20999 from either
 * request log the user out instead. Setting time to -1 marks that the next screen has been opened,
 * so late callbacks do not restart the countdown.
 */
package zalvotia.net.cn.aibrush.activity;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.activity.device.http.SaveDeviceDataUtil;
import zalvotia.net.cn.aibrush.activity.user.LoginActivity;
import zalvotia.net.cn.aibrush.activity.user.http.GetToKenUtils;
import zalvotia.net.cn.aibrush.alarm.AlarmUtils;
import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.AlarmInfo;
import zalvotia.net.cn.aibrush.bean.AppInfo;
import zalvotia.net.cn.aibrush.bean.GetBindDeviceListBean;
import zalvotia.net.cn.aibrush.bean.TokenBean;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.dialog.HintDataDialogFragment;
import zalvotia.net.cn.aibrush.listener.HttpCodeIm;
import zalvotia.net.cn.aibrush.utils.AppStart;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.DeviceDidUtil;
import zalvotia.net.cn.aibrush.utils.ExitActivityManageUtil;
import zalvotia.net.cn.aibrush.utils.ProductConfig;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description: 启动页
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private Context mContext;
    private GetToKenUtils getToKenUtils;

    @BindView(R.id.iv_splash)
    ImageView ivSplash;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;

    /**
     * Message 1 is a countdown tick and message 2 is the timeout. Each tick removes any pending
     * timeout, so once counting starts the timeout cannot fire.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handler.removeMessages(2);
                    // timeSize is 2, so the next screen opens when time reaches 4. From 2, the
                    // ticks go 2→3→4 at 500 ms intervals and then open, about one second in all.
                    if (time >= (timeSize * 2)) {
                        time = -1;
                        handler.removeMessages(1);
                        openActivity();
                    } else {
                        time++;
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
                case 2:
                    handler.removeMessages(2);
                    if (getToKenUtils != null) {
                        getToKenUtils.cancel();
                    }
                    // Jumping to timeSize skips the first half of the countdown. The token request
                    // is cancelled first so its callbacks stop feeding the counter.
                    time = timeSize;
                    handler.sendEmptyMessage(1);
                    break;
            }
        }
    };

    /**
     * Shared progress counter, advanced by handler ticks and network callbacks. -1 means the next
     * screen has already been opened.
     */
    private long time = 0;
    private long timeSize = 2;
    /**
     * Filled in by initData and read by openActivity. 0 sends the user to login.
     */
    private int appUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_splash);

        /*判断设备是否支持蓝牙*/
        if (!ensureBLESupported()) {
            // Returning before ButterKnife.bind and the timers means none of the splash logic runs
            // on devices without BLE.
            finish();
            T.getInstance().showLong(R.string.ble_not_supported);
            return;
        }
        ButterKnife.bind(this);

        AppInfo appInfo = DBHelper.getInstance(this).findAppInfo();
        if (appInfo != null) {
            DeviceDidUtil.showImage(this, appInfo.getStartPage(), R.mipmap.splash_top, ivSplash);
        } else {//启动页 顶部背景
            DeviceDidUtil.showImage(this, null, R.mipmap.splash_top, ivSplash);
        }

        mContext = this;
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));

        // Timeout of timeSize × 1100 = 2200 ms. If no tick has started by then, message 2 starts
        // the countdown itself.
        handler.sendEmptyMessageDelayed(2, timeSize * 1100);
        // FIRST_START_APP defaults to true when it was never stored, so a fresh install always
        // sees the agreement before any SDK is initialised.
        if ((boolean) SPUtils.get(mContext, UserConfig.FIRST_START_APP, true)) {
            //打开隐私协议
            showAgreement();
        } else {
            //初始化数据库以及各项平台信息
            initData();
        }
    }

    /**
     * 初始化第三方SDK和闹钟，已登录则请求网络数据
     */
    private void initData() {
        initSDK();

        // On an empty table, one disabled alarm is saved per entry in Config.ALARM_TIMES, and
        // nothing is scheduled on that pass.
        if (dbHelper.getAlarmInfo(false).size() == 0) {
            for (int i = 0; i < Config.ALARM_TIMES.length; i++) {
                AlarmInfo info = new AlarmInfo();
                info.setEnabled(0);
                info.setTime(Config.ALARM_TIMES[i]);
                dbHelper.saveAlarmInfo(info);
            }

        } else {
            List<AlarmInfo> alarmList = dbHelper.getAlarmInfo(false);
            for (int i = 0; i < alarmList.size(); i++) {
                AlarmInfo info = alarmList.get(i);
                // timeArr stays null unless the alarm is enabled and its time has a colon. For
                // example, an enabled "07:30" gives {"07","30"}. The list index is passed as the
                // alarm's id.
                String[] timeArr = null;
                if (info.getEnabled() == 1) {
                    String time = info.getTime();
                    if (time.contains(":")) {
                        timeArr = time.split(":");
                    }
                }
                AlarmUtils.getInstance(getApplicationContext()).startAlarm(i, timeArr);
            }
        }
        // Only a stored, non-zero user ID triggers the token refresh. Otherwise the countdown
        // alone decides when to leave.
        appUserId = (int) SPUtils.get(this, UserConfig.USER_ID, 0);
        if (appUserId != 0) {
            initHttpData();
        }
    }

    /**
     * 初始化隐私协议
     */
    private void showAgreement() {
        // Both timers are stopped so the splash stays put while the dialog is open. Leaving then
        // depends on the user's choice.
        handler.removeMessages(1);
        handler.removeMessages(2);
        HintDataDialogFragment.newInstance()
                .setTitle(mContext.getResources().getString(R.string.public_hint), 0)
                .setContent(getPrivacyString(), false)
                .setCancel(getString(R.string.disagree), 0)
                .setOk(getString(R.string.agree), 0)
                .setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                    @Override
                    public void tvSucceedListener(View v) {
                        // The flag is saved before initData runs, so the dialog is not shown again
                        // on later launches.
                        SPUtils.put(mContext, UserConfig.FIRST_START_APP, false);
                        initData();
                        // Message 2 is handled after this listener returns. It cancels any token
                        // request initData just began and starts the countdown at time 2, so the
                        // next screen opens about a second after agreeing.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void tvCancelListener(View v) {
                        // Refusing hands closing to the exit manager this activity registered with
                        // in onCreate.
                        ExitActivityManageUtil.getInstance().exitActivity();
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void initSDK() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        MobSDK.init(this);
    }

    /**
     * 隐私协议的点击事件
     */
    private SpannableStringBuilder getPrivacyString() {
        String firstStart = mContext.getString(R.string.first_start_app);
        int firstStartLength = firstStart.length();
        String service = mContext.getString(R.string.service_agreemen);
        int serviceLength = service.length();
        String privacy = mContext.getString(R.string.privacy_policy);
        int privacyLength = privacy.length();
        String and = mContext.getString(R.string.and_txt);
        int andLength = and.length();
        // Span offsets below follow this concatenation order. With lengths 10, 4, 1 and 4, the
        // first link covers 10 to 14 and the second covers 15 to 19.
        SpannableStringBuilder builder = new SpannableStringBuilder(firstStart + service + and + privacy);
        // The same colour goes into the foreground spans and into each clickable span's
        // updateDrawState, which also drops the default underline.
        final int color = mContext.getResources().getColor(R.color.colorPrimary);
        ForegroundColorSpan serviceColorSpan = new ForegroundColorSpan(color);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(color);
        //设置协议一点击事件
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppStart.startWeb(mContext, mContext.getString(R.string.service_agreemen), ProductConfig.SERVICE_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        //设置协议二点击事件
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppStart.startWeb(mContext, mContext.getString(R.string.privacy_policy), ProductConfig.PRIVACY_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        // Each link range gets both a clickable span and a colour span. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps the spans from growing if text is inserted at their edges.
        builder.setSpan(serviceSpan, firstStartLength, firstStartLength + serviceLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置点击事件
        builder.setSpan(privacySpan, firstStartLength + serviceLength + andLength, firstStartLength + serviceLength + andLength + privacyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置点击事件
        builder.setSpan(serviceColorSpan, firstStartLength, firstStartLength + serviceLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyColorSpan, firstStartLength + serviceLength + andLength, firstStartLength + serviceLength + andLength + privacyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 设置全屏显示
     */
    private void initWindow() {
        // From Lollipop on, content is laid out behind a transparent status bar. Older versions
        // hide the status bar with the fullscreen flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 初始化http,看是否为登录状态
     */
    private void initHttpData() {
        int appUserId = (int) SPUtils.get(mContext, UserConfig.USER_ID, 0);
        // The stored token defaults to an empty string when none was saved. The refresh call
        // receives it unchanged.
        String token = (String) SPUtils.get(mContext, UserConfig.TOKEN_DATA, "");

        if (getToKenUtils == null) {
            getToKenUtils = new GetToKenUtils();
        }
        getToKenUtils.getToKen(appUserId, token, new GetToKenUtils.OnTokenListener() {
            @Override
            public void onSuccess(TokenBean tokenBean) {
                // A successful reply, whatever its code, advances the counter and sends an
                // immediate tick, unless the next screen is already open.
                if (time != -1) {
                    time++;
                    handler.sendEmptyMessage(1);
                }
                int code = tokenBean.getCode();
                switch (code) {
                    case 200:
                        L.i(TAG, "刷新token成功");
                        SPUtils.put(mContext, UserConfig.TOKEN_DATA, tokenBean.getToken());
                        getBindDevice(appUserId, tokenBean.getToken());
                        break;
                    // 20998 only logs and then falls through to the 20999 case, so both codes log
                    // the user out.
                    case 20998:
                        L.e(TAG, "账号在其他设备登录");
                    case 20999:
                        L.e(TAG, "身份信息过期");
                        exitUser();
                        break;
                    default:
                        HttpCodeIm.getInstance().onCode(code);
                        break;
                }
            }

            @Override
            public void onFailed() {
                L.e(TAG, "getToKen:网络异常");
                if (time != -1) {
                    time++;
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 退出清除
     */
    private void exitUser() {
        // The timers are removed first so the countdown cannot open the main screen while the
        // logout is in progress.
        handler.removeMessages(1);
        handler.removeMessages(2);

        /*发广播结束本地连接设备及搜索*/
        Intent intent = new Intent();
        // Broadcast so receivers elsewhere can drop the local device connection and stop scanning.
        intent.setAction("USER_EXIT_DISCONNECT");
        mContext.sendBroadcast(intent);

        // User preferences are cleared and login is started before device state is wiped and the
        // registered activities are closed.
        SPUtils.clearUser(mContext);
        Intent intent1 = new Intent(this, LoginActivity.class);
        startActivity(intent1);

        //清除绑定设备的信息及状态
        DBHelper dbHelper = DBHelper.getInstance(mContext);
        SPUtils.clearDevice(mContext);
        dbHelper.deleteState();
        ExitActivityManageUtil.getInstance().exitActivity();
    }

    /**
     * 获取绑定的设备列表
     */
    private void getBindDevice(int userId, String token) {
        DeviceUtils deviceUtils = new DeviceUtils();
        if (userId != 0) {
            deviceUtils.getDeviceList(userId, token, new DeviceUtils.OnGetBindDeviceListener() {
                @Override
                public void onSuccess(GetBindDeviceListBean getBindDeviceListBean) {
                    if (getBindDeviceListBean != null) {

                        // On code 200 with data, the bound devices are saved and the counter is
                        // bumped, but no tick is posted here. The tick already queued by the token
                        // success drives the countdown.
                        if (getBindDeviceListBean.getCode() == 200) {
                            if (getBindDeviceListBean.getData() != null) {
                                L.i(TAG, "获取绑定的设备信息成功");
                                new SaveDeviceDataUtil(dbHelper).saveBindDevice(getBindDeviceListBean);
                                time++;
                            }
                        } else if (getBindDeviceListBean.getCode() == 20998 || getBindDeviceListBean.getCode() == 20999) {
                            exitUser();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    // A failed device fetch still advances the countdown, so network errors do not
                    // hold the user on the splash.
                    if (time != -1) {
                        time++;
                        handler.sendEmptyMessage(1);
                    }
                    L.e(TAG, "getDeviceList:网络异常");
                }
            });
        }
    }

    /**
     * 打开主页
     */
    private void openActivity() {
        L.e(TAG, "openActivity");
        // appUserId is only set when initData has run. If the agreement dialog never completed, it
        // stays 0 and login is chosen.
        if (appUserId != 0) {//进入主页
            openActivity(ProductConfig.CLASS_SPLASH_TO, true);
        } else {//用户未登录,进入到登录界面
            openActivity(ProductConfig.CLASS_LOGIN_TO, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first. Removing pending ticks then stops the countdown from
        // opening another screen afterwards.
        handler.removeMessages(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as unhandled and not passed to super, so the default back
        // handling that super would start never begins. All other keys go to super.
        switch (keyCode) {
            //屏蔽返回键
            case KeyEvent.KEYCODE_BACK:
                return false;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
