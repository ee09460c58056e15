/*
 * Drives the app's HTTP helpers (registration, login, token refresh, device binding and history
 * upload) against a test server that is started before each test and stopped after it. Each helper
 * call gets a listener built by listener(). That listener appends whatever its callback receives
 * to the shared replies list. reply() then waits until the list is non-empty and takes the oldest
 * entry. Each request must therefore be followed by exactly one reply() or code() before the next
 * request, or replies would be paired with the wrong call.
 */
package zalvotia.net.cn.aibrush.activity.user.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AiBrushServer;
import zalvotia.net.cn.aibrush.TestServer;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceHistoryUtil;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.bean.BaseBean;
import zalvotia.net.cn.aibrush.bean.GetBindDeviceListBean;
import zalvotia.net.cn.aibrush.bean.GetDeviceHistoryBean;
import zalvotia.net.cn.aibrush.bean.LoginBean;
import zalvotia.net.cn.aibrush.bean.TokenBean;
import zalvotia.net.cn.aibrush.bean.UpDeviceHistoryBean;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;

/**
 * The HTTP helpers against the server stand-in that the test starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private static final String NAME = "ann@example.com";
    private static final String PWD = Config.getMD5("secret1");
    private static final String BRUSH = "C0:FF:EE:00:00:01";
    private AiBrushServer server;
    /**
     * Replies in arrival order, shared by every listener, and consumed from the front by reply().
     */
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A listener of the type that keeps its reply (the bean, or "failed"). */
    @SuppressWarnings("unchecked")
    private <L> L listener(Class<L> type) {
        // A dynamic proxy: any method whose name starts with "on" records its first argument, or
        // "failed" when it is called with no arguments; other methods return null and record
        // nothing.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().startsWith("on")) replies.add(args == null ? "failed" : args[0]);
            return null;
        });
    }

    private <T> T reply(Class<T> type) {
        // Waits through TestServer.idleUntil until some listener has recorded something; type.cast
        // throws ClassCastException if the oldest reply has another type, such as "failed" where a
        // bean was expected.
        TestServer.idleUntil(() -> !replies.isEmpty());
        return type.cast(replies.remove(0));
    }

    private int code() {
        return reply(BaseBean.class).getCode();
    }

    private LoginBean login(String password) {
        new LoginUtils(RuntimeEnvironment.getApplication()).postLoginUser(NAME, password, listener(LoginUtils.OnLoginListener.class));
        return reply(LoginBean.class);
    }

    @Test
    public void registerLogInRefreshBindAndUpload() {
        RegisteredUtils registered = new RegisteredUtils();
        registered.postRegisteredUser(NAME, PWD, listener(RegisteredUtils.OnRegisteredListener.class));
        // The order matters: 20103 is what the second registration of the same name gets, and it
        // only follows because the first one succeeded with 200.
        assertEquals(200, code());
        registered.postRegisteredUser(NAME, PWD, listener(RegisteredUtils.OnRegisteredListener.class));
        assertEquals(20103, code());
        assertEquals(20105, login(Config.getMD5("wrong")).getCode());

        LoginBean login = login(PWD);
        assertEquals(200, login.getCode());
        // saveUserData writes the login into SPUtils; USER_ID, read back with default 0, must
        // equal the login's app user id, which every later request sends.
        new LoginUtils(RuntimeEnvironment.getApplication()).saveUserData(login);
        int userId = (int) SPUtils.get(RuntimeEnvironment.getApplication(), UserConfig.USER_ID, 0);
        assertEquals(login.getData().getAppUserId(), userId);

        new GetToKenUtils().getToKen(userId, login.getToken(), listener(GetToKenUtils.OnTokenListener.class));
        String token = reply(TokenBean.class).getToken();
        // The old login token, used after the refresh, gets 20998 instead of 200, while the
        // refreshed token works for binding and listing.
        assertNotEquals(login.getToken(), token);
        DeviceUtils devices = new DeviceUtils();
        devices.getDeviceList(userId, login.getToken(), listener(DeviceUtils.OnGetBindDeviceListener.class));
        assertEquals(20998, code());

        devices.postBindDevice(userId, BRUSH, 7, 1, "", "2024-01-15 00:00:00", token, listener(DeviceUtils.OnBindDeviceListener.class));
        assertEquals(200, code());
        devices.getDeviceList(userId, token, listener(DeviceUtils.OnGetBindDeviceListener.class));
        assertEquals(BRUSH, reply(GetBindDeviceListBean.class).getData().get(0).getMacAddress());

        DeviceHistoryUtil history = new DeviceHistoryUtil();
        // Two uploads with scores 90 and 91 on consecutive days; the server hands out consecutive
        // hids, so the second is the first plus one.
        int[] hids = new int[2];
        for (int i = 0; i < 2; i++) {
            history.postUpDeviceHistory(userId, 90 + i, 120, 30, 30, 7, BRUSH, "2024-02-0" + (i + 1) + " 08:00:00",
                    token, listener(DeviceHistoryUtil.OnUpDeviceHistoryListener.class));
            hids[i] = reply(UpDeviceHistoryBean.class).getData().getHid();
        }
        assertEquals(hids[0] + 1, hids[1]);
        // Querying from hids[0] (page 1, 20 per page) returns only the record uploaded second, so
        // the given hid itself is excluded.
        history.getDeviceHistory(hids[0], 1, 20, userId, token, listener(DeviceHistoryUtil.OnGetDeviceHistoryListener.class));
        List<GetDeviceHistoryBean.DataBean> list = reply(GetDeviceHistoryBean.class).getData();
        assertEquals(1, list.size());
        assertEquals(91, list.get(0).getScore());
        assertEquals("2024-02-02 08:00:00", list.get(0).getCreateTime());

        // After expireTokens even the refreshed token is refused, with 20999.
        server.expireTokens();
        devices.getDeviceList(userId, token, listener(DeviceUtils.OnGetBindDeviceListener.class));
        assertEquals(20999, code());
    }

    @Test
    public void unknownUserAndUnreachableServer() {
        // Nothing is registered in this test, so the login gets 20104; after server.stop the
        // failure callback takes no arguments, which the proxy records as "failed".
        assertEquals(20104, login(PWD).getCode());
        server.stop();
        new LoginUtils(RuntimeEnvironment.getApplication()).postLoginUser(NAME, PWD, listener(LoginUtils.OnLoginListener.class));
        assertEquals("failed", reply(String.class));
    }
}
