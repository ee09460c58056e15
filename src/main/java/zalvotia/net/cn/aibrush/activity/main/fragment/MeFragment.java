/*
 * Profile tab that shows the user's avatar, nickname and ID from SPUtils preferences above a list
 * of menu rows. onCreateView binds the views and gives each row its icon and title. The header is
 * filled later, from lazyLoad and again on every onResume, so values changed while the fragment
 * was paused appear when it returns. Every row click goes through one onClick. It either opens the
 * matching activity or first checks binding, connection or stored device data, using fields from
 * the base class.
 */
package zalvotia.net.cn.aibrush.activity.main.fragment;

import zalvotia.net.cn.aibrush.AboutUsActivity;
import zalvotia.net.cn.aibrush.BuildConfig;
import zalvotia.net.cn.aibrush.InitApplication;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.GuideActivity;
import zalvotia.net.cn.aibrush.activity.RemindActivity;
import zalvotia.net.cn.aibrush.activity.device.MyDeviceActivity;
import zalvotia.net.cn.aibrush.activity.device.SetOralActivity;
import zalvotia.net.cn.aibrush.activity.main.MainActivity;
import zalvotia.net.cn.aibrush.activity.main.fragment.base.BaseFragment;
import zalvotia.net.cn.aibrush.activity.user.MeDataActivity;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.GlideShowImgUtil;
import zalvotia.net.cn.aibrush.utils.ProductConfig;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * description: 我的
 */
public class MeFragment extends BaseFragment implements MainActivity.OnMainMeListener {
    /**
     * The full class name, used as the log tag.
     */
    private static String TAG = MeFragment.class.getName();

    @BindView(R.id.img_me_avatar)
    ImageView mImgMeAvatar;
    @BindView(R.id.tv_me_nickname)
    TextView mTvMeNickname;
    @BindView(R.id.tv_me_user_id)
    TextView mTvMeUserId;
    @BindView(R.id.ll_me_data)
    LinearLayout mLlMeData;
    @BindView(R.id.rl_me_guide)
    ConstraintLayout rlGuide;
    @BindView(R.id.rl_me_my_device)
    ConstraintLayout rlMyDevice;
    @BindView(R.id.rl_me_remind)
    ConstraintLayout rlRemind;
    @BindView(R.id.rl_me_tooth_state)
    ConstraintLayout rlToothState;
    @BindView(R.id.rl_me_buy)
    ConstraintLayout rlBuy;
    @BindView(R.id.rl_me_about_us)
    ConstraintLayout rlAboutUs;
    /**
     * Taken from the inflated view in onCreateView. initMeData reads preferences through it, so
     * the header can only be filled after the views exist.
     */
    private Context mContext;
    private boolean isLatest = true;
    Unbinder unbinder;

    /**
     * Seven ids share this handler. The binding class gives each one a debounced listener, and the
     * switch picks the action by view id.
     */
    @OnClick({R.id.ll_me_data, R.id.rl_me_guide, R.id.rl_me_my_device, R.id.rl_me_remind, R.id.rl_me_tooth_state, R.id.rl_me_buy, R.id.rl_me_about_us})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_me_data:
                //个人信息
                openActivity(MeDataActivity.class);
                break;
            case R.id.rl_me_guide:
                //使用指南
                openActivity(GuideActivity.class);
                break;
            case R.id.rl_me_my_device:
                //我的设备
                if (address != null && !TextUtils.isEmpty(address) && userWorkState != null) {
                    String createTime = userWorkState.getCreateTime();
                    int usage = dbHelper.getUsage(userWorkState.getAddress(), createTime);
                    openActivityForResult(MyDeviceActivity.class, userWorkState, usage);
                } else if (listener != null) {
                    listener.openAct();
                }
                break;
            case R.id.rl_me_remind:
                //刷牙提醒
                openActivity(RemindActivity.class);
                break;
            case R.id.rl_me_tooth_state:
                //口腔状态
                if (TextUtils.isEmpty(address)) {
                    T.getInstance().showShort(R.string.home_bind_first);
                    return;
                }
                if (listener == null || !listener.isConnected()) {
                    T.getInstance().showShort(R.string.set_mode_connect_first);
                    return;
                }
                openActivity(SetOralActivity.class, true);
                break;
            case R.id.rl_me_buy:
                //购买设备
                if ((int) SPUtils.get(getContext(), UserConfig.DEVICE_DID, 0) == 579 && TextUtils.equals(BuildConfig.APPLICATION_ID, "zalvotia.net.cn.Risun")) {
                    Config.linkRsiun(getContext(), "https://shop.example/replacement-heads/");
                } else {
                    initBuyUrl();
                }

