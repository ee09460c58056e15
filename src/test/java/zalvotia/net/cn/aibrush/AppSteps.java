package zalvotia.net.cn.aibrush;

import android.content.ContentValues;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import launcher.AppDriver;
import stubs.toothbrush.SimulatedToothbrush;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.utils.ProductConfig;

/** Steps a new user takes in the started app before the jobs under test, and data only a server would give. */
public final class AppSteps {
    private AppSteps() {
    }

    /** The app started, a new account registered, on the main screen's Me tab. */
    public static AppDriver signedUp() throws IOException {
        AppDriver app = TestServer.launch();
        app.click("btn_dialog_ok");
        app.settle(5000);
        app.click("tv_login_registered");
        app.type("ed_registered_user_name", "a@b.cd");
        app.type("ed_registered_user_pwd", "abc12345");
        app.click("iv_privacy");
        app.click("tv_registered_ok");
        app.settle(3000);
        app.click("btn_first_skip");
        app.click("tv_main_me");
        return app;
    }

    /** Binds the simulated brush from the My device row; the main screen connects it. Ends on the Me tab. */
    public static void bindBrush(AppDriver app) {
        app.click("rl_me_my_device");
        app.settle(1000);
        app.clickText(SimulatedToothbrush.DEFAULT_NAME + "\n" + SimulatedToothbrush.DEFAULT_ADDRESS);
        app.settle(3000);
        app.click("tv_main_me");
    }

    /** Stores the AppInfo row (about_us, explain_image_one, explain_image_two, start_page, buy_url) that the app reads. */
    public static void appInfo(AppDriver app, String... values) {
        ContentValues row = new ContentValues();
        String[] columns = {"about_us", "explain_image_one", "explain_image_two", "start_page", "buy_url"};
        for (int i = 0; i < values.length; i++) row.put(columns[i], values[i]);
        DBHelper.getInstance(app.front()).getWritableDatabase().insert("app_info", null, row);
    }

    /** Puts a file on the server stand-in's store; returns its address. */
    public static String put(String path, byte[] body) throws IOException {
        String url = ProductConfig.SERVER_URL + "aibrush/" + path;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        if (c.getResponseCode() != 200) throw new IOException("PUT " + c.getResponseCode());
        return url;
    }
}
