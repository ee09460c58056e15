/*
 * Shows and edits the signed-in user's profile: avatar, nickname, email, links to third-party
 * accounts, the password entry and logout. initData loads the values from SPUtils preferences.
 * Each edit goes to a server helper whose callback updates the view, keeps the new value in a
 * field and writes it back to preferences. Response codes not handled inline go through
 * httpDataProcess. An avatar change runs camera or gallery, then a crop, then a background file
 * copy, then an OSS upload driven through the UI handler, and ends with a profile update carrying
 * the photo path. Account linking authorizes through ShareSDK, guarded by thirdLogining and a
 * delayed SHARE_TIME timeout, then posts the returned user id to the server; initData uses the
 * status views and mApplication that initView sets, so they must exist before it runs.
 */
package zalvotia.net.cn.aibrush.activity.user;

import zalvotia.net.cn.aibrush.InitApplication;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.activity.base.AppBaseActivity;
import zalvotia.net.cn.aibrush.activity.user.http.BindEmailUtils;
import zalvotia.net.cn.aibrush.activity.user.http.MoveUserDataUtils;
import zalvotia.net.cn.aibrush.activity.user.http.OssUploadFilesUtils;
import zalvotia.net.cn.aibrush.activity.user.http.ThirdUtils;
import zalvotia.net.cn.aibrush.bean.BindEmailBean;
import zalvotia.net.cn.aibrush.bean.BindThirdBean;
import zalvotia.net.cn.aibrush.bean.MoveUserDataBean;
import zalvotia.net.cn.aibrush.bean.UnbindThirdBean;
import zalvotia.net.cn.aibrush.config.UserConfig;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.dialog.HintDataDialogFragment;
import zalvotia.net.cn.aibrush.dialog.LoadingIosDialog;
import zalvotia.net.cn.aibrush.dialog.MoveDataDialog;
import zalvotia.net.cn.aibrush.dialog.OpenPhotoDialog;
import zalvotia.net.cn.aibrush.dialog.PermissionsRequestDialog;
import zalvotia.net.cn.aibrush.dialog.base.BaseDialog;
import zalvotia.net.cn.aibrush.utils.AppStart;
import zalvotia.net.cn.aibrush.utils.ExitActivityManageUtil;
import zalvotia.net.cn.aibrush.utils.FileProvider7;
import zalvotia.net.cn.aibrush.utils.GlideShowImgUtil;
import zalvotia.net.cn.aibrush.utils.PhotoUtils;
import zalvotia.net.cn.aibrush.utils.ProductConfig;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.aibrush.utils.T;
import zalvotia.net.cn.toothbrushlibrary.utils.L;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description: 用户资料[包括:昵称、头像、邮箱、第三方、修改密码]
 */
public class MeDataActivity extends AppBaseActivity implements EasyPermissions.PermissionCallbacks, BaseDialog.OnSettingListener {
    //更新头像
    private static final int HTTP_UPDATE = 1;
    //打开相机 return
    private static final int PHOTO_RETURN = 2;
    //更新头像代码
    private static final int UPDATE_MSG = 3;
    // 程序 跳转 的 requestCode
    protected static final int REQUEST_CODE = 5;
    /**
     * Tapping it starts the avatar flow once the camera and storage permissions are held;
     * showAvatar draws into it.
     */
    @BindView(R.id.img_me_data_avatar)
    ImageView mImgMeDataAvatar;
    /**
     * Shows mNickName, and tapping it opens the nickname dialog prefilled with that value.
     */
    @BindView(R.id.tv_me_data_nickname)
    TextView mTvMeDataNickname;
    /**
     * Its trimmed text is compared with a newly entered email, so re-entering the shown address
     * sends no request.
     */
    @BindView(R.id.tv_me_data_email)
    TextView mTvMeDataEmail;
    /**
     * Row for the password screen, which opens only when an email is bound.
     */
    @BindView(R.id.ll_me_data_move_pwd)
    LinearLayout mLlMeDataMovePwd;
    /**
     * Not bound by ButterKnife; initWechat fills it from inside the row. Its tag holds a Boolean
     * bound state that the click handler reads.
     */
    TextView mTvWechatStatus;
    /**
     * Clicking the row binds or unbinds, depending on the tag of mTvWechatStatus.
     */
    @BindView(R.id.ll_item_me_other_wechat)
    LinearLayout mLlItemMeOtherWechat;
    /**
     * Status text inside the QQ row, set by initQq, with the same Boolean tag scheme.
     */
    TextView mTvQqStatus;
    @BindView(R.id.ll_item_me_other_qq)
    LinearLayout mLlItemMeOtherQq;
    /**
     * Status text inside the microblog row, set by initMicroblog, with the same Boolean tag
     * scheme.
     */
    TextView mTvMicroblogStatus;
    @BindView(R.id.ll_item_me_other_microblog)
    LinearLayout mLlItemMeOtherMicroblog;
    /**
     * Status text inside the Facebook row, set by initFacebook, with the same Boolean tag scheme.
     */
    TextView mTvFacebookStatus;
    @BindView(R.id.ll_item_me_other_facebook)
    LinearLayout mLlItemMeOtherFacebook;
    /**
     * Opens a confirmation dialog; logout happens only after it is confirmed.
     */
    @BindView(R.id.tv_me_data_exit)
    TextView mTvMeDataExit;
    /**
     * Shows mUserId, or an empty string when the stored id is 0.
     */
    @BindView(R.id.tv_me_data_id)
    TextView mTvMeDataId;
    /**
     * FileProvider Uri for the mImagePath file. The camera writes here, and on Android 11 and
     * above the crop also reads and writes here.
     */
    private Uri photoOutputUri;
    //第三方登陆超时消息
    private final int SHARE_TIME = 4;

