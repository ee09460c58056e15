/*
 * Drives the login screen: an account and password login and a third-party login through ShareSDK,
 * both gated on a privacy-agreement toggle. Either path ends in LoginListener. On a 200 reply it
 * saves the user, reads the highest local history id and fetches the bound devices. It then
 * fetches device history and uploads locally stored history rows, and goLogin picks the next
 * screen. Fields such as type, thirdLogining, mLoginBean, maxHid and saveDeviceUtil carry state
 * between click handlers and the asynchronous callbacks, so their order of assignment matters.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.base.AppBaseActivity;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceHistoryUtil;
import zalvotia.net.cn.aibrush.activity.device.http.DeviceUtils;
import zalvotia.net.cn.aibrush.activity.device.http.SaveDeviceDataUtil;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.activity.user.http.LoginUtils;
import zalvotia.net.cn.aibrush.bean.GetBindDeviceListBean;
import zalvotia.net.cn.aibrush.bean.GetDeviceHistoryBean;
import zalvotia.net.cn.aibrush.bean.LoginBean;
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
 * Screen lifecycle hooks (getLayoutId, initView, initListener, initData, uiHandlerMessage) are
 * supplied to AppBaseActivity, which owns mHandler, mContext and TAG used throughout.
 */
public class LoginActivity extends AppBaseActivity {

