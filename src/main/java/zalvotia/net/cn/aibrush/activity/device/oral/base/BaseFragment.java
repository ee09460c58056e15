package zalvotia.net.cn.aibrush.activity.device.oral.base;

import zalvotia.net.cn.aibrush.entity.OralStatus;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** A page of the oral state questionnaire; the host activity holds the answers (oralStatus). */
public class BaseFragment extends Fragment {

    /** The questionnaire host. */
    public interface OnOralListener {
        OralStatus getOralStatus();

        /** Leaves page: forward null or true moves on, false goes back. */
        void next(int page, Boolean forward);
    }

    protected OnOralListener listener;
    protected OralStatus oralStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnOralListener) {
            listener = (OnOralListener) context;
            oralStatus = listener.getOralStatus();
        }
    }

    protected boolean hasListener() {
        return listener != null;
    }
}