    // 6.0 系统 权限
    private String[] PHONE_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //申请权限相机
    private static final int REQUEST_CAMERA_STORAGE_CODE = 10004;
    /**
     * Created on first use and then reused; later calls only refresh its texts.
     */
    private MoveDataDialog mMoveNameDialog;
    /**
     * Kept apart from mMoveNameDialog, so each dialog keeps its own listener.
     */
    private MoveDataDialog mMoveEmailDialog;
    /**
     * Sent with every server request; read from preferences in initData, defaulting to "".
     */
    private String mToken;
    /**
     * Sent with every server request; 0 when no id is stored.
     */
    private int mUserId;
    //头像路径
    private String mPhoto;
    //名字
    private String mNickName;
    //邮箱
    private String mEmail;
    //弹出框
    private OpenPhotoDialog mOpenPhotoDialog;
    //Oss上传头像图片 0.初始 1.上传中 2.上传成功 3.上传失败
    private int upAvatarStatus = 0;
    //头像图片本地路径
    private String mImagePath;
    /**
     * Created on first avatar upload and reused.
     */
    private OssUploadFilesUtils mOssUploadFilesUtils;
    /**
     * Created on first profile update and reused.
     */
    private MoveUserDataUtils mMoveUserDataUtils;
    //上传时转圈
    private LoadingIosDialog mLoadingIosDialog;
    /**
     * Created on the first valid email submission and reused.
     */
    private BindEmailUtils mBindEmailUtils;
    /**
     * Created on the first permanent camera denial, then reused for later denials.
     */
    private PermissionsRequestDialog mDialog;
    /**
     * Created in thirdBindAndUnbind, so it already exists when thirdBind is later called from
     * ActionListener.onComplete.
     */
    private ThirdUtils mThirdUtils;
    /**
     * Holds the shared image signature that every showAvatar call here passes to Glide as its
     * cache key.
     */
    private InitApplication mApplication;
    // 1.微信 2.QQ 3.微博 4.Facebook
    private Map<Integer, String> mMapThird = new HashMap<>();
    //当前授权类型
    private int mType = 0;
    //微信
    private final int wechatKey = 1;
    //qq
    private final int qqKey = 2;
    //微博
    private final int microblogKey = 3;
    //Facebook
    private final int facebookKey = 4;
    //授权超时 30秒
    private int shareTime = 30 * 1000;
    /**
     * A single instance shared by all four platforms; it finds the platform type through mType.
     */
    private ActionListener mActionListener;
    //是否 正在登陆第三方  true 正在登陆  false 未登陆
    private boolean thirdLogining = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_data;
    }

    /**
     * Runs on the UI handler. HTTP_UPDATE follows a successful upload, UPDATE_MSG follows the copy
     * of the cropped file, and SHARE_TIME is the authorization timeout.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            //更新头像
            case HTTP_UPDATE:
                // The local avatar file keeps the same path from one edit to the next, so a fresh
                // time-based signature makes Glide load the new image instead of the cached one.
                mApplication.setImgSignature(String.valueOf(System.currentTimeMillis()));
                // httpNet is false, so the local file path is used as is, without the server
                // prefix.
                showAvatar(mImagePath, false,mApplication.getImgSignature());
                // Sends the remote path that upAvatarOss uploaded to, together with the current
                // nickname, so the nickname does not change.
                updateUserData(mPhoto, mNickName);
                break;
            case UPDATE_MSG:
                // Resets the status to its initial value before a new upload starts.
                upAvatarStatus = 0;
                File file = new File(mImagePath);
                // The file exists only if the background crop copy wrote it. Otherwise the loading
                // dialog is closed and the flow ends.
                if (file.exists()) {
                    if (mLoadingIosDialog != null) {
                        mLoadingIosDialog.show();
                    }
                    // upAvatarOss fills an empty mPhoto with a new remote path, and queues
                    // HTTP_UPDATE, which sends mPhoto, once the upload has succeeded while this
                    // screen is still open.
                    upAvatarOss();
                } else if (mLoadingIosDialog != null) {
                    mLoadingIosDialog.dismiss();
                }
                break;
            //第三方登陆超时
            case SHARE_TIME:
                // Clearing the flag lets thirdBindAndUnbind accept the next tap on an account row.
                thirdLogining = false;
                if (mLoadingIosDialog != null) {
                    mLoadingIosDialog.dismiss();
                }
                break;
        }
    }

    /**
     * A single MyListener serves every clickable view and dispatches on the view id.
     */
    @Override
    protected void initListener() {
        MyListener listener = new MyListener();
        mImgMeDataAvatar.setOnClickListener(listener);
        mTvMeDataNickname.setOnClickListener(listener);
        mTvMeDataEmail.setOnClickListener(listener);
        mLlMeDataMovePwd.setOnClickListener(listener);
        mLlItemMeOtherWechat.setOnClickListener(listener);
        mLlItemMeOtherQq.setOnClickListener(listener);
        mLlItemMeOtherMicroblog.setOnClickListener(listener);
        mLlItemMeOtherFacebook.setOnClickListener(listener);
        mTvMeDataExit.setOnClickListener(listener);
    }

    /**
     * 用户退出
     */
    private void exitUser() {
        //解除蓝牙连接广播
        Intent intent = new Intent();
        // Receivers match on this action string, so it must equal the one they register for.
        intent.setAction("USER_EXIT_DISCONNECT");
        mContext.sendBroadcast(intent);

        //清除本地保存的数据
        SPUtils.clearUser(mContext);//清除当前登陆用户数据
        // Cleared together with the user data, so the next login starts with no bound device.
        SPUtils.clearDevice(mContext);//清除当前绑定的产品数据
        //删除数据库中的连接状态
        DBHelper.getInstance(mContext).deleteState();
        //回到登录界面
        ExitActivityManageUtil.getInstance().clearActivity();//关闭所有的activity堆栈
        // Opens the login screen after every tracked activity has been closed.
        Intent activity = new Intent(this, LoginActivity.class);
        //清空任务栈后打开登录界面
        activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are needed to start
        // the login screen in an empty task.
        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity);
    }

    /**
     * 打开相册相机选择弹出框
     */
    private void showOpenPhotoDialog() {
        // Built on first use with an OpenPhotoListener, then reused.
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(mContext, new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        // The width is set after show(), once the dialog window exists, and only when getWindow is
        // not null.
        if (mOpenPhotoDialog.getWindow() != null) {
            //设置弹出宽度 全屏 0.9
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mOpenPhotoDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // For example, a display 1080 px wide gives a dialog 972 px wide.
            lp.width = (int) (display.getWidth() * 0.9); // 宽度为屏幕宽度的0.9倍
            mOpenPhotoDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 展示 打开相册相机 监听
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {
        /**
         * Cancel only closes the dialog; no picture flow starts.
         */
        @Override
        public void onCancelListener(View view) {
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenPhotoListener(View view) {
            // Starts the gallery picker, then closes the chooser.
            openPhoto();
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenCameraListener(View view) {
            openCamera();
            mOpenPhotoDialog.dismiss();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The camera writes the full-size picture to photoOutputUri, so the result Intent carries
        // no image data; the PHOTO_RETURN case reads the file through the same Uri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        // The result comes back in onActivityResult as PHOTO_RETURN and leads to the crop step.
        startActivityForResult(intent, PHOTO_RETURN);
    }

    /**
     * 打开相册
     */
    private void openPhoto() {
        // ACTION_PICK over external images returns the chosen image's Uri in the result data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Reusing UPDATE_MSG as a request code only routes the result to the matching case in
        // onActivityResult. It does not trigger the handler.
        startActivityForResult(intent, UPDATE_MSG);
    }

    /**
     * Chains the picture steps: camera or gallery result, then crop (request code 4), then the
     * file copy. Any result other than RESULT_OK ends the chain with no message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_RETURN:
                    Intent intent;
                    // On Android 11 and above the crop output goes to the FileProvider Uri; below
                    // that it goes to the file path. Both name the mImagePath file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The camera file serves as both the crop input and the crop output.
                        intent = PhotoUtils.startPhotoZoom(photoOutputUri, photoOutputUri, 100);
                    } else {
                        intent = PhotoUtils.startPhotoZoom(photoOutputUri, mImagePath, 100);
                    }
                    //4: 裁剪返回
                    startActivityForResult(intent, 4);
                    break;
                case UPDATE_MSG:
                    // Without result data there is no picked image, so nothing follows.
                    if (data != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            startActivityForResult(PhotoUtils.startPhotoZoom(data.getData(), photoOutputUri, 100), 4);
                        } else {
                            startActivityForResult(PhotoUtils.startPhotoZoom(data.getData(), mImagePath, 100), 4);
                        }
                    }
                    break;
                //裁剪返回
                case 4:
                    // File work on the crop result runs off the main thread. The UI steps resume
                    // through UPDATE_MSG on the handler. Request code 4 here has nothing to do
                    // with the handler's SHARE_TIME, which is also 4; request codes and handler
                    // message codes are separate channels.
                    new Thread(() -> {
                        //在子线程中处理裁剪后的图片
                        FileProvider7.getFilePathString(mContext, photoOutputUri, mImagePath);
                        mHandler.sendEmptyMessage(UPDATE_MSG);
                    }).start();
                    break;
            }
        }
    }

    //6.0以上，处理权限相关问题
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Only the camera permission is checked for permanent denial. In that case a dialog that leads
     * to the settings is shown; otherwise a toast appears when this screen's request was denied
     * for either permission.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.permissionPermanentlyDenied(MeDataActivity.this, PHONE_CAMERA[0])) {
            L.e(TAG, "onPermissionsDenied");
            // The dialog is built once. Later it is shown again only when it is not already
            // showing, so repeated denials never stack dialogs.
            if (mDialog == null) {
                mDialog = new PermissionsRequestDialog(mContext, getString(R.string.request_permission_camera), this);
                mDialog.show();
            } else if (!mDialog.isShowing()) {
                // Resets this activity as the dialog's listener before it is shown again.
                mDialog.setListener(this);
                mDialog.show();
            }
        } else {
            if (requestCode == REQUEST_CAMERA_STORAGE_CODE && (perms.contains(PHONE_CAMERA[0]) || perms.contains(PHONE_CAMERA[1]))) {
                T.getInstance().showShort(mContext.getString(R.string.refuse_permission_camera, mContext.getString(R.string.app_name), mContext.getString(R.string.app_name)));
            }
        }
    }

    /**
     * EasyPermissions receives the raw result and calls onPermissionsGranted or
     * onPermissionsDenied. A NoClassDefFoundError is only logged, so the activity keeps running.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MeDataActivity.this);
        } catch (NoClassDefFoundError e) {
            L.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Called through OnSettingListener by mDialog, the only dialog here given this listener, so
     * mDialog is set.
     */
    @Override
    public void toSettings() {
        mDialog.dismiss();
        // No case handles REQUEST_CODE in onActivityResult, so returning from the settings does
        // nothing; the permission is checked again on the next avatar tap.
        goToSettings(REQUEST_CODE);
    }

    /**
     * Closing the dialog without going to the settings shows the same refusal toast used for an
     * ordinary denial.
     */
    @Override
    public void cancel() {
        mDialog.dismiss();
        T.getInstance().showShort(mContext.getString(R.string.refuse_permission_camera, mContext.getString(R.string.app_name), mContext.getString(R.string.app_name)));
    }

    //跳到应用系统设置页面
    private void goToSettings(int requestCode) {
        // Opens the system details page for this app's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri localUri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(localUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 上传头像
     */
    private void upAvatarOss() {
        // The helper is created once and then reused for later uploads.
        if (mOssUploadFilesUtils == null) {
            mOssUploadFilesUtils = new OssUploadFilesUtils();
        }
        // An existing remote path is reused as the upload target; a new one is made only when none
        // is stored. updateUserData later keeps this path.
        if (mPhoto == null || mPhoto.equals("")) {
            mPhoto = mOssUploadFilesUtils.newImagePath();
        }
        L.i(TAG, "上传的链接:" + mPhoto);
        mOssUploadFilesUtils.upAvatarOss(mContext, mPhoto, mImagePath, new OssUploadFilesUtils.OnOssListener() {

            @Override
            public void onSuccess(PutObjectRequest request) {
                // isDestroyed guards the handler message, so no view update is queued for a screen
                // that has already been destroyed.
                upAvatarStatus = 2;
                if (!isDestroyed()) {
                    mHandler.sendEmptyMessage(HTTP_UPDATE);
                }
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {
                // Marks the upload as running; progress sizes are only used for this flag.
                upAvatarStatus = 1;
                L.i(TAG, "上传中");
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                // On failure the remote path stays in mPhoto, and the profile update is not sent.
                upAvatarStatus = 3;
                T.getInstance().showShort(R.string.updata_failure);
                if (mLoadingIosDialog != null) {
                    mLoadingIosDialog.dismiss();
                }
            }
        });
    }

    /**
     * 昵称
     */
    private class MoveNameListener implements MoveDataDialog.DialogListener {

        /**
         * Cancel closes the dialog and keeps the current nickname.
         */
        @Override
        public void tvCancelListener(View view) {
            if (mMoveNameDialog != null) {
                mMoveNameDialog.dismiss();
            }
        }

        /**
         * Closes the dialog before deciding, so it is gone whether or not a request follows.
         */
        @Override
        public void tvSucceedListener(View view, String name) {
            if (mMoveNameDialog != null) {
                mMoveNameDialog.dismiss();
            }
            // An empty entry sends nothing and puts the saved nickname back in the view.
            if (name.equals("") || TextUtils.isEmpty(name)) {
                mTvMeDataNickname.setText(mNickName);
            } else {
                //请求修改昵称
                updateUserData(mPhoto, name);
            }
        }

        /**
         * No extra setup of the input field is needed for the nickname.
         */
        @Override
        public void etModifyName(EditText editText) {

        }
    }

    /**
     * 弹出输入昵称框
     */
    private void showMoveNameDialog(String title, String hint, String data) {
        // Built once with this listener and its own last argument, then only refreshed with
        // initData on later taps.
        if (mMoveNameDialog == null) {
            mMoveNameDialog = new MoveDataDialog(mContext, new MoveNameListener(), title, hint, data, 1);
        } else {
            mMoveNameDialog.initData(title, hint, data);
        }
        mMoveNameDialog.show();
    }

    /**
     * 请求更新用户名、头像
     *
     * @param photo       头像
     * @param nickName 昵称
     */
    private void updateUserData(String photo, String nickName) {
        // Sends the photo path and the nickname together. A nickname edit passes the current
        // mPhoto and an avatar edit passes the current mNickName, so the other value is kept. The
        // loading dialog shows until the callback.
        if (mMoveUserDataUtils == null) {
            mMoveUserDataUtils = new MoveUserDataUtils();
        }
        if (mLoadingIosDialog != null) {
            mLoadingIosDialog.show();
        }
        mMoveUserDataUtils.postMoveUserData(photo, nickName, mUserId, mToken, new MoveUserDataUtils.OnMoveNameListener() {
            @Override
            public void onSuccess(MoveUserDataBean moveUserDataBean) {
                if (moveUserDataBean != null) {
                    if (mLoadingIosDialog != null) {
                        mLoadingIosDialog.dismiss();
                    }
                    int code = moveUserDataBean.getCode();
                    if (code == 200) {
                        // The fields change only on code 200, so after a failed request the old
                        // values are sent with the next request.
                        mNickName = nickName;
                        mPhoto = photo;
                        // Empty values are not written, so an account without an avatar does not
                        // store an empty photo path.
                        if (!mNickName.equals("")) {
                            //更新本地保存的昵称
                            SPUtils.put(mContext, UserConfig.USER_NICK_NAME, mNickName);
                        }
                        if (!mPhoto.equals("")) {
                            //更新本地头像保存地址
                            SPUtils.put(mContext, UserConfig.USER_PHOTO, mPhoto);
                        }
                        // Only the nickname view is refreshed here; the new avatar was already
                        // drawn by HTTP_UPDATE.
                        mTvMeDataNickname.setText(mNickName);
                        T.getInstance().showShort(R.string.move_ok);
                    } else {
                        // Any other server code goes to the shared handler for a toast or a forced
                        // logout.
                        httpDataProcess(code);
                    }
                }
            }

            @Override
            public void onFailed() {
                if (mLoadingIosDialog != null) {
                    mLoadingIosDialog.dismiss();
                }
                // A failed transport is passed on as 400, which shows the network-error toast.
                httpDataProcess(400);
            }
        });
    }

    /**
     * 邮箱
     */
    private class BindEmailListener implements MoveDataDialog.DialogListener {

        /**
         * Cancel closes the dialog without sending a request.
         */
        @Override
        public void tvCancelListener(View view) {
            if (mMoveEmailDialog != null) {
                mMoveEmailDialog.dismiss();
            }
        }

        /**
         * An invalid address leaves the dialog open, after isUserNameOk has shown its toast. A
         * valid one closes the dialog and sends a request only if it differs from the shown email.
         */
        @Override
        public void tvSucceedListener(View view, String email) {
            if (isUserNameOk(email)) {
                //请求邮箱绑定
                if (mBindEmailUtils == null) {
                    mBindEmailUtils = new BindEmailUtils();
                }
                if (mMoveEmailDialog != null) {
                    mMoveEmailDialog.dismiss();
                }
                if (email.equals(mTvMeDataEmail.getText().toString().trim())) {
                    return;
                }
                if (mLoadingIosDialog != null) {
                    mLoadingIosDialog.show();
                }
                mBindEmailUtils.postBindEmail(mUserId, email, mToken, new BindEmailUtils.OnBindEmailListener() {
                    @Override
                    public void onSuccess(BindEmailBean bindEmailBean) {
                        if (bindEmailBean != null) {
                            if (mLoadingIosDialog != null) {
                                mLoadingIosDialog.dismiss();
                            }
                            // Code 200 updates the view, the field and the preferences; 20103 has
                            // its own message; all other codes go to httpDataProcess.
                            int code = bindEmailBean.getCode();
                            switch (code) {
                                case 200:
                                    if (mMoveEmailDialog != null) {
                                        mMoveEmailDialog.dismiss();
                                    }
                                    mTvMeDataEmail.setText(email);
                                    // Setting mEmail allows the password screen and account
                                    // linking, which both need a bound email.
                                    mEmail = email;
                                    //更新本地保存邮箱
                                    SPUtils.put(mContext, UserConfig.USER_EMAIL, email);
                                    T.getInstance().showShort(R.string.move_ok);
                                    break;
                                case 20103:
                                    T.getInstance().showShort(R.string.email_bind_err);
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
                });
            }
        }

        @Override
        public void etModifyName(EditText editText) {

        }
    }

    /**
     * 弹出输入邮箱框
     */
    private void showMoveEmailDialog(String title, String hint, String data) {
        // Same lazy build-then-refresh pattern as the nickname dialog, with the email listener.
        if (mMoveEmailDialog == null) {
            mMoveEmailDialog = new MoveDataDialog(mContext, new BindEmailListener(), title, hint, data, 2);
        } else {
            mMoveEmailDialog.initData(title, hint, data);
        }
        mMoveEmailDialog.show();
    }

    /**
     * 邮箱验证
     *
     * @param name 要验证的邮箱
     * @return boolean
     */
    private boolean isUserNameOk(String name) {
        // Null or empty input returns false with no toast. Any other input must match the whole
        // pattern, or a format toast is shown.
        if (name != null && !name.equals("")) {
            String check = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(name);
            boolean isMatched = matcher.matches();
            if (isMatched) {
                return true;
            } else {
                T.getInstance().showShort(R.string.login_email_err);
                return false;
            }
        }
        return false;
    }

    /**
     * 第三方是否绑定
     * true 已绑定 请求解绑
     * false 未绑定 请求登陆
     *
     * @param isBind boolean
     */
    private void thirdBindAndUnbind(boolean isBind, String openId, int type) {
        // A tap while an authorization is running is ignored. Without a bound email only a hint
        // appears. Otherwise a bound row unbinds, and an unbound row starts an authorization whose
        // success later calls thirdBind.
        if (thirdLogining) {
            return;
        }
        // mEmail is "" when initData found only the placeholder text.
        if (mEmail == null || mEmail.equals("")) {
            T.getInstance().showShort(R.string.please_bind_email);
        } else {
            if (mThirdUtils == null) {
                mThirdUtils = new ThirdUtils();
            }
            if (isBind) {
                //请求解绑第三方
                thirdUnbind(openId, type);
            } else {
                //登陆第三方
                thirdLogin(type);
            }
        }
    }

    /**
     * 请求绑定第三方
     *
     * @param openId 第三方id
     * @param thirdType 第三方类型
     */
    private void thirdBind(String openId, final int thirdType) {
        // The loading dialog was shown by thirdLogin before the authorization and is closed here
        // once the server answers.
        mThirdUtils.postBindThird(openId, thirdType, mUserId, mToken, new ThirdUtils.OnBindThirdListener() {
            @Override
            public void onSuccess(BindThirdBean bindThirdBean) {
                if (bindThirdBean != null) {
                    if (mLoadingIosDialog != null) {
                        mLoadingIosDialog.dismiss();
                    }
                    int code = bindThirdBean.getCode();
                    switch (code) {
                        case 200:
                            // Stores the new id and redraws all rows, so this row's tag turns to
                            // bound and the next tap unbinds.
                            refreshThirdStatus(thirdType, openId);
                            T.getInstance().showShort(R.string.bind_ok);
                            break;
                        case 20106:
                            T.getInstance().showShort(R.string.other_name_bind_email_err);
                            break;
                        case 20110:
                            T.getInstance().showShort(R.string.other_no_bind_eamil_err);
                            break;
                        case 20107:
                            //重复绑定
                            T.getInstance().showShort(R.string.repeat_bind);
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
        });
    }

    /**
     * 请求解绑第三方
     *
     * @param openId 第三方id
     * @param thirdType 第三方类型
     */

    private void thirdUnbind(String openId, final int thirdType) {
        // The loading dialog stays open until the unbind callback answers.
        if (mLoadingIosDialog != null) {
            mLoadingIosDialog.show();
        }
        mThirdUtils.postUnBindThird(openId, thirdType, mUserId, mToken, new ThirdUtils.OnUnbindThirdListener() {
            @Override
            public void onSuccess(UnbindThirdBean unbindThirdBean) {
                if (unbindThirdBean != null) {
                    if (mLoadingIosDialog != null) {
                        mLoadingIosDialog.dismiss();
                    }
                    int code = unbindThirdBean.getCode();
                    switch (code) {
                        case 200:
                            // Storing "" marks the type as unbound, so the row shows the bind
                            // label again.
                            refreshThirdStatus(thirdType, "");
                            T.getInstance().showShort(R.string.unbind_ok);
                            break;
                        case 20108:
                            //第三方账号未注册
                            T.getInstance().showShort(R.string.other_name_no_reg);
                            break;
                        case 20111:
                            T.getInstance().showShort(R.string.other_name_no_bind_email);
                            break;
                        case 20117:
                            //没有设置密码，不能解绑
                            T.getInstance().showShort(R.string.no_pwd_no_unbind);
                            break;
                        case 20109:
                            T.getInstance().showShort(R.string.data_err);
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
        });
    }

    /**
     * 更新第三方状态
     *
     * @param thirdType 第三方类型
     * @param openId    第三方id
     */
    private void refreshThirdStatus(int thirdType, String openId) {
        // The keys are also the type codes sent to the server. Any other value stores nothing but
        // still refreshes the rows.
        switch (thirdType) {
            case wechatKey:
                SPUtils.put(mContext, UserConfig.WECHAT_ID, openId);
                break;
            case qqKey:
                SPUtils.put(mContext, UserConfig.QQ_ID, openId);
                break;
            case microblogKey:
                SPUtils.put(mContext, UserConfig.MICROBLOG_ID, openId);
                break;
            case facebookKey:
                SPUtils.put(mContext, UserConfig.FACEBOOK_ID, openId);
                break;
        }
        // Re-reads all four ids from preferences, which rebuilds mMapThird and every row's tag,
        // text and color.
        initThirdData();
    }

    /**
     * 登陆处理
     * 异常处理
     *
     * @param code 状态码
     */
    private void httpDataProcess(int code) {
        // Maps a response code to a log and, for most codes, a toast. Callers pass 400 for a
        // failed transport. 20999 and 20998 leave through AppStart.showExitActivity, and unknown
        // codes are only logged.
        switch (code) {
            case 200:
                L.e(TAG, "请求成功");
                break;
            case 400:
                L.e(TAG, "网络异常");
                T.getInstance().showShort(R.string.err_network);
                break;
            case 500:
                L.e(TAG, "服务器异常");
                T.getInstance().showShort(R.string.err_server);
                break;
            case 20101:
                L.e(TAG, "参数错误");
                T.getInstance().showShort(R.string.parameter_err);
                break;
            case 20102:
                T.getInstance().showShort(R.string.login_email_err);
                break;
            case 20999:
                L.e(TAG, "身份过期");
                // The token-expired path passes a title and a message to the exit screen; 20998
                // calls it without any.
                AppStart.showExitActivity(mContext.getString(R.string.public_hint), mContext
                    .getString(R.string.token_expired_exit));
                break;
            case 20998:
                L.e(TAG, "账号在其他地方登陆");
                AppStart.showExitActivity();
                break;
            default:
                L.e(TAG, "异常->其他:" + code);
                break;
        }
    }

    /**
     * 展示屏幕上的头像
     *
     * @param path               地址
     * @param httpNet            是否http请求
     * @param signature          Glide 缓存签名
     */
    private void showAvatar(String path, boolean httpNet, String signature) {
        // Stored avatar paths are relative, so httpNet true prefixes the server base: a stored
        // path p becomes HTTP_SERVER_AVATAR + p.
        if (httpNet) {
            path = ProductConfig.HTTP_SERVER_AVATAR + path;
        }
        GlideShowImgUtil.showRoundImg(mContext, R.mipmap.ic_avatar_default, path, mImgMeDataAvatar,35, signature);
    }

    /**
     *  展示屏幕上的头像
     *
     * @param path  图片路径
     * @param httpNet 是否http请求
     * @param signature Glide 缓存签名
     */
    private void showAvatar(Uri path, boolean httpNet, String signature) {
        // The Uri is passed to Glide unchanged; httpNet has no effect in this overload.
        GlideShowImgUtil.showRoundImg(mContext, R.mipmap.ic_avatar_default, path, mImgMeDataAvatar, 35, signature);
    }

    /**
     * Reads the profile from preferences and fills the views, then prepares the avatar file, its
     * Uri and the loading dialog.
     */
    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.user_data);
        }
        // Defaults: no photo gives "", no email gives the localized placeholder text, and no user
        // id gives 0. The placeholder is shown, and mEmail is then emptied, so the checks that
        // need a bound email see none and the email dialog is not offered the placeholder.
        mPhoto = (String) SPUtils.get(mContext, UserConfig.USER_PHOTO, "");
        mNickName = (String) SPUtils.get(mContext, UserConfig.USER_NICK_NAME, "AiBrush");
        mEmail = (String) SPUtils.get(mContext, UserConfig.USER_EMAIL, mContext.getString(R.string.user_data_move_email_null));
        mUserId = (int) SPUtils.get(mContext, UserConfig.USER_ID, 0);
        mToken = (String) SPUtils.get(mContext, UserConfig.TOKEN_DATA, "");
        // An id of 0 counts as no user, so the id view stays empty.
        if (mUserId != 0) {
            mTvMeDataId.setText(mUserId + "");
        } else {
            mTvMeDataId.setText("");
        }
        //展示屏幕上的头像
        if (mPhoto != null) {
            // Uses the server prefix, because stored paths are relative, and the application
            // signature, so a recently uploaded avatar is not taken from the Glide cache.
            showAvatar(mPhoto, true, mApplication.getImgSignature());
        }
        mTvMeDataNickname.setText(mNickName);
        mTvMeDataEmail.setText(mEmail);
        if (mContext.getString(R.string.user_data_move_email_null).equals(mEmail)) {
            mEmail = "";
        }
        // Builds the four account rows and mMapThird from the stored ids.
        initThirdData();
        // A fixed local file, reused for every camera capture, crop output and upload.
        mImagePath = PhotoUtils.getAvatarImagePath(getApplicationContext());
        //相机及裁剪输出的Uri
        photoOutputUri = FileProvider7.getUriForFile(this, new File(mImagePath));
        // The loading dialog is created only once; every request shows and dismisses this same
        // instance.
        if(mLoadingIosDialog == null){
            mLoadingIosDialog = new LoadingIosDialog(mContext);
        }
    }

    /**
     * Registers a weak reference with ExitActivityManageUtil, so clearActivity in exitUser can
     * close this screen without the list keeping it alive. Then it builds the account rows.
     */
    @Override
    protected void initView() {
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));
        mApplication=InitApplication.getInstance();
        // The status views made here must exist before initThirdData sets their text and tags.
        initWechat();
        initQq();
        initMicroblog();
        initFacebook();
    }

    /**
     * 加载第三方帐号状态
     */
    private void initThirdData() {

        // For each platform, an empty or null stored id means unbound. The row then shows the bind
        // label in black and is tagged false; a bound row shows the unbind label in the accent
        // color and is tagged true.
        Boolean isBound = true;
        String wechatId = (String) SPUtils.get(mContext, UserConfig.WECHAT_ID, "");
        // Empty ids are stored as well, so mMapThird always has an entry for all four keys.
        mMapThird.put(wechatKey, wechatId);
        if (wechatId == null || wechatId.equals("")) {
            mTvWechatStatus.setText(R.string.user_data_bind);
            isBound = false;
            mTvWechatStatus.setTag(isBound);
            mTvWechatStatus.setTextColor(mContext.getResources().getColor(R.color.public_title_black));
        } else {
            isBound = true;
            mTvWechatStatus.setText(R.string.user_data_unbind);
            mTvWechatStatus.setTag(isBound);
            mTvWechatStatus.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }
        String qqId = (String) SPUtils.get(mContext, UserConfig.QQ_ID, "");
        mMapThird.put(qqKey,qqId);
        if (qqId == null || qqId.equals("")) {
            isBound = false;
            mTvQqStatus.setText(R.string.user_data_bind);
            mTvQqStatus.setTag(isBound);
            mTvQqStatus.setTextColor(mContext.getResources().getColor(R.color.public_title_black));
        } else {
            isBound = true;
            mTvQqStatus.setText(R.string.user_data_unbind);
            mTvQqStatus.setTag(isBound);
            mTvQqStatus.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }
        String microblogId = (String) SPUtils.get(mContext, UserConfig.MICROBLOG_ID, "");
        mMapThird.put(microblogKey,microblogId);
        if (microblogId == null || microblogId.equals("")) {
            isBound = false;
            mTvMicroblogStatus.setText(R.string.user_data_bind);
            mTvMicroblogStatus.setTag(isBound);
            mTvMicroblogStatus.setTextColor(mContext.getResources().getColor(R.color.public_title_black));
        } else {
            isBound = true;
            mTvMicroblogStatus.setText(R.string.user_data_unbind);
            mTvMicroblogStatus.setTag(isBound);
            mTvMicroblogStatus.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }
        String facebookId = (String) SPUtils.get(mContext, UserConfig.FACEBOOK_ID, "");
        mMapThird.put(facebookKey,facebookId);
        if (facebookId == null || facebookId.equals("")) {
            isBound = false;
            mTvFacebookStatus.setText(R.string.user_data_bind);
            mTvFacebookStatus.setTag(isBound);
            mTvFacebookStatus.setTextColor(mContext.getResources().getColor(R.color.public_title_black));
        } else {
            isBound = true;
            mTvFacebookStatus.setText(R.string.user_data_unbind);
            mTvFacebookStatus.setTag(isBound);
            mTvFacebookStatus.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Fills the WeChat row and keeps its status view.
     */
    private void initWechat() {
        mTvWechatStatus = initItems(mLlItemMeOtherWechat, R.mipmap.ic_bind_wechat, R.string.user_data_wechat);
    }

    private void initQq() {
        mTvQqStatus = initItems(mLlItemMeOtherQq, R.mipmap.ic_bind_qq, R.string.user_data_qq);
    }

    private void initMicroblog() {
        mTvMicroblogStatus = initItems(mLlItemMeOtherMicroblog, R.mipmap.ic_bind_microblog, R.string.user_data_microblog);
        // Only this row is made visible in code; the other rows keep the visibility set by their
        // layout.
        mLlItemMeOtherMicroblog.setVisibility(View.VISIBLE);
    }

    private void initFacebook() {
        mTvFacebookStatus = initItems(mLlItemMeOtherFacebook, R.mipmap.ic_bind_facebook, R.string.user_data_facebook);
    }

    /**
     * The row layout must contain the three item ids used here. The right-hand text starts with
     * the bind label and is returned to serve as the row's status view.
     */
    private TextView initItems(View view, int imgLeft, int tvLeft) {
        ImageView img = view.findViewById(R.id.img_item_other_left);
        img.setImageResource(imgLeft);
        TextView tvTitle = view.findViewById(R.id.tv_item_other_title);
        tvTitle.setText(tvLeft);
        TextView tvValue = view.findViewById(R.id.tv_item_other_right);
        tvValue.setText(R.string.user_data_bind);
        return tvValue;
    }

    /**
     * Dispatches clicks by view id to the avatar, nickname, email, password, four account rows and
     * logout.
     */
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //头像
                case R.id.img_me_data_avatar:
                    // Both permissions are needed. Otherwise EasyPermissions asks for them, and
                    // since onPermissionsGranted does nothing, the user taps again after granting.
                    if (EasyPermissions.hasPermissions(mContext, PHONE_CAMERA)) {
                        showOpenPhotoDialog();
                    } else {
                        EasyPermissions.requestPermissions(MeDataActivity.this,
                            mContext.getResources().getString(R.string.request_permission_camera), REQUEST_CAMERA_STORAGE_CODE, PHONE_CAMERA);
                    }
                    break;
                //昵称
                case R.id.tv_me_data_nickname:
                    showMoveNameDialog(mContext.getResources().getString(R.string.user_data_move_nickname),
                        mContext.getResources().getString(R.string.user_data_move_nickname_hint), mNickName);
                    break;
                //邮箱
                case R.id.tv_me_data_email:
                    showMoveEmailDialog(mContext.getResources().getString(R.string.user_data_move_email),
                        mContext.getResources().getString(R.string.user_data_move_email_hint), mEmail);
                    break;
                //修改密码
                case R.id.ll_me_data_move_pwd:
                    // The password screen needs a bound email; otherwise a hint toast is shown.
                    if (mEmail != null && !mEmail.equals("")) {
                        startActivity(new Intent(MeDataActivity.this, MovePwdActivity.class));
                    } else {
                        T.getInstance().showShort(R.string.please_bind_email);
                    }
                    break;
                //微信
                case R.id.ll_item_me_other_wechat:
                    //根据标记判断是否绑定
                    thirdBindAndUnbind((Boolean) mTvWechatStatus.getTag(), mMapThird.get(wechatKey), wechatKey);
                    break;
                //QQ
                case R.id.ll_item_me_other_qq:
                    // The tag set by initThirdData decides between unbind and authorize; the
                    // cached id is only used for unbind.
                    thirdBindAndUnbind((Boolean) mTvQqStatus.getTag(), mMapThird.get(qqKey), qqKey);
                    break;
                //微博
                case R.id.ll_item_me_other_microblog:
                    thirdBindAndUnbind((Boolean) mTvMicroblogStatus.getTag(), mMapThird.get(microblogKey), microblogKey);
                    break;
                //Facebook
                case R.id.ll_item_me_other_facebook:
                    thirdBindAndUnbind((Boolean) mTvFacebookStatus.getTag(), mMapThird.get(facebookKey), facebookKey);
                    break;
                // Builds a confirmation dialog; exitUser runs only from its confirm callback.
                case R.id.tv_me_data_exit:
                    //退出确认弹框
                    HintDataDialogFragment.newInstance()
                            .setTitle(mContext.getResources().getString(R.string.public_hint),0)
                            .setContent(mContext.getResources().getString(R.string.exit_user_hint),true)
                            .setCancel("",0).setOk("",0).setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                        @Override
                        public void tvSucceedListener(View view) {
                            //退出用户操作
                            exitUser();
                        }
                    }).show(getSupportFragmentManager());
                    break;
            }
        }
    }

    /**
     * 授权登录
     *
     * @param type 第三方类型
     */
    private void thirdLogin(int type) {
        // The shared listener is created on the first authorization.
        if (mActionListener == null) {
            mActionListener = new ActionListener();
        }
        Platform platform = null;
        // mType tells the shared ActionListener which type to bind once authorization succeeds.
        mType = type;
        switch (type) {
            case wechatKey:
                //微信登陆
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case qqKey:
                //qq登陆
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            case microblogKey:
                //微博登陆
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case facebookKey:
                //Facebook登陆
                platform = ShareSDK.getPlatform(Facebook.NAME);
                break;
            default:
                break;
        }
        // An unknown type returns before any dialog, flag or timeout is set.
        if (platform == null) {
            return;
        }
        //调用移除授权方法，每次授权都需要调用此行代码
        platform.removeAccount(true);
        //false 不使用sso授权 true 使用
        platform.SSOSetting(false);
        //设置授权回调
        platform.setPlatformActionListener(mActionListener);
        // Without the platform's client app installed, only a per-platform install hint is shown;
        // no dialog, timeout or flag is set.
        if (platform.isClientValid()) {
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.show();
            }
            // After 30 000 ms, the timeout dismisses the loading dialog and clears thirdLogining.
            // The ActionListener callbacks clear it too, and remove this pending message.
            mHandler.sendEmptyMessageDelayed(SHARE_TIME, shareTime);
            L.i(TAG, "存在客户端");
            T.getInstance().showShort(R.string.login_other_ing);
            // From here on, taps on any account row are ignored until a callback or the timeout
            // clears the flag.
            thirdLogining = true;
            // When this returns early, showUser is not called, so the dialog and the flag are left
            // for the SHARE_TIME timeout to clear.
            if (platform.isAuthValid()) {
                //判断是否认证过了
                L.i(TAG, "已经授权过了");
                return;
            }
            // Starts authorization and the user info request; the result arrives in
            // ActionListener.
            platform.showUser(null);
        } else {
            //当手机上没有app的时候
            switch (type) {
                case wechatKey:
                    //微信登陆
                    T.getInstance().showShort(R.string.login_other_install_wechat);
                    break;
                case qqKey:
                    //qq登陆
                    T.getInstance().showShort(R.string.login_other_install_qq);
                    break;
                case microblogKey:
                    //微博登陆
                    T.getInstance().showShort(R.string.login_other_install_microblog);
                    break;
                case facebookKey:
                    //Facebook登陆
                    T.getInstance().showShort(R.string.login_other_install_facebook);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 授权返回结果
     */
    private class ActionListener implements PlatformActionListener {

        /**
         * Receives the ShareSDK outcome for whichever platform mType names. Each callback removes
         * the pending timeout and clears thirdLogining.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            //获取信息
            L.i(TAG, "第三方授权成功" + "platform:" + platform);
            // The platform's stored user id becomes the openId; the loading dialog stays open
            // until thirdBind's server callback closes it.
            thirdBind(platform.getDb().getUserId(), mType);
            mHandler.removeMessages(SHARE_TIME);
            thirdLogining = false;
        }

        /**
         * On failure, a toast is shown, the timeout and flag are cleared, and the loading dialog
         * is closed.
         */
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            //授权失败
            T.getInstance().showShort(R.string.login_other_failure);
            thirdLogining = false;
            mHandler.removeMessages(SHARE_TIME);
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
        }

        /**
         * Cancelling has the same cleanup as a failure, with its own message.
         */
        @Override
        public void onCancel(Platform platform, int i) {
            //授权取消
            T.getInstance().showShort(R.string.login_other_cancel);
            mHandler.removeMessages(SHARE_TIME);
            thirdLogining = false;
            if (mLoadingIosDialog != null) {
                mLoadingIosDialog.dismiss();
            }
        }
    }

}
