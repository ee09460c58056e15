/*
 * Runs the subclass hooks in a fixed order once the layout is set and bound: initView, then
 * initData, then initListener. So data loading can use the views, and listeners see loaded data.
 * Pending handler messages are dropped on destroy.
 */
package zalvotia.net.cn.aibrush.activity.base;

import zalvotia.net.cn.aibrush.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * The account screens: sets getLayoutId(), binds it, then initView, initData and initListener.
 * An optional `tv_top_title` is the title and an optional `iv_top_back` goes back; mHandler's
 * messages go to uiHandlerMessage.
 */
public abstract class AppBaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected TextView mTvTopTitle;
    /**
     * Bound to the main looper, so uiHandlerMessage runs on the UI thread whichever thread sends
     * the message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            uiHandlerMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Binding comes after setContentView so the annotated views exist before initView.
        ButterKnife.bind(this);
        // Null when the layout has no top title, so subclasses must check it before use.
        mTvTopTitle = findViewById(R.id.tv_top_title);
        View back = findViewById(R.id.iv_top_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages and callbacks keeps uiHandlerMessage from running after the
        // screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();
}
