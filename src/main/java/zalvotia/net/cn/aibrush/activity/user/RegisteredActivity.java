/*
 * Registration screen that checks an email and password, posts the new account, then logs in with
 * the same credentials; third-party platform authorization is the other way in, and it ends in the
 * same login callback. LoginListener stores the user, fetches the bound devices, then downloads
 * server history and uploads local history before opening FirstLoginDataActivity. A
 * privacy-consent toggle must be on before either path starts. A delayed handler message limits
 * how long a third-party authorization keeps the loading dialog up. The register button's view tag
 * records whether the typed fields are long enough to submit.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.base.AppBaseActivity;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceHistoryUtil;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.activity.device.http.SaveDeviceDataUtil;
import zalvotia.net.cn.aibrush.activity.user.http.LoginUtils;
import zalvotia.net.cn.aibrush.activity.user.http.RegisteredUtils;
import zalvotia.net.cn.aibrush.bean.GetBindDeviceListBean;
import zalvotia.net.cn.aibrush.bean.GetDeviceHistoryBean;
import zalvotia.net.cn.aibrush.bean.LoginBean;
import zalvotia.net.cn.aibrush.bean.RegisteredBean;
import zalvotia.net.cn.aibrush.bean.UpDeviceHistoryBean;
import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.dialog.LoadingIosDialog;
import zalvotia.net.cn.aibrush.listener.HttpCodeIm;
import zalvotia.net.cn.aibrush.utils.AppStart;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.ExitActivityManageUtil;
import zalvotia.net.cn.aibrush.utils.ProductConfig;
import zalvotia.net.cn.aibrush.utils.T;
import zalvotia.net.cn.aibrush.views.MyEditText;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisteredActivity extends AppBaseActivity {

    @BindView(R.id.ed_registered_user_name)
    MyEditText mEdRegisteredUserName;
    @BindView(R.id.ed_registered_user_pwd)
    MyEditText mEdRegisteredUserPwd;
    @BindView(R.id.tv_registered_ok)
    TextView mTvRegisteredOk;
    @BindView(R.id.tv_registered_login)
    TextView mTvRegisteredLogin;
    @BindView(R.id.img_login_wechat)
    ImageView mImgLoginWechat;
    @BindView(R.id.img_login_qq)
    ImageView mImgLoginQq;
    @BindView(R.id.img_login_microblog)
    ImageView mImgLoginMicroblog;
    @BindView(R.id.img_login_facebook)
    ImageView mImgLoginFacebook;
    @BindView(R.id.iv_privacy)
    ImageView iv_privacy;
    @BindView(R.id.tv_user_privacy)
    TextView tv_user_privacy;

    /**
     * Message code for the third-party authorization timeout; it is posted in thirdLogin and
     * handled in uiHandlerMessage.
     */
    private final int SHARE_TIME = 2;
    /**
     * Platform key chosen on the last click; ActionListener.onComplete reads it after
     * authorization to tell the server which platform the user id came from.
     */
    private int type = 0;
    /**
     * Platform keys used both to pick the ShareSDK platform and as the type value sent with
     * postThirdLoginUser.
     */
    private final int wechatKey = 1;
    private final int qqKey = 2;
    private final int microblogKey = 3;
    private final int facebookKey = 4;

    private RegisteredUtils mRegisteredUtils;
    private LoginUtils mLoginUtils;

    private LoadingIosDialog mLoadingIosDialog;

    /**
     * Created on the first third-party attempt and reused for every platform after that.
     */
    private ActionListener mActionListener;
    /**
     * Shared by the password login that follows registration and by third-party login, so both
     * paths share one success handler.
     */
    private LoginListener mLoginListener;
    private LoginBean mLoginBean = null;
    /**
     * Timeout in milliseconds (60000 ms = 60 s) before a pending third-party authorization is
     * abandoned.
     */
    private int shareTime = 60000;
    /**
     * Consent state toggled by iv_privacy; registration and third-party login refuse to start
     * while it is false.
     */
    private boolean mIsCheckPrivacy = false;
    // 数据库
    private DBHelper dbHelper;
    // 数据库中存储的最大hid
    private int maxHid;

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Only the timeout message is handled; other message codes fall through with no effect.
        switch (msg.what) {
            case SHARE_TIME://第三方登录超时
                // Clearing the flag lets the user start another platform login even if the late
                // authorization callback never arrives.
                thirdLogining = false;
                if (mLoadingIosDialog != null) {
                    mLoadingIosDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 设置界面监听
     */
    @Override
    protected void initListener() {
        // One listener instance serves every clickable view and dispatches on the view id.
        MyListener myListener = new MyListener();
        mTvRegisteredLogin.setOnClickListener(myListener);
        mTvRegisteredOk.setOnClickListener(myListener);
        // Seeds the tag with false so the Boolean cast in onClick never meets a null tag before
        // the user has typed.
        mTvRegisteredOk.setTag(false);
        // The same watcher is attached to both fields because either edit can change whether the
        // button is enabled.
        mEdRegisteredUserName.addTextChangedListener(mTextWatcher);
        mEdRegisteredUserPwd.addTextChangedListener(mTextWatcher);
        // 第三方登录
        mImgLoginWechat.setOnClickListener(myListener);
        mImgLoginQq.setOnClickListener(myListener);
        mImgLoginMicroblog.setOnClickListener(myListener);
        mImgLoginFacebook.setOnClickListener(myListener);
        //隐私政策
        iv_privacy.setOnClickListener(myListener);
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_privacy:
                    // Reports the state the toggle is about to switch to, so the value passed is
                    // the negation of the current flag.
                    MobSDK.submitPolicyGrantResult(!mIsCheckPrivacy, null);
                    if (mIsCheckPrivacy) {
                        iv_privacy.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.login_agreed_off, null));
                        mIsCheckPrivacy = false;
                    } else {
                        iv_privacy.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.login_agreed_on, null));
                        mIsCheckPrivacy = true;
                    }
                    break;
                case R.id.tv_registered_ok:
                    // Without consent the privacy text shakes and nothing is sent, even when the
                    // fields are filled.
                    if (!mIsCheckPrivacy) {
                        tv_user_privacy.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_shake));
                        return;
                    }
                    // The tag is true only when showRegistered found both fields long enough; a
                    // tap on the grey button does nothing.
                    if ((boolean) mTvRegisteredOk.getTag()) {
                        String userName = mEdRegisteredUserName.getText().toString().trim();
                        String userPwd = mEdRegisteredUserPwd.getText().toString().trim();
                        // 注册
                        registered(userName, userPwd);
                    }
                    break;
                case R.id.tv_registered_login:
                    finish();
                    break;
                case R.id.img_login_wechat:
                    // Ignores platform taps while an authorization is pending, so the type field
                    // cannot change under a running attempt.
                    if (!thirdLogining) {
                        type = wechatKey;
                        thirdLogin(type);
                    }
                    break;
                case R.id.img_login_qq:
                    if (!thirdLogining) {
                        type = qqKey;
                        thirdLogin(type);
                    }
                    break;
                case R.id.img_login_microblog:
                    if (!thirdLogining) {
                        type = microblogKey;
                        thirdLogin(type);
                    }
                    break;
                case R.id.img_login_facebook:
                    if (!thirdLogining) {
                        type = facebookKey;
                        thirdLogin(type);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 输入变化时判断是否可以注册
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields rather than the changed Editable, since the decision depends on
            // the pair.
            String name = mEdRegisteredUserName.getText().toString().trim();
            String pwd = mEdRegisteredUserPwd.getText().toString().trim();
            showRegistered(name, pwd);
        }
    };

    /**
     * 是否可以注册
     */
    private void showRegistered(String name,String pwd) {
        // Only length is checked here, against UserConfig.PWD_MIN_LENGTH for both fields; the
        // format rules run later in registered.
        if (name.length() >= UserConfig.PWD_MIN_LENGTH && pwd.length() >= UserConfig.PWD_MIN_LENGTH) {
            mTvRegisteredOk.setBackgroundResource(R.drawable.bg_btn);
            mTvRegisteredOk.setTextColor(mContext.getResources()
                    .getColor(R.color.whiteTheme));
            // The tag carries the enabled state that onClick reads; the background and text colour
            // only show it.
            mTvRegisteredOk.setTag(true);
        } else {
            mTvRegisteredOk.setTag(false);
            mTvRegisteredOk.setBackgroundResource(R.drawable.bg_btn_gray);
            mTvRegisteredOk.setTextColor(mContext.getResources()
                    .getColor(R.color.public_title_hint_black));
        }
    }


    /**
     * 注册
     */
    private void registered(String name, String pwd) {
        // Both validators run before the check, so when both fail both format messages are shown.
        boolean isNameOk = isUserNameOk(name);
        boolean isPwdOk = isPwdOk(pwd);

        if (isNameOk && isPwdOk) {
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.show();
            }
            // The password is sent as its MD5 digest; the plain text is kept so login can hash it
            // again.
            mRegisteredUtils.postRegisteredUser(name, Config.getMD5(pwd), new RegisteredUtils.OnRegisteredListener() {
                @Override
                public void onSuccess(RegisteredBean bean) {
                    if (bean != null) {
                        // The dialog stays up on 200 because the login that follows keeps using it
                        // until goLogin or a failure dismisses it.
                        if (bean.getCode() != 200) {
                            if (mLoadingIosDialog != null) {
                                mLoadingIosDialog.dismiss();
                            }
                        }
                        int code = bean.getCode();
                        switch (code) {
                            case 200:
                                // Success goes straight into a password login with the same
                                // credentials, whose result comes back through mLoginListener.
                                login(name, pwd);
                                break;
                            // 20103 and 20102 get dedicated messages; any other code is handed to
                            // the shared HttpCodeIm handler.
                            case 20103:
                                T.getInstance().showShort(R.string.login_name_repeat);
                                break;
                            case 20102:
                                T.getInstance().showShort(R.string.login_email_err);
                                break;
                            default:
                                httpDataProcess(code);
                                break;
                        }
                    }
                }

                @Override
                public void onFailed() {
                    if (mLoadingIosDialog != null) {
                        mLoadingIosDialog.dismiss();
                    }
                    // Transport failure is reported to the shared handler as code 400.
                    httpDataProcess(400);
                }
            });
        }
    }

    /**
     * 登录
     */
    private void login(String name, String pwd) {
        // Hashes again so the login request matches the digest registration stored.
        mLoginUtils.postLoginUser(name, Config.getMD5(pwd), mLoginListener);
    }

    /**
     * True from the moment a platform client is found until a callback or the timeout clears it;
     * it blocks further platform clicks.
     */
    private boolean thirdLogining = false;

    /**
     * 第三方授权登录
     */
    private void thirdLogin(int type) {
        // The consent check is repeated here so this entry point is guarded on its own, not only
        // through the click handler.
        if (!mIsCheckPrivacy) {
            tv_user_privacy.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_shake));
            return;
        }
        if (mActionListener == null) {
            mActionListener = new ActionListener();
        }
        Platform platform = null;
        switch (type) {
            case wechatKey:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case qqKey:
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            case microblogKey:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case facebookKey:
                platform = ShareSDK.getPlatform(Facebook.NAME);
                break;
        }
        // Only the four known keys yield a platform; any other value returns with nothing started.
        if (platform == null) {
            return;
        }
        //强制清除APP缓存
        platform.removeAccount(true);//移除授权状态和本地缓存，下次授权会重新授权
        platform.SSOSetting(false);
        platform.setPlatformActionListener(mActionListener);
        // With no client installed, no dialog, timeout or flag is set; a per-platform install
        // prompt is shown instead.
        if (platform.isClientValid()) {
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.show();
            }
            // Posted before authorization starts; each of the three ActionListener callbacks
            // removes it so it only fires when none of them arrived in time.
            mHandler.sendEmptyMessageDelayed(SHARE_TIME, shareTime);
            L.i(TAG, "存在客户端");
            T.getInstance().showShort(R.string.login_other_ing);
            thirdLogining = true;
            // When authorization is still valid, only a log line is written and showUser is not
            // called here.
            if (platform.isAuthValid()) {//判断授权是否已经存在
                L.i(TAG, "已经授权过了");
            } else {
                // Starts authorization and user-info retrieval; the result arrives in
                // ActionListener.
                platform.showUser(null);
            }
        } else {
            switch (type) {
                case wechatKey:
                    T.getInstance().showShort(R.string.login_other_install_wechat);
                    break;
                case qqKey:
                    T.getInstance().showShort(R.string.login_other_install_qq);
                    break;
                case microblogKey:
                    T.getInstance().showShort(R.string.login_other_install_microblog);
                    break;
                case facebookKey:
                    T.getInstance().showShort(R.string.login_other_install_facebook);
                    break;
                default:
                    break;
            }

        }
    }

    // 第三方登录
    private void thirdLogin(String openId, int type) {
        // mLoginUtils is created in initData, so the request is skipped if that has not run yet.
        if (mLoginUtils != null) {
            mLoginUtils.postThirdLoginUser(openId, type, mLoginListener);
        }
    }

    private class LoginListener implements LoginUtils.OnLoginListener {
        @Override
        public void onSuccess(LoginBean data) {
            if (data != null) {
                int code = data.getCode();
                // On 200 the dialog is kept open for the device and history requests, and goLogin
                // closes it later.
                if (code != 200) {
                    if (mLoadingIosDialog != null) {
                        mLoadingIosDialog.dismiss();
                    }
                }
                switch (code) {
                    case 200:
                        mLoginBean = data;
                        // 存储用户信息
                        mLoginUtils.saveUserData(data);
                        // dbHelper is first assigned here, and the save, read and upload steps in
                        // getBindDevice and the methods after it rely on it.
                        dbHelper = DBHelper.getInstance(mContext);
                        // 本地历史记录的最大hid
                        maxHid = dbHelper.getMaxHidHistoryData();
                        // 获取设备
                        getBindDevice(data.getData().getAppUserId(), data.getToken());
                        break;
                    case 20104:
                        T.getInstance().showShort(R.string.login_name_err);
                        break;
                    case 20105:
                        T.getInstance().showShort(R.string.login_pwd_err);
                        break;
                    default:
                        httpDataProcess(code);
                        break;
                }

            }
        }

        @Override
        public void onFailed() {
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
            httpDataProcess(400);
        }
    }

    private boolean isUserNameOk(String name) {
        if (name != null && !name.equals("")) {
            String strPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
            boolean isMatcher = Pattern.matches(strPattern, name);
            if (isMatcher) {
                return true;
            } else {
                T.getInstance().showShort(R.string.login_email_err);
            }
        }
        return false;
    }

    private boolean isPwdOk(String pwd) {
        if (pwd != null && !pwd.equals("")) {
            //密码为8到16位字母和数字的组合，不能全为数字或全为字母
            String strPattern = "(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}";
            boolean isMatcher = Pattern.matches(strPattern, pwd);
            if (isMatcher) {
                return true;
            } else {
                T.getInstance().showShort(R.string.login_pwd_format);
            }
        }
        return false;
    }

    /**
     * 第三方授权回调
     */
    private class ActionListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            String userId;
            L.i(TAG, "第三方授权成功platform:" + platform);
            // The platform user id stored by ShareSDK after authorization becomes the openId sent
            // to the server, with the type chosen when the click happened.
            userId = platform.getDb().getUserId();
            thirdLogin(userId, type);
            thirdLogining = false;
            // Removing the pending timeout stops uiHandlerMessage from closing the dialog that the
            // server login is now using.
            mHandler.removeMessages(SHARE_TIME);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Error and cancel both end the attempt: the timeout is removed, the flag is reset and
            // the dialog is closed.
            T.getInstance().showShort(R.string.login_other_failure);
            mHandler.removeMessages(SHARE_TIME);
            thirdLogining = false;
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            T.getInstance().showShort(R.string.login_other_cancel);
            thirdLogining = false;
            mHandler.removeMessages(SHARE_TIME);
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
        }
    }

    /**
     * 已经登录 要获取该用户绑定的设备 ，在检查是否有该设备的历史记录
     */
    private void getBindDevice(final int userId, final String token) {
        DeviceUtils deviceUtils = new DeviceUtils();
        // A user id of 0 sends no request, so none of the later steps in this chain run.
        if (userId != 0) {
            deviceUtils.getDeviceList(userId, token, new DeviceUtils.OnGetBindDeviceListener() {
                @Override
                public void onSuccess(GetBindDeviceListBean data) {
                    if (data != null) {
                        int code = data.getCode();
                        if (code == 200) {
                            if (data.getData() != null) {
                                // Device data is saved only when the code is 200 and the list is
                                // present; the steps below run for any non-null response.
                                saveDeviceUtil = new SaveDeviceDataUtil(dbHelper);
                                saveDeviceUtil.saveBindDevice(data);
                            }
                        }
                        httpDataProcess(code);
                        // Called before the upload so that saveDeviceUtil is already set when
                        // upload callbacks use it, even if the device save above was skipped.
                        getDeviceHistoryData(userId, token);
                        // 上传本地历史记录
                        upDeviceHistoryAll(userId, token);
                    }
                }

                @Override
                public void onFailed() {
                    // On device-list failure the user still moves on to the next screen, and the
                    // failure is reported as code 400.
                    goLogin();
                    httpDataProcess(400);
                }
            });
        }

    }

    // 历史数据存储
    private SaveDeviceDataUtil saveDeviceUtil;

    /**
     * 获取历史纪录的分页参数
     */
    private int page = 0;
    /**
     * Only page 0 is requested in this file, with up to 1000 records.
     */
    private int size = 1000;
    /**
     * Number of local records handed to the upload loop in upDeviceHistoryAll.
     */
    private int upDataSize = 0;

    private void getDeviceHistoryData(final int userId, final String token) {
        L.e(TAG, "maxHid:" + maxHid);
        // Lazy creation covers the case where getBindDevice skipped the device save and left this
        // field null.
        if (saveDeviceUtil == null) {
            saveDeviceUtil = new SaveDeviceDataUtil(dbHelper);
        }
        DeviceHistoryUtil deviceHistoryUtil = new DeviceHistoryUtil();
        // 获取设备历史记录数据
        deviceHistoryUtil.getDeviceHistory(maxHid, page, size, userId, token, new DeviceHistoryUtil.OnGetDeviceHistoryListener() {
            @Override
            public void onSuccess(GetDeviceHistoryBean data) {
                if (data != null) {
                    int code = data.getCode();
                    if (code == 200) {
                        List<GetDeviceHistoryBean.DataBean> list = data.getData();
                        // Server records are written to the local database in one batch through
                        // the save helper.
                        saveDeviceUtil.saveHistoryAll(list);
                        L.i(TAG, "当前历史记录页数:" + page + "||size:" + list.size() + "||maxHid:" + maxHid);
                    }
                    httpDataProcess(code);
                    // goLogin runs once the download finishes, whatever the code, so the next
                    // screen opens even if history failed; uploads may still be in flight.
                    goLogin();
                }

            }

            @Override
            public void onFailed() {
                goLogin();
                httpDataProcess(400);
            }
        });
    }

    // 上传本地数据库中的历史记录
    private void upDeviceHistoryAll(int userId, String token) {
        // Reads every local history record; an empty list returns before any request is made.
        List<UserWorkData> list = dbHelper.getDeviceHistoryData();
        upDataSize = list.size();
        L.i(TAG, "upDeviceHistoryAll");
        if (upDataSize <= 0) {
            return;
        }
        // Each record is sent in its own request, and the results arrive in no set order.
        for (int i = 0; i < upDataSize; i++) {
            UserWorkData data =  list.get(i);
            upDeviceHistoryToServer(data,userId, token);
        }
    }
    /**
     * 上传设备的历史记录数据
     */
    private void upDeviceHistoryToServer(UserWorkData data, int userId, String token) {
        L.i(TAG, "upDeviceHistoryToServer");
        int score = data.getScore();
        int workTime = data.getWorkTime();
        int rangeArea = data.getRange();
        int evenness = data.getEvenness();
        int totalTime = data.getDuration();
        String address = data.getAddress();
        String startTime = data.getStartTime();
        DeviceHistoryUtil deviceHistoryUtil = new DeviceHistoryUtil();
        // The local record's fields are copied into the request one by one together with the user
        // id and token.
        deviceHistoryUtil.postUpDeviceHistory(userId, score, workTime, rangeArea, evenness, totalTime, address, startTime,
                token, new DeviceHistoryUtil.OnUpDeviceHistoryListener() {
                    @Override
                    public void onSuccess(UpDeviceHistoryBean bean) {
                        if (bean != null) {
                            // On 200 the server's returned record is saved, which the existing
                            // comment below says updates the hid.
                            if (bean.getCode() == 200) {
                                // 更新 hid
                                saveDeviceUtil.saveHistory(bean.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }


    /**
     * 进入首次登录数据界面
     */
    private void goLogin() {
        // Closes the loading dialog that has stayed open since registration or third-party login
        // started.
        if (mLoadingIosDialog != null) {
            mLoadingIosDialog.dismiss();
        }
        startActivity(new Intent(this, FirstLoginDataActivity.class));
        // This activity was added to the same manager in initView, so the call is made after the
        // next screen has been started.
        ExitActivityManageUtil.getInstance().exitActivity();
    }

    /**
     * Every server or transport code, including the 400 used for failures, goes through this one
     * shared handler.
     */
    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    @Override
    protected void initData() {
        mRegisteredUtils = new RegisteredUtils();
        mLoginUtils = new LoginUtils(mContext);

        // The listener and dialog are created only once, so the instances the callbacks refer to
        // stay the same.
        if (mLoginListener == null) {
            mLoginListener = new LoginListener();
        }
        if (mLoadingIosDialog == null) {
            mLoadingIosDialog = new LoadingIosDialog(mContext);
        }
        // Must run after the views are bound, since it writes into tv_user_privacy.
        initPrivacy(tv_user_privacy);
    }

    /**
     * 初始化隐私提示
     */
    private void initPrivacy(TextView view) {
        String login = mContext.getString(R.string.login_txt);
        // Offsets are built from the lengths of the four joined strings; with lengths 10, 6, 1 and
        // 4 the service link covers 10 to 16 and the policy link 17 to 21, with the "and" text
        // between them left plain.
        int loginInt = login.length();
        String service = mContext.getString(R.string.service_agreemen);
        int serviceInt = service.length();
        String policy = mContext.getString(R.string.privacy_policy);
        int policyInt = policy.length();
        String and = mContext.getString(R.string.and_txt);
        int andInt = and.length();
        int serviceStart = loginInt;//用户服务协议提示
        int policyEnd = loginInt + serviceInt + andInt + policyInt;
        int serviceEnd = loginInt + serviceInt;
        int policyStart = loginInt + serviceInt + andInt;
        String message = login + service + and + policy;
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(message);
        ForegroundColorSpan spanService = new ForegroundColorSpan(mContext.getResources()
                .getColor(R.color.colorPrimary));
        ForegroundColorSpan spanPrivacy = new ForegroundColorSpan(mContext.getResources()
                .getColor(R.color.colorPrimary));
        // Each span opens its document in an in-app web page; drawing is overridden only to remove
        // the underline while keeping the link colour.
        ClickableSpan clickableService = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                AppStart.startWeb(mContext, mContext.getString(R.string.service_agreemen), ProductConfig.SERVICE_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickablePolicy = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                AppStart.startWeb(mContext, mContext.getString(R.string.privacy_policy), ProductConfig.PRIVACY_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Colour spans are set on the same ranges as the click spans, so the linked text is tinted
        // as well as clickable.
        spannableBuilder.setSpan(clickableService, serviceStart,
                serviceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(clickablePolicy, policyStart,
                policyEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(spanService, serviceStart,
                serviceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(spanPrivacy, policyStart,
                policyEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableBuilder);
    }

    @Override
    protected void initView() {
        // Registers this screen by weak reference, so the manager can close it from goLogin
        // without keeping it in memory.
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<AppBaseActivity>(
                this));
        // The microblog login icon is shown here; its other settings come from the layout.
        mImgLoginMicroblog.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        // Layout whose view ids are bound to the fields declared at the top of this class.
        return R.layout.activity_registered;
    }
}
