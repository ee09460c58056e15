package zalvotia.net.cn.aibrush.activity.main.fragment.base;

import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.bean.UserWorkState;
import zalvotia.net.cn.aibrush.dao.DBHelper;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.toothbrushlibrary.entity.WorkState;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * A page of the main screen: the bound address and its work state, the host's brush controls
 * (listener) and lazyLoad() each time the page becomes visible.
 */
public class BaseFragment extends Fragment {

    /** The brush controls of the host activity. */
    public interface OnFragmentListener {
        boolean isConnected();

        boolean isBleEnable();

        void connect(String address);

        void pair();

        void queryWorkState();

        void setWorkState(WorkState state);

        void operateHistory(byte operation);

        void queryBattery();

        void syncTime();

        void queryGear();

        /** Opens the screen that binds a brush. */
        void openAct();
    }

    protected OnFragmentListener listener;
    protected DBHelper dbHelper;
    /** The bound brush's state, null when none is bound. */
    protected UserWorkState userWorkState;
    /** The bound address, "" when none. */
    protected String address;
    /** True while the page is resumed and shown. */
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentListener) {
            listener = (OnFragmentListener) context;
        }
        dbHelper = DBHelper.getInstance(context.getApplicationContext());
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        setVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setVisible(!hidden && isResumed());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setVisible(isVisibleToUser && isResumed() && !isHidden());
    }

    private void setVisible(boolean visible) {
        boolean shown = visible && !isVisible;
        isVisible = visible;
        if (shown) {
            initData();
            lazyLoad();
        }
    }

    /** Runs each time the page becomes visible. */
    protected void lazyLoad() {
    }

    /** Reloads address and userWorkState. */
    protected void initData() {
        if (getContext() == null) {
            return;
        }
        address = (String) SPUtils.get(getContext(), Config.SP_BIND_ADDRESS, "");
        userWorkState = TextUtils.isEmpty(address) ? null : dbHelper.findState();
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /** With withState, opens cls like openActivityForResult(cls, userWorkState, -1). */
    protected void openActivity(Class<?> cls, boolean withState) {
        if (withState) {
            openActivityForResult(cls, userWorkState, -1);
        } else {
            openActivity(cls);
        }
    }

    protected void openActivity(Class<?> cls, UserWorkData data) {
        startActivity(new Intent(getActivity(), cls).putExtra("USER_WORK_DATA", data));
    }

    /**
     * Opens cls with "USER_WORK_STATE" (when state is not null) and "USAGE_TIMES"; the host
     * activity gets the result with request code 1.
     */
    protected void openActivityForResult(Class<?> cls, UserWorkState state, int usage) {
        Intent intent = new Intent(getActivity(), cls).putExtra("USAGE_TIMES", usage);
        if (state != null) {
            intent.putExtra("USER_WORK_STATE", state);
        }
        requireActivity().startActivityForResult(intent, 1);
    }
}
