package zalvotia.net.cn.aibrush.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language.
 */
public class LocalReceiver {

    /** Shows the app in the language (a language tag such as "en"); "" keeps the phone's. */
    public static void setDefaultLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(Locale.forLanguageTag(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