                break;
            case R.id.rl_me_about_us:
                //关于我们
                openActivity(AboutUsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Config.link returns whether it opened a purchase link. When it returns false, the user sees
     * a short toast instead.
     */
    private void initBuyUrl() {
        boolean link = Config.link(getContext());
        if (!link) {
            T.getInstance().showShort(R.string.user_nobuy_device);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, null);
        unbinder = ButterKnife.bind(this, view);
        mContext = view.getContext();
        initGuideView();
        initMyDeviceView();
        initRemindView();
        initToothStateView();
        initBuyView();
        initAboutUsView();
        return view;
    }

    private void initMeData() {
        // Fills the header from preferences. A user id of 0, the default when nothing is stored,
        // blanks the ID line. For example, 1024 is shown as ID:1024.
        String userAvatar = (String) SPUtils.get(mContext, UserConfig.USER_PHOTO, "");
        if (userAvatar != null) {
            // The avatar URL is the server prefix followed by the stored file name. The default
            // avatar resource and the application's image signature are passed along with it.
            GlideShowImgUtil.showRoundImg(mContext, R.mipmap.ic_avatar_default, ProductConfig.HTTP_SERVER_AVATAR + userAvatar,
                    mImgMeAvatar, 35, InitApplication.getInstance().getImgSignature());
        }
        String nickName = (String) SPUtils.get(mContext, UserConfig.USER_NICK_NAME, "AiBrush");
        int userId = (int) SPUtils.get(mContext, UserConfig.USER_ID, 0);
        mTvMeNickname.setText(nickName);
        if (userId != 0) {
            mTvMeUserId.setText("ID:" + userId);
        } else {
            mTvMeUserId.setText("");
        }
    }

    private void initGuideView() {
        initItems(rlGuide, R.mipmap.center_useguide_ic, R.string.me_guide);
    }

    private void initMyDeviceView() {
        initItems(rlMyDevice, R.mipmap.center_my_ai_brush_ic, R.string.me_my_device);
    }

    private void initRemindView() {
        initItems(rlRemind, R.mipmap.center_brush_alarm_ic, R.string.me_remind);
    }

    private void initToothStateView() {
        initItems(rlToothState, R.mipmap.center_brush_state_ic, R.string.me_tooth_state);
    }

    private void initBuyView() {
        initItems(rlBuy, R.mipmap.center_buy_ic, R.string.me_buy);
    }

    private void initAboutUsView() {
        initItems(rlAboutUs, R.mipmap.center_about_us_ic, R.string.me_about_us);
    }

    /**
     * Each row layout must contain iv_me_left and tv_me_title. Otherwise findViewById returns null
     * and the setter call throws.
     */
    private void initItems(View view, int left, int title) {
        ImageView ivLeft = view.findViewById(R.id.iv_me_left);
        ivLeft.setImageResource(left);
        TextView tvTitle = view.findViewById(R.id.tv_me_title);
        tvTitle.setText(title);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound fields are null, so nothing may use them until the next
        // onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    protected void lazyLoad() {
        L.i(TAG, "可见");
        initMeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
        // Runs each time the fragment returns to the foreground. For a new view this comes after
        // onCreateView, so the bound fields are set when initMeData writes to them.
        initData();
        initMeData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void isLatest(boolean isLatest) {
        this.isLatest = isLatest;
    }
}
