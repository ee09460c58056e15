package zalvotia.net.cn.aibrush.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows a server image (AppInfo's pictures) with a bundled fallback. */
public class DeviceDidUtil {
    /** Shows url, or res while it loads, when it fails and when url is null. */
    public static void showImage(Context context, String url, int res, ImageView imageView) {
        Glide.with(context).load(url).placeholder(res).error(res).fallback(res).into(imageView);
    }
}
