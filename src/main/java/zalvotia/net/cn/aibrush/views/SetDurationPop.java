package zalvotia.net.cn.aibrush.views;

import zalvotia.net.cn.aibrush.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Popup listing R.array.arr_duration with the item at index checked. Tapping an item closes it
 * and calls onValueChange with that zero-based index (the duration level is index + 1). The
 * activity's window is dimmed while it shows.
 */
public class SetDurationPop extends PopupWindow {
    private final Activity mActivity;

    public SetDurationPop(Context context, Activity activity, int index, OnValueChangeListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_set_duration, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        ListView list = getContentView().findViewById(R.id.lv_duration);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.arr_duration)));
        if (index >= 0 && index < list.getCount()) {
            list.setItemChecked(index, true);
            list.setSelection(index);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onValueChange(position);
        });
        setOnDismissListener(() -> setAlpha(1f));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setAlpha(0.6f);
        super.showAtLocation(parent, gravity, x, y);
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public interface OnValueChangeListener {
        /** index is the zero-based position in arr_duration. */
        void onValueChange(int index);
    }
}