    @BindView(R.id.tv_login_registered)
    TextView mTvLoginRegistered;
    @BindView(R.id.tv_login_forget_pwd)
    TextView mTvLoginForgetPwd;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.et_login_user_name)
    MyEditText mEtLoginUserName;
    @BindView(R.id.et_login_user_pwd)
    MyEditText mEtLoginUserPwd;
    @BindView(R.id.img_login_wechat)
    ImageView mImgLoginWechat;
    @BindView(R.id.img_login_qq)
    ImageView mImgLoginQq;
    @BindView(R.id.img_login_microblog)
    ImageView mImgLoginMicroblog;
    @BindView(R.id.img_login_facebook)
    ImageView mImgLoginFacebook;
    /**
     * Its image toggles between login_agreed_on and login_agreed_off and mirrors mIsCheckPrivacy.
     */
    @BindView(R.id.iv_privacy)
    ImageView iv_privacy;//是否同意协议
    @BindView(R.id.tv_user_privacy)
    TextView tv_user_privacy;//隐私权限协议，协议文本


    /**
     * 登录
     */
    private LoginUtils mLoginUtils;
    /**
     * One shared listener instance receives replies for both the password login and the
     * third-party login, so the post-login steps are the same for both.
     */
    private LoginListener mLoginListener;
    private DBHelper dbHelper;
    private SaveDeviceDataUtil saveDeviceUtil;
    /**
     * Highest history id in the local database, read right after a 200 login reply and sent with
     * the history request.
     */
    private int maxHid;

    /**
     * 菊花
     */
    private LoadingIosDialog mLoadingIosDialog;

    /**
     * 第三方登录监听
     */
    private ActionListener mActionListener;

    /**
     * Handler message id for the third-party login timeout; it is posted with a delay of shareTime
     * (60000 ms, so 60 seconds) and removed when the platform reports completion, error or cancel.
     */
    private final int SHARE_TIME = 2;

    /**
     * Platform key chosen by the last third-party click (1 to 4, or 0 before any);
     * ActionListener.onComplete reads this field and sends it to the server with the user id.
     */
    private int type = 0;
    private final int wechatKey = 1;
    private final int qqKey = 2;
    private final int microblogKey = 3;
    private final int facebookKey = 4;

    /**
     * Stays null until a 200 login reply is cached; goLogin reads it from every later success or
     * failure path.
     */
    private LoginBean mLoginBean = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // When the 60 second timeout fires, the busy flag is cleared so the platform buttons
        // respond again and the loading dialog closes.
        if (msg.what == SHARE_TIME) {
            thirdLogining = false;
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
        }
    }

    /**
     * 分享是否太过了时间
     */
    private int shareTime = 60000;

    @Override
    protected void initListener() {
        MyListener listener = new MyListener();
        mTvLogin.setOnClickListener(listener);
        // The tag holds whether the login button is enabled; the click handler casts it to
        // Boolean, so it must be set before any click can arrive.
        mTvLogin.setTag(false);
        mTvLoginForgetPwd.setOnClickListener(listener);
        mTvLoginRegistered.setOnClickListener(listener);
        mImgLoginWechat.setOnClickListener(listener);
        mImgLoginQq.setOnClickListener(listener);
        mImgLoginMicroblog.setOnClickListener(listener);
        mImgLoginFacebook.setOnClickListener(listener);
        iv_privacy.setOnClickListener(listener);

        mEtLoginUserPwd.addTextChangedListener(mTextWatcher);
        mEtLoginUserName.addTextChangedListener(mTextWatcher);
        // Evaluate once at start so fields already holding text enable the button without waiting
        // for an edit.
        showLogin(mEtLoginUserName.getText().toString().trim(), mEtLoginUserPwd.getText().toString().trim());
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login_registered://注册
                    startActivity(new Intent(LoginActivity.this, RegisteredActivity.class));
                    break;
                case R.id.tv_login_forget_pwd://忘记密码
                    startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                    break;
                case R.id.tv_login://登录
                    // Without the agreement accepted, the agreement text shakes and no login is
                    // attempted.
                    if(!mIsCheckPrivacy){
                        tv_user_privacy.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.anim_shake));
                        return;
                    }
                    // A false tag means showLogin found the fields too short, so the tap is
                    // ignored.
                    if((Boolean) mTvLogin.getTag()){
                        String userName = mEtLoginUserName.getText().toString().trim();
                        String userPwd = mEtLoginUserPwd.getText().toString().trim();
                        login(userName, userPwd);
                    }
                    break;
                case R.id.img_login_wechat://微信登录
                    // While a third-party login is in flight, further platform taps are dropped
                    // until a callback or the timeout clears the flag.
                    if (thirdLogining) {
                        return;
                    }
                    type = wechatKey;
                    thirdLogin(type);
                    break;
                case R.id.img_login_qq://qq登录
                    if (thirdLogining) {
                        return;
                    }
                    type = qqKey;
                    thirdLogin(type);
                    break;
                case R.id.img_login_microblog://新浪微博登录
                    if (thirdLogining) {
                        return;
                    }
                    type = microblogKey;
                    thirdLogin(type);
                    break;
                case R.id.img_login_facebook://facebook登录
                    if (thirdLogining) {
                        return;
                    }
                    type = facebookKey;
                    thirdLogin(type);
                    break;
                case R.id.iv_privacy://是否同意协议
                    // The new state (the inverse of the current flag) is reported to MobSDK before
                    // the local flag flips, so both agree after the click.
                    MobSDK.submitPolicyGrantResult(!mIsCheckPrivacy, null);
                    if(mIsCheckPrivacy){
                        iv_privacy.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.login_agreed_off, null));
                        mIsCheckPrivacy = false;
                    }else{
                        iv_privacy.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.login_agreed_on,null));
                        mIsCheckPrivacy = true;
                    }
                    break;
                default:
                    break;
            }
        }

    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are re-read on every edit of either one, since the button state depends
            // on the pair.
            showLogin(mEtLoginUserName.getText().toString().trim(), mEtLoginUserPwd.getText().toString().trim());
        }
    };

    /**
     * 根据条件来修改登录按钮的背景
     *
     * @param name
     * @param pwd
     */
    private void showLogin(String name, String pwd) {
        // Enables the button only when the trimmed password reaches UserConfig.PWD_MIN_LENGTH and
        // the trimmed name has at least 4 characters; for example a 3 character name keeps it gray
        // whatever the password.
        if (pwd.length() >= UserConfig.PWD_MIN_LENGTH && name.length() >= 4) {
            mTvLogin.setBackgroundResource(R.drawable.bg_btn);
            mTvLogin.setTextColor(mContext.getResources().getColor(R.color.whiteTheme));
            mTvLogin.setTag(true);
        } else {
            mTvLogin.setTag(false);
            mTvLogin.setBackgroundResource(R.drawable.bg_btn_gray);
            mTvLogin.setTextColor(mContext.getResources().getColor(R.color.public_title_hint_black));
        }
    }


    /**
     * Set when a platform login starts; cleared by the timeout message, onComplete, onError or
     * onCancel.
     */
    private boolean thirdLogining = false;

    /**
     * 第三方登录
     */
    private void thirdLogin(final int type) {
        // The privacy check is repeated here, so this method can be called only from the click
        // handler without bypassing it.
        if(!mIsCheckPrivacy){
            tv_user_privacy.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_shake));
            return;
        }
        Platform plat = null;
        if (mActionListener == null) {
            mActionListener = new ActionListener();
        }
        switch (type) {
            case wechatKey:
                plat = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case qqKey:
                plat = ShareSDK.getPlatform(QQ.NAME);
                break;
            case microblogKey:
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case facebookKey:
                plat = ShareSDK.getPlatform(Facebook.NAME);
                break;
            default:
                break;
        }
        // A type outside 1 to 4 leaves plat null and nothing happens.
        if (plat == null) return;
        // Clearing any stored account first, so the platform goes through a fresh authorization
        // for this login.
        plat.removeAccount(true);
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        plat.setPlatformActionListener(mActionListener);
        // Without an installed client, only a per-platform install message is shown and no timeout
        // or busy flag is set.
        if (plat.isClientValid()) {

            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.show();
            }
            // The timeout is scheduled before the request starts, so a platform that never calls
            // back still releases the busy flag after 60 seconds.
            mHandler.sendEmptyMessageDelayed(SHARE_TIME, shareTime);
            //需要登录
            L.i(TAG, "存在客户端");
            T.getInstance().showShort(R.string.login_other_ing);
            thirdLogining = true;
            //判断指定平台是否已经完成授权
            if (plat.isAuthValid()) {
                L.i(TAG, "已经授权过了");
                return;
            }
            plat.showUser(null);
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


    private class ActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
            //当前状态更新成功
            L.i(TAG, "授权成功");
            mHandler.sendEmptyMessageDelayed(SHARE_TIME, shareTime);
            // The platform's user id becomes the account key for the server login; the platform
            // key comes from the outer type field set at click time.
            String userId = plat.getDb().getUserId();  //获取用户账号
            //返回信息
            thirdLogin(userId, type);
            thirdLogining = false;
            // Removing the pending timeout keeps it from dismissing the dialog while the server
            // login is still running.
            mHandler.removeMessages(SHARE_TIME);
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            //当前状态更新失败
            T.getInstance().showShort(R.string.login_other_failure);
            thirdLogining = false;
            mHandler.removeMessages(SHARE_TIME);
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
        }

        @Override
        public void onCancel(Platform plat, int action) {
            T.getInstance().showShort(R.string.login_other_cancel);
            thirdLogining = false;
            mHandler.removeMessages(SHARE_TIME);
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
        }
    }

    //登录
    private void login(String userName, String userPwd) {
        // A password that fails isPwdOk stops here after isPwdOk's format message, and no dialog
        // or request starts.
        boolean pwdIsOk = isPwdOk(userPwd);
        if (pwdIsOk) {
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.show();
            }
            // Only the MD5 digest from Config.getMD5 is sent, never the plain password; the reply
            // arrives in LoginListener.
            mLoginUtils.postLoginUser(userName, Config.getMD5(userPwd), mLoginListener);
        }
    }

    //第三方登录
    private void thirdLogin(String userId, int type) {
        // Skipped if initData has not yet created mLoginUtils.
        if (mLoginUtils != null) {
            mLoginUtils.postThirdLoginUser(userId, type, mLoginListener);
        }
    }

    /**
     * 获取绑定设备的信息
     */
    private void getBindDevice(final int appUserId, final String token) {
        // With appUserId 0 no request is made, so nothing further runs and the dialog stays as it
        // is.
        DeviceUtils utils = new DeviceUtils();
        if (appUserId != 0) {
            utils.getDeviceList(appUserId, token, new DeviceUtils.OnGetBindDeviceListener() {
                @Override
                public void onSuccess(final GetBindDeviceListBean bean) {
                    if (bean != null) {
                        int code = bean.getCode();
                        // Devices are saved only for a 200 reply with data, but the history fetch
                        // and upload below run for any reply code.
                        if (code == 200 && bean.getData() != null) {
                            if (saveDeviceUtil == null) {
                                saveDeviceUtil = new SaveDeviceDataUtil(dbHelper);
                            }
                            saveDeviceUtil.saveBindDevice(bean);
                        }
                        httpDataProcess(code);
                        // This fetch ends in goLogin, while the upload on the next line continues
                        // in the background.
                        getDeviceHistoryData(appUserId, token);//获取设备历史数据
                        upDeviceHistoryAll(appUserId, token);//上传没上传成功的设备历史数据
                    }
                }

                @Override
                public void onFailed() {
                    // On failure the history steps are skipped and goLogin navigates with the
                    // cached reply.
                    goLogin(mLoginBean);
                    httpDataProcess(400);
                }
            });
        }
    }

    /**
     * Only page 0 of up to 1000 history records is requested; no further pages are fetched here.
     */
    private int page = 0;
    private int size = 1000;

    /**
     * 获取设备历史数据
     */
    private void getDeviceHistoryData(int appUserId, String token) {
        // saveDeviceUtil is created here too because this can run before getBindDevice's success
        // path has made it.
        L.e(TAG, "maxHid:" + maxHid);
        if (saveDeviceUtil == null) {
            saveDeviceUtil = new SaveDeviceDataUtil(dbHelper);
        }

        DeviceHistoryUtil util = new DeviceHistoryUtil();
        util.getDeviceHistory(maxHid, page, size, appUserId, token, new DeviceHistoryUtil.OnGetDeviceHistoryListener() {
            @Override
            public void onSuccess(GetDeviceHistoryBean bean) {
                if (bean != null) {
                    int code = bean.getCode();
                    // Only a 200 reply is written to the database; other codes go straight on to
                    // httpDataProcess and navigation.
                    if (code == 200) {
                        List<GetDeviceHistoryBean.DataBean> dataList = bean.getData();
                        saveDeviceUtil.saveHistoryAll(dataList);
                        L.i(TAG, "当前历史记录页数:" + page + "||size:" + dataList.size() + "||maxHid:" + maxHid);

                    }
                    httpDataProcess(code);
                    // Navigation happens once history is stored, whatever the reply code, as long
                    // as the reply is not null.
                    goLogin(mLoginBean);
                }
            }

            @Override
            public void onFailed() {
                goLogin(mLoginBean);
                httpDataProcess(400);
            }
        });
    }

    /**
     * 上传没上传的
     */
    private void upDeviceHistoryAll(final int appUserId, final String token) {
        // The local size shadows the size field; an empty list returns before any thread is
        // started.
        final List<UserWorkData> list = dbHelper.getDeviceHistoryData();
        int size = list.size();
        L.i(TAG, "upDeviceHistoryAll");
        if (size <= 0) {
            return;
        }
        // Each row is posted in turn from one background thread; each post reports through its own
        // listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UserWorkData userWorkData : list) {
                    upDeviceHistoryToServer(userWorkData, appUserId, token);
                }
            }
        }).start();
    }

    /**
     * 上传没上传成功的数据到服务器
     *
     * @param data
     */
    private void upDeviceHistoryToServer(UserWorkData data, int appUserId, String token) {
        // Each row's score, times, range, evenness, duration, address and start time are copied
        // into a single upload call.
        L.i(TAG, "upDeviceHistoryToServer");
        int evenness = data.getEvenness();
        int score = data.getScore();
        int workTime = data.getWorkTime();
        int range = data.getRange();
        int duration = data.getDuration();
        String address = data.getAddress();
        String startTime = data.getStartTime();
        DeviceHistoryUtil util = new DeviceHistoryUtil();
        util.postUpDeviceHistory(appUserId, score, workTime, range, evenness, duration,
                address, startTime, token, new DeviceHistoryUtil.OnUpDeviceHistoryListener() {
                    @Override
                    public void onSuccess(UpDeviceHistoryBean bean) {
                        // On a 200 reply the server's returned record is saved through
                        // saveHistory; a failure does nothing here.
                        if (bean != null && bean.getCode() == 200) {
                            saveDeviceUtil.saveHistory(bean.getData());
                        }

                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /**
     * Closes the loading dialog, then opens MainActivity or FirstLoginDataActivity from the name
     * and nickname in the cached reply, and finally calls exitActivity on the manager this screen
     * joined in initView.
     */
    private void goLogin(LoginBean bean) {

        if (mLoadingIosDialog != null) {
            mLoadingIosDialog.dismiss();
        }
        // Missing values default to empty strings, so the checks below never see null.
        String userName = "";
        String nickName = "";
        if (bean.getData().getUsername() != null) {
            userName = bean.getData().getUsername();
        }
        Object nicknameData = bean.getData().getNickname();
        if (nicknameData != null) {
            nickName = (String) nicknameData;
        }
        if (!userName.equals("") && isUserNameOk(userName) || !nickName.equals("")) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, FirstLoginDataActivity.class));
        }
        ExitActivityManageUtil.getInstance().exitActivity();
    }

    /**
     * 判断邮箱格式
     *
     * @param
     * @return
     */
    private boolean isUserNameOk(String userName) {
        // Null or empty returns false before the pattern runs.
        boolean isOk = false;
        if (userName == null || userName.equals("")) {
            return isOk;
        }
        String regex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";//邮箱正则
        isOk = Pattern.matches(regex, userName);
        return isOk;
    }

    /**
     * Accepts 8 to 16 letters or digits that are not all digits and not all letters; "abc12345"
     * passes, while "12345678", "abcdefgh" and "abc1234" fail and trigger the login_pwd_format
     * message.
     */
    private boolean isPwdOk(String userPwd) {
        boolean isOk = false;
        if (userPwd == null || userPwd.equals("")) {
            return isOk;
        }
        String regex = "(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}";//密码正则
        isOk = Pattern.matches(regex, userPwd);
        if (!isOk) {
            T.getInstance().showShort(R.string.login_pwd_format);
        }
        return isOk;
    }

    /**
     * Every non-success path passes its code here, with 400 used when a request failed outright.
     */
    private void httpDataProcess(int resultCode) {
        HttpCodeIm.getInstance().onCode(resultCode);
    }


    private class LoginListener implements LoginUtils.OnLoginListener {
        @Override
        public void onSuccess(LoginBean bean) {
            if (bean != null) {
                boolean isLogin = false;
                int resultCode = bean.getCode();
                // On success the dialog stays open until goLogin closes it at the end of the
                // device steps.
                if (resultCode != 200) {
                    if (mLoadingIosDialog != null) {
                        mLoadingIosDialog.dismiss();
                    }
                }
                switch (resultCode) {
                    case 200:
                        isLogin = true;
                        break;
                    // Codes 20105 and 20104 get their own messages; all other non-200 codes go to
                    // HttpCodeIm.
                    case 20105://密码错误
                        T.getInstance().showShort(R.string.login_pwd_err);
                        break;
                    case 20104://未注册
                        T.getInstance().showShort(R.string.login_no_registered);
                        break;
                    default:
                        httpDataProcess(resultCode);
                        break;
                }
                if (isLogin) {
                    // The reply is cached before the device requests start, because their
                    // callbacks pass mLoginBean to goLogin.
                    mLoginBean = bean; //缓存登录的返回数据
                    mLoginUtils.saveUserData(bean);
                    //创 建数据库，只有登录成功后才创建数据库
                    dbHelper = DBHelper.getInstance(mContext);
                    // maxHid must be read before getBindDevice, which leads to the history request
                    // that sends it.
                    maxHid = dbHelper.getMaxHidHistoryData();
                    getBindDevice(bean.getData().getAppUserId(), bean.getToken());//获取设备绑定信息
                }
            }
        }

        @Override
        public void onFailed() {
            httpDataProcess(400);
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
        }
    }

    @Override
    protected void initData() {
        // Each helper is created only if absent, so calling initData again keeps the existing
        // instances.
        if (mLoginUtils == null) {
            mLoginUtils = new LoginUtils(mContext);
        }
        if (mLoginListener == null) {
            mLoginListener = new LoginListener();
        }
        if (mLoadingIosDialog == null) {
            mLoadingIosDialog = new LoadingIosDialog(mContext);
        }
        if(dbHelper == null){
            dbHelper = DBHelper.getInstance(mContext);
        }
        //隐私条款
        initPrivacy(tv_user_privacy);
    }

    /**
     * Starts false, so both login paths are blocked until the agreement image is tapped.
     */
    private boolean mIsCheckPrivacy = false;

    /**
     * Builds the agreement line from four string resources in the order intro, service, and,
     * privacy, and makes the service and privacy parts clickable and colored.
     */
    private void initPrivacy(TextView textView) {
        /*-------隐私文本--------------*/
        String text_txt = mContext.getString(R.string.login_txt);
        int text_txt_length = text_txt.length();
        String text_service = mContext.getString(R.string.service_agreemen);
        int text_service_length = text_service.length();
        String text_privacy = mContext.getString(R.string.privacy_policy);
        int text_privacy_length = text_privacy.length();
        String text_and = mContext.getString(R.string.and_txt);
        int text_and_length = text_and.length();


        // Offsets are sums of resource lengths; with lengths 10, 4, 1 and 4, the service span
        // covers 10 to 14 and the privacy span covers 15 to 19, past the joining text.
        int serviceStart = text_txt_length;
        //隐私屏保开始位置
        int privacyStart = serviceStart + text_service_length + text_and_length;

        //隐私屏保结束为止
        int privacyEnd = privacyStart + text_privacy_length;


        // Concatenation order must match the offsets above or the spans land on the wrong
        // characters.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text_txt + text_service + text_and + text_privacy);

        int colorInt = mContext.getResources().getColor(R.color.colorPrimary);
        ForegroundColorSpan colorSpanA = new ForegroundColorSpan(colorInt);
        ForegroundColorSpan colorSpanB = new ForegroundColorSpan(colorInt);

        //用户协议点击
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppStart.startWeb(mContext, mContext.getString(R.string.service_agreemen), ProductConfig.SERVICE_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawing in the primary color without underline overrides the default link look.
                ds.setColor(colorInt);
                ds.setUnderlineText(false);

            }
        };
        //隐私屏保
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppStart.startWeb(mContext, mContext.getString(R.string.privacy_policy), ProductConfig.PRIVACY_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(colorInt);
                ds.setUnderlineText(false);
            }
        };
        //用户协议
        spannableStringBuilder.setSpan(serviceSpan, serviceStart, serviceStart + text_service_length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私屏保
        spannableStringBuilder.setSpan(privacySpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //用户协议
        spannableStringBuilder.setSpan(colorSpanA, serviceStart, serviceStart + text_service_length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私屏保
        spannableStringBuilder.setSpan(colorSpanB, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable spans receive taps only with LinkMovementMethod set on the view.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }



    @Override
    protected void initView() {
        // A WeakReference is registered, so the manager does not hold the activity itself; goLogin
        // later calls exitActivity on it.
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));

        // The microblog button is forced visible at runtime whatever the layout declares.
        mImgLoginMicroblog.setVisibility(View.VISIBLE);

    }

}
