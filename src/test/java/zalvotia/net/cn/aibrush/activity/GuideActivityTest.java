package zalvotia.net.cn.aibrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import launcher.AppDriver;
import launcher.AppRunner;
import zalvotia.net.cn.aibrush.AppSteps;

/** The user guide, from the Me tab. */
@RunWith(AppRunner.class)
public class GuideActivityTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /**
     * Encodes a blank image of the given size as PNG, so only its proportions show which picture a
     * page holds.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private Drawable page(int position) {
        return ((ImageView) ((ViewPager) app.view("guide_view_pager")).getChildAt(position)).getDrawable();
    }

    @Test
    public void fivePagesWithIndicatorAndTheStoredImagesOnTheFirstTwo() throws Exception {
        app = AppSteps.signedUp();
        app.click("rl_me_guide");
        assertEquals(5, ((ViewPager) app.view("guide_view_pager")).getAdapter().getCount());
        assertEquals(5, ((ViewGroup) app.view("guide_indicator")).getChildCount());
        // The bundled pictures are square.
        assertEquals(page(0).getIntrinsicWidth(), page(0).getIntrinsicHeight());
        app.back();

        // about_us stays null; the two URLs fill explain_image_one and explain_image_two.
        AppSteps.appInfo(app, null, AppSteps.put("guide1.png", png(40, 20)), AppSteps.put("guide2.png", png(20, 40)));
        app.click("rl_me_guide");
        // Gives the app time to fetch both images before their sizes are read.
        app.settle(2000);
        assertTrue(page(0).getIntrinsicWidth() > page(0).getIntrinsicHeight());
        assertTrue(page(1).getIntrinsicWidth() < page(1).getIntrinsicHeight());
    }
}
