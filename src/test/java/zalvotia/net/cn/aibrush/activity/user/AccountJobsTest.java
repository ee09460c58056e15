/*
 * Runs the account flows against an AiBrushServer that setUp starts on the configured server port,
 * after registering NAME over HTTP and accepting the app's first-start agreement, which leaves the
 * login screen in front. Tests mix app actions through AppDriver with direct calls from post()
 * that seed server state or read results back, and read the app's stored login through sp().
 * Third-party logins follow the system properties "sharesdk.<name>.userId", which tests set before
 * tapping and tearDown clears, since they last for the whole JVM. Some tests restart or
 * reconfigure the server, so tearDown stops whichever instance is current.
 */
package zalvotia.net.cn.aibrush.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;

import launcher.AppDriver;
import stubs.server.AiBrushServer;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.TestServer;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.ProductConfig;
import zalvotia.net.cn.aibrush.utils.SPUtils;

/**
 * The account jobs (start, register, log in, third-party, profile, log out), run as the start
 * command runs them, against the server stand-in this test starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Registered in setUp; PWD has eight characters mixing letters and digits, as the accepted
     * passwords in these tests all do.
     */
    private static final String NAME = "ann@example.com";
    private static final String PWD = "secret12";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Reads preferences and the database through the application the app runs in, so values
     * written by the app are visible here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AiBrushServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Registers before the app starts so the account exists for every test; the password is
        // sent as its MD5, as post() sends it for login too.
        post("user/register", "name", NAME, "password", Config.getMD5(PWD));
        app = TestServer.launch();
        // The first start shows the agreement dialog; accepting and settling 3 s leaves the login
        // screen.
        app.click("btn_dialog_ok");
        app.settle(3000);
    }

    @After
    public void tearDown() {
        // Clears both third-party ids so one test's simulated login does not carry into the next.
        for (String name : new String[]{"Wechat", "QQ"}) System.clearProperty("sharesdk." + name + ".userId");
        app.stop();
        server.stop();
    }

    private static String post(String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(ProductConfig.SERVER_URL + path).openConnection();
        // Writing a body makes the connection send a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // Returns the reply body as text; an error status makes getInputStream throw, so a failed
        // call fails the test.
        return new String(read(conn), "UTF-8");
    }

    private static byte[] read(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            // Reads one byte at a time until the stream returns -1.
            for (int b; (b = in.read()) >= 0; ) bytes.write(b);
        }
        return bytes.toByteArray();
    }

    private String sp(String key) {
        // USER_ID gets 0 as its default and every other key an empty string, and both come back as
        // text, so a logged-out user reads as "0".
        return String.valueOf(SPUtils.get(context, key, key.equals(UserConfig.USER_ID) ? (Object) 0 : ""));
    }

    private String toast() {
        // Null when no toast has been shown, which the rule tests use to check that a tap did
        // nothing.
        return ShadowToast.getTextOfLatestToast();
    }

    private TextView text(String id) {
        return (TextView) app.view(id);
    }

    private void logIn(String name, String pwd) {
        // Ticks the privacy box first, since login without it only animates the privacy text; the
        // 3 s settle covers the server reply and the move to the main screen.
        app.click("iv_privacy");
        app.type("et_login_user_name", name);
        app.type("et_login_user_pwd", pwd);
        app.click("tv_login");
        app.settle(3000);
    }

    private void openProfile() {
        app.click("tv_main_me");
        // The 1000 ms settle lets the profile screen load its data before tests tap its rows.
        app.view("ll_me_data").performClick();
        app.settle(1000);
    }

    @Test
    public void startRefreshesTheLoginAndItsBrushOrLogsAReplacedOneOut() throws Exception {
        logIn(NAME, PWD);
        String token = sp(UserConfig.TOKEN_DATA);
        // Binds the brush on the server only, so the bind address in preferences can only come
        // from the start's fetch.
        post("device/bind", "appUserId", sp(UserConfig.USER_ID), "token", token, "macAddress", app.brush.getAddress(),
                "duration", "2", "mode", "1", "remark", "", "createTime", "2024-01-01 08:00:00");
        app.relaunch();
        app.settle(3000);
        assertEquals(MainActivity.class, app.front().getClass());
        // A different token shows the start logged in again instead of keeping the old one.
        assertNotEquals(token, sp(UserConfig.TOKEN_DATA));
        assertEquals(app.brush.getAddress(), sp(Config.SP_BIND_ADDRESS));

        post("user/login", "name", NAME, "password", Config.getMD5(PWD)); // on another phone: 20998
        app.relaunch();
        app.settle(3000);
        assertEquals(LoginActivity.class, app.front().getClass());
        assertEquals("0", sp(UserConfig.USER_ID));
        assertEquals("", sp(Config.SP_BIND_ADDRESS));
    }

    @Test
    public void startWithoutAgreementLeavesAndAnExpiredLoginEndsAtLogin() throws Exception {
        app.relaunch(); // agreed: no dialog, not logged in
        app.settle(3000);
        assertEquals(LoginActivity.class, app.front().getClass());
        SPUtils.put(context, UserConfig.FIRST_START_APP, true);
        app.relaunch();
        app.click("btn_dialog_cancel");
        // No activity is left in front once the agreement is refused.
        assertNull(app.front());
        app.relaunch();
        app.click("btn_dialog_ok");
        app.settle(3000);
        logIn(NAME, PWD);
        // Every token the server has issued expires, so the stored login is no longer accepted at
        // the next start.
        server.expireTokens();
        app.relaunch();
        app.settle(3000);
        assertEquals(LoginActivity.class, app.front().getClass());
        assertEquals("0", sp(UserConfig.USER_ID));
    }

    @Test
    public void registerLogsInAndTheFirstNicknameReachesServerAndMeTab() throws Exception {
        app.click("tv_login_registered");
        app.click("iv_privacy");
        app.type("ed_registered_user_name", "bob@example.com");
        app.type("ed_registered_user_pwd", "bobby123");
        app.click("tv_registered_ok");
        app.settle(3000);
        assertEquals(FirstLoginDataActivity.class, app.front().getClass());
        app.type("et_first_nickname", "Bob");
        app.click("btn_first_ok");
        app.settle(1000);
        assertEquals(MainActivity.class, app.front().getClass());
        app.click("tv_main_me");
        assertEquals("Bob", text("tv_me_nickname").getText().toString());
        assertTrue(post("user/login", "name", "bob@example.com", "password", Config.getMD5("bobby123")).contains("\"nickname\":\"Bob\""));
    }

    @Test
    public void registerRules() {
        app.click("tv_login_registered");
        app.type("ed_registered_user_name", "bob@example.com");
        app.type("ed_registered_user_pwd", "bobby123");
        // performClick bypasses the driver so the tap lands while privacy is unticked; the check
        // is the animation on the privacy text.
        app.view("tv_registered_ok").performClick(); // privacy not ticked
        assertNotNull(text("tv_user_privacy").getAnimation());
        app.click("iv_privacy");
        app.type("ed_registered_user_pwd", "bob12");
        app.click("tv_registered_ok"); // too short: the button is off
        // At five characters the button is off, so the tap shows no toast.
        assertNull(toast());
        app.type("ed_registered_user_name", "bobexample");
        app.type("ed_registered_user_pwd", "bobby123");
        app.click("tv_registered_ok");
        assertEquals(context.getString(R.string.login_email_err), toast());
        app.type("ed_registered_user_name", "bob@example.com");
        app.type("ed_registered_user_pwd", "bobbybob");
        app.click("tv_registered_ok");
        assertEquals(context.getString(R.string.login_pwd_format), toast());
        app.type("ed_registered_user_name", NAME);
        app.type("ed_registered_user_pwd", "bobby123");
        app.click("tv_registered_ok");
        app.settle(2000);
        assertEquals(context.getString(R.string.login_name_repeat), toast());
        // The duplicate name keeps the user on RegisteredActivity.
        assertEquals(RegisteredActivity.class, app.front().getClass());
    }

    @Test
    public void logInFetchesDevicesAndHistoryAndUploadsPendingRecords() throws Exception {
        // The token comes from a direct login so the seed calls are made as this user.
        String token = new org.json.JSONObject(post("user/login", "name", NAME, "password", Config.getMD5(PWD))).getString("token");
        // User id 1 is the id the server gave the account from setUp, as the USER_ID check below
        // confirms.
        post("history/upload", "appUserId", "1", "token", token, "score", "80", "time", "120", "range", "25",
                "evenness", "25", "brushTime", "2", "macAddress", app.brush.getAddress(), "createTime", "2024-01-01 08:00:00");
        post("device/bind", "appUserId", "1", "token", token, "macAddress", app.brush.getAddress(), "duration", "2",
                "mode", "1", "remark", "", "createTime", "2024-01-01 07:00:00");
        UserWorkData pending = new UserWorkData();
        pending.setAddress(app.brush.getAddress());
        pending.setStartTime("2024-01-02 08:00:00");
        pending.setDuration(2);
        pending.setScore(70);
        pending.setRange(20);
        pending.setEvenness(20);
        // This record sits in the local table before login, so it is the one login must upload.
        DBHelper.getInstance(context).addData(pending);
        logIn(NAME, PWD);
        assertEquals(MainActivity.class, app.front().getClass());
        assertEquals("1", sp(UserConfig.USER_ID));
        assertEquals(app.brush.getAddress(), sp(Config.SP_BIND_ADDRESS));
        // Waits until the local pending table is empty, that is, until the upload has been
        // accepted.
        TestServer.idleUntil(() -> DBHelper.getInstance(context).getDeviceHistoryData().isEmpty());
        assertEquals(2, DBHelper.getInstance(context).getUsage(app.brush.getAddress(), null)); // with the fetched one
    }

    @Test
    public void logInRulesAndForgottenPassword() throws Exception {
        app.type("et_login_user_name", NAME);
        app.type("et_login_user_pwd", PWD);
        app.view("tv_login").performClick(); // privacy not ticked
        assertNotNull(text("tv_user_privacy").getAnimation());
        app.click("iv_privacy");
        app.type("et_login_user_pwd", "12345");
        app.click("tv_login"); // too short: the button is off
        assertNull(toast());
        // Seven digits enable the button but fail the format rule.
        app.type("et_login_user_pwd", "1234567");
        app.click("tv_login");
        assertEquals(context.getString(R.string.login_pwd_format), toast());
        app.type("et_login_user_pwd", "secret13");
        app.click("tv_login");
        app.settle(2000);
        assertEquals(context.getString(R.string.login_pwd_err), toast());
        app.type("et_login_user_name", "nobody@example.com");
        app.click("tv_login");
        app.settle(2000);
        assertEquals(context.getString(R.string.login_no_registered), toast());
        assertEquals(LoginActivity.class, app.front().getClass());

        app.click("tv_login_forget_pwd");
        app.type("et_forget_email", NAME);
        app.click("btn_forget_send");
        app.settle(2000);
        assertEquals(LoginActivity.class, app.front().getClass());
        HttpURLConnection conn = (HttpURLConnection) new URL(ProductConfig.SERVER_URL + "admin/resets").openConnection();
        // The server's reset list containing the email shows the request reached it.
        assertTrue(new String(read(conn), "UTF-8").contains(NAME));
    }

    @Test
    public void thirdPartyLogsInThroughTheServerOrAsksToInstall() {
        app.click("iv_privacy");
        app.click("img_login_qq");
        assertEquals(context.getString(R.string.login_other_install_qq), toast());
        System.setProperty("sharesdk.Wechat.userId", "wx-1");
        app.click("img_login_wechat");
        app.settle(3000);
        // The new third-party user has no email and no nickname, so the first-login screen
        // follows.
        assertEquals(FirstLoginDataActivity.class, app.front().getClass()); // no email, no nickname
        assertEquals("wx-1", sp(UserConfig.WECHAT_ID));
        assertEquals("2", sp(UserConfig.USER_ID));
    }

    @Test
    public void profileNicknameAvatarThirdPartyPasswordAndLogOut() throws Exception {
        logIn(NAME, PWD);
        openProfile();
        app.click("tv_me_data_nickname");
        app.type("et_dialog_input", "Annie");
        app.click("btn_dialog_ok");
        app.settle(1000);
        assertEquals("Annie", text("tv_me_data_nickname").getText().toString());

        File image = tmp.newFile("avatar.png");
        Files.write(image.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        // Both avatar sources are run, each answered twice, so the stored key is from the second
        // upload.
        for (String source : new String[]{"btn_open_photo", "btn_open_camera"}) {
            app.click("img_me_data_avatar");
            app.click(source);
            app.answer(image); // the gallery or the camera
            app.answer(image); // the crop
        }
        String key = sp(UserConfig.USER_PHOTO);
        // The key is tied to user 1's id.
        assertTrue(key, key.startsWith("avatar/1_"));
        // Polls until the server serves exactly the file's bytes at the avatar address plus the
        // key; an IOException before the upload is served counts as not yet.
        TestServer.idleUntil(() -> {
            try {
                return java.util.Arrays.equals(Files.readAllBytes(image.toPath()),
                        read((HttpURLConnection) new URL(ProductConfig.HTTP_SERVER_AVATAR + key).openConnection()));
            } catch (IOException e) {
                return false;
            }
        });

        System.setProperty("sharesdk.QQ.userId", "qq-1");
        // The same row binds the third-party account on the first tap and unbinds it on the
        // second.
        app.click("ll_item_me_other_qq");
        app.settle(1000);
        assertEquals(context.getString(R.string.bind_ok), toast());
        assertEquals("qq-1", sp(UserConfig.QQ_ID));
        app.click("ll_item_me_other_qq");
        app.settle(1000);
        assertEquals(context.getString(R.string.unbind_ok), toast());
        assertEquals("", sp(UserConfig.QQ_ID));

        app.click("ll_me_data_move_pwd");
        app.type("et_move_pwd_old", PWD);
        app.type("et_move_pwd_new", "newpass12");
        app.click("btn_move_pwd_ok");
        app.settle(1000);
        // A successful password change returns to MeDataActivity.
        assertEquals(MeDataActivity.class, app.front().getClass());

        app.click("tv_me_data_exit");
        app.click("btn_dialog_ok");
        assertEquals(LoginActivity.class, app.front().getClass());
        assertEquals("0", sp(UserConfig.USER_ID));
        app.back();
        // Back from the login screen after logging out leaves no activity in front.
        assertNull(app.front());
        String user = post("user/login", "name", NAME, "password", Config.getMD5("newpass12"));
        assertTrue(user, user.contains("\"code\":200") && user.contains("\"photo\":\"" + key + "\"") && user.contains("Annie"));
    }

    @Test
    public void anAvatarTheStoreFailsToKeepLeavesTheProfileAsItWas() throws Exception {
        server.stop();
        File store = tmp.newFolder("store");
        assertTrue(new File(store, "objects").createNewFile()); // the store can't write objects
        // The new server starts empty with the blocked store, so NAME is registered again below.
        server = new AiBrushServer(URI.create(ProductConfig.SERVER_URL).getPort(), store).start();
        post("user/register", "name", NAME, "password", Config.getMD5(PWD));
        logIn(NAME, PWD);
        openProfile();
        File image = tmp.newFile("avatar.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        app.click("img_me_data_avatar");
        app.click("btn_open_photo");
        app.answer(image);
        app.answer(image);
        // Waits for the failure toast rather than settling a fixed time, since the upload's reply
        // arrives asynchronously.
        TestServer.idleUntil(() -> context.getString(R.string.updata_failure).equals(toast()));
        app.settle(1000);
        assertEquals("", sp(UserConfig.USER_PHOTO));
        assertFalse(ShadowToast.showedToast(context.getString(R.string.move_ok)));
    }

    @Test
    public void profileNeedsAFreeEmailBeforeThirdPartyAndTheRightOldPassword() {
        System.setProperty("sharesdk.Wechat.userId", "wx-2");
        System.setProperty("sharesdk.QQ.userId", "qq-2");
        app.click("iv_privacy");
        app.click("img_login_wechat");
        app.settle(3000);
        // Skipping the first-login data leaves the user without email or nickname.
        app.click("btn_first_skip");
        openProfile();
        for (String row : new String[]{"ll_item_me_other_qq", "ll_item_me_other_wechat", "ll_me_data_move_pwd"}) {
            app.click(row);
            app.settle(1000);
            assertEquals(context.getString(R.string.please_bind_email), toast());
            assertEquals(MeDataActivity.class, app.front().getClass());
        }
        app.click("tv_me_data_email");
        app.type("et_dialog_input", NAME);
        app.click("btn_dialog_ok");
        app.settle(1000);
        // NAME already belongs to the account from setUp, so binding it fails.
        assertEquals(context.getString(R.string.email_bind_err), toast());
        app.click("tv_me_data_email");
        app.type("et_dialog_input", "wx@example.com");
        app.click("btn_dialog_ok");
        app.settle(1000);
        assertEquals("wx@example.com", text("tv_me_data_email").getText().toString());
        app.click("ll_item_me_other_wechat");
        app.settle(1000);
        assertEquals(context.getString(R.string.no_pwd_no_unbind), toast());
        app.click("ll_me_data_move_pwd");
        app.type("et_move_pwd_old", "wrongpw1");
        app.type("et_move_pwd_new", "newpass12");
        app.click("btn_move_pwd_ok");
        app.settle(1000);
        // Any old password fails here, since this user has never set one.
        assertEquals(context.getString(R.string.login_pwd_err), toast());
    }
}
