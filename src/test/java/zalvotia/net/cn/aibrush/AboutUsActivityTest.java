/*
 * Checks the About us screen: the version label, and that each clickable span in the links text
 * opens its URL. Once an AppInfo row names an about page, the screen hides its default layout and
 * loads that page in the WebView.
 */
package zalvotia.net.cn.aibrush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import launcher.AppDriver;
import launcher.AppRunner;
import zalvotia.net.cn.aibrush.utils.ProductConfig;

/** About us, from the Me tab. */
@RunWith(AppRunner.class)
public class AboutUsActivityTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void versionLinksAndTheStoredAboutPage() throws Exception {
        app = AppSteps.signedUp();
        app.click("rl_me_about_us");
        assertEquals("Version 1.21.8", ((TextView) app.view("tv_version")).getText().toString());
        TextView links = (TextView) app.view("tv_user_privacy");
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // Spans and URLs share an index, so the spans must appear in this order in the text.
        String[] urls = {ProductConfig.SERVICE_URL, ProductConfig.PRIVACY_URL};
        for (int i = 0; i < urls.length; i++) {
            spans[i].onClick(links); // a tap on the link's words
            // The click starts an activity whose data is the link, read back through Robolectric's
            // shadow.
            assertEquals(urls[i], shadowOf(app.front()).getNextStartedActivity().getDataString());
        }
        app.back();

        String about = ProductConfig.SERVER_URL + "about.html";
        // Only about_us is filled; the screen is reopened so it reads the new row.
        AppSteps.appInfo(app, about);
        app.click("rl_me_about_us");
        assertEquals(View.GONE, app.view("ll_default").getVisibility());
        assertEquals(about, shadowOf((WebView) app.view("wv_about_us")).getLastLoadedUrl());
    }
}
