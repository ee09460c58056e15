package zalvotia.net.cn.aibrush.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;

/** Shows the avatar. */
public class GlideShowImgUtil {
    /**
     * Shows image (a path, url or Uri) cropped with rounded corners of radius px, res while it
     * loads or when it fails; a new signature reloads an image cached under the same name.
     */
    public static void showRoundImg(Context context, int res, Object image, ImageView imageView, int radius, String signature) {
        Glide.with(context).load(image).signature(new ObjectKey(String.valueOf(signature)))
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(res).error(res).fallback(res).into(imageView);
    }
}
