/*
 * Shows the about screen: a version label, a line with two tappable links (service agreement and
 * privacy policy), and, when the stored app info holds an about-us address, a web page that
 * replaces the default layout. onCreate binds the views, reads that address from DBHelper into the
 * url field, calls showWebView only when the address is non-empty, and then builds the links with
 * initPrivacy. The url field is shared by onCreate and showWebView, so it must be set before
 * showWebView runs, because that method loads whatever url holds.
 */
package zalvotia.net.cn.aibrush;

import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.AppInfo;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.utils.AppStart;
import zalvotia.net.cn.aibrush.utils.AppUtils;
import zalvotia.net.cn.aibrush.utils.NetUtils;
import zalvotia.net.cn.aibrush.utils.ProductConfig;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.ll_default)
    LinearLayout llDefault;
    @BindView(R.id.tv_user_privacy)
    TextView tv_user_privacy;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.vs_about_us)
    ViewStub vsAboutUs;
    WebView wvAboutUs;
    ProgressBar pbAboutUs;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_about_us);
        setActivityTitle(R.string.me_about_us, true);
        // The view fields annotated with BindView stay null until this call, and it must come
        // after setContentViewBase so the views already exist.
        ButterKnife.bind(this);
        tvVersion.setText(getString(R.string.about_us_version, AppUtils.getVersionName(this)));
        DBHelper dbHelper = DBHelper.getInstance(this);
        AppInfo appInfo = dbHelper.findAppInfo();
        // findAppInfo can return null when nothing is stored. In that case url stays null,
        // TextUtils.isEmpty treats it as empty, no web view is created, and the default layout
        // stays visible.
        if (appInfo != null) {
            url = appInfo.getAboutUs();
        }
        if (!TextUtils.isEmpty(url)) {
            showWebView();
        }
        initPrivacy(tv_user_privacy);
    }
    /**
     * The parameter hides the field of the same name, so the spans are applied to whichever
     * TextView is passed in.
     */
    private void initPrivacy(TextView tv_user_privacy) {
        String service =mContext.getString(R.string.service_agreemen);           //服务协议
        int serviceLength=service.length();

        String privacy = mContext.getString(R.string.privacy_policy);   //隐私协议
        int privacyLength =privacy.length();

        String and = mContext.getString(R.string.and_txt);
        int andLength =and.length();

        // The span offsets assume the text is service + and + privacy. For example, lengths 4, 1
        // and 6 give a service span of [0,4) and a privacy span of [5,11). Changing the join order
        // without changing the offsets puts the links on the wrong words.
        int length = serviceLength+andLength+privacyLength;
        SpannableStringBuilder builder = new SpannableStringBuilder(service+and+privacy);
        ForegroundColorSpan serviceColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));

        // Each link opens an in-app web screen whose title is the same string as the link text.
        // updateDrawState first lets the base class apply the link styling and then turns the
        // underline off.
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppStart.startWeb(mContext,mContext.getString(R.string.service_agreemen), ProductConfig.SERVICE_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppStart.startWeb(mContext,mContext.getString(R.string.privacy_policy),ProductConfig.PRIVACY_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

            }
        };

        // Each link range gets two spans: the ClickableSpan handles taps and the
        // ForegroundColorSpan colours the text. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at
        // either edge of a range does not join the span.
        builder.setSpan(serviceSpan, 0, serviceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, serviceLength+andLength, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(serviceColorSpan, 0,serviceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyColorSpan, serviceLength+andLength,length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would show but do nothing.
        tv_user_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_user_privacy.setText(builder);
    }
    /**
     * The first call inflates the stub and configures the WebView and its progress bar. Later
     * calls only make the stub visible again. Every call then loads url and hides the default
     * layout.
     */
    private void showWebView() {
        if (wvAboutUs == null) {
            LinearLayout linearLayout = (LinearLayout) vsAboutUs.inflate();
            wvAboutUs = linearLayout.findViewById(R.id.wv_about_us);
            pbAboutUs = linearLayout.findViewById(R.id.pb_about_us);
            WebSettings webSettings = wvAboutUs.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The cache mode follows connectivity. Online uses the normal cache rules; offline
            // prefers cached copies, even stale ones, before trying the network.
            if (NetUtils.isConnected(this)) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webSettings.setAppCachePath(getFilesDir().getAbsolutePath() + "/cache/");
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            wvAboutUs.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Each time a page finishes loading, this calls the page's setVersion function
                    // with the same version text as the label, wrapped in single quotes as a
                    // JavaScript string.
                    wvAboutUs.loadUrl("javascript:setVersion" + "('" + getString(R.string.about_us_version, AppUtils.getVersionName(AboutUsActivity.this)) + "')");
                }
            });
            wvAboutUs.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    pbAboutUs.setProgress(newProgress);
                    if (newProgress == 100) {
                        pbAboutUs.setVisibility(View.GONE);
                    } else {
                        if (pbAboutUs.getVisibility() == View.GONE) {
                            pbAboutUs.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            vsAboutUs.setVisibility(View.VISIBLE);
        }
        wvAboutUs.loadUrl(url);
        llDefault.setVisibility(View.GONE);
    }
}
