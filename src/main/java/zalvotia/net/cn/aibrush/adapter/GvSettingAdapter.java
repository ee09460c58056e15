/*
 * Fills a grid of four toothbrush status tiles (brushing duration, mode, usage count and battery)
 * from a SparseArray keyed by the INDEX_ constants. getView inflates and sizes a tile once, caches
 * its child views in a ViewHolder, and then picks the title, icon and state text by position, so
 * tile order is fixed by those constants. The caller owns the SparseArray; changes show when the
 * grid redraws its items. The battery tile also reads the duration entry to estimate remaining
 * uses.
 */
package zalvotia.net.cn.aibrush.adapter;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.utils.Config;
import zalvotia.net.cn.aibrush.utils.SPUtils;
import zalvotia.net.cn.toothbrushlibrary.entity.BatteryState;
import zalvotia.net.cn.toothbrushlibrary.toothbrush.ToothbrushManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

public class GvSettingAdapter extends BaseAdapter {

    public static final int INDEX_DURATION = 0;
    public static final int INDEX_MODE = 1;
    public static final int INDEX_TIMES = 2;
    public static final int INDEX_BATTERY = 3;

    /**
     * Untyped map shared with the caller: duration and mode entries hold Integers, the usage entry
     * any value printed through String.valueOf, and the battery entry a BatteryState; a missing
     * key reads as null.
     */
    private SparseArray settingArr;
    private Context context;
    private GridView gridView;
    private int mDID;
    /**
     * Percent at or below which the battery tile turns red and shows remaining uses.
     */
    public static final int batteryLow = 10;

    public GvSettingAdapter(Context context, SparseArray arr, GridView gridView) {
        this.context = context;
        this.settingArr = arr;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        // Counts stored keys, while getItem and getView use the position as the key, so all four
        // tiles appear only when keys 0 to 3 are all present.
        return settingArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Looks up by key equal to the position, not by index, and may return null.
        return settingArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent drops the root's XML width and height, so the
            // AbsListView params below supply the size instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_setting_item, null);
            int height = gridView.getColumnWidth();
            // Row height is two fifths of the column width with integer division, e.g. a 300 px
            // column gives 300 * 2 / 5 = 120 px.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height * 2 / 5);
            convertView.setLayoutParams(layoutParams);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (position) {
            case INDEX_DURATION:
                holder.tvTitle.setText(R.string.home_time);
                holder.ivTitle.setImageResource(R.mipmap.home_brush_time_ic);
                // A stored value n shows arrDuration[n - 1], e.g. 2 shows arrDuration[1]; null or
                // 0 shows the unknown text.
                if (settingArr.get(position) != null && (Integer) settingArr.get(position) != 0) {
                    holder.tvState.setText(holder.arrDuration[(Integer) settingArr.get(position) - 1]);
                } else {
                    holder.tvState.setText(R.string.unknown_value);
                }
                holder.ivState.setBackgroundResource(R.drawable.ic_triangle);
                holder.tvStateTips.setVisibility(View.GONE);
                break;
            case INDEX_MODE:
                holder.tvTitle.setText(R.string.home_mode);
                holder.ivTitle.setImageResource(R.mipmap.home_brush_mode_ic);
                if (settingArr.size() > position) {
                    if (settingArr.get(position) == null) {
                        holder.tvState.setText(R.string.unknown_value);
                    } else {
                        int mode = (Integer) settingArr.get(position);
                        boolean isOldGear = ToothbrushManager.getToothbrushManager().getCmdType() == 1;
                        // this command type numbers some modes differently from the mode list
                        if (isOldGear) {
                            // The remap swaps 3 and 9 and turns 5 into 7, e.g. a stored 3 becomes
                            // 9 and shows arrMode[8]; other values pass through unchanged.
                            if (mode == 3) {
                                mode = mode + 6;
                            } else if (mode == 9) {
                                mode = mode - 6;
                            } else if (mode == 5) {
                                mode = 7;
                            }
                        }
                        // Zero or negative values fall back to the first label, arrMode[0].
                        if (mode <= 0) {
                            mode = 1;
                        }
                        holder.tvState.setText(holder.arrMode[mode - 1]);
                        // Mode 6 is the user-named custom mode: a non-empty name saved under
                        // Config.SP_CUSTOM_MODE replaces the arrMode[5] label.
                        if (mode == 6) {
                            String customName = (String) SPUtils.get(context, Config.SP_CUSTOM_MODE, "");
                            if (!TextUtils.isEmpty(customName)) {
                                holder.tvState.setText(customName);
                            }
                        }
                    }
                    holder.ivState.setBackgroundResource(R.drawable.ic_arraw_right);
                    holder.tvStateTips.setVisibility(View.GONE);
                }
                break;
            case INDEX_TIMES:
                holder.tvTitle.setText(R.string.home_usage);
                holder.ivTitle.setImageResource(R.mipmap.home_brush_no_ic);
                // The home_times format is filled with either the unknown text or the stored count
                // as a string.
                if (settingArr.get(position) == null) {
                    holder.tvState.setText(String.format(getString(R.string.home_times), getString(R.string.unknown_value)));
                } else {
                    holder.tvState.setText(String.format(context.getResources().getString(R.string.home_times), String.valueOf(settingArr.get(position))));
                }
                holder.ivState.setVisibility(View.GONE);
                holder.tvStateTips.setVisibility(View.GONE);
                break;
            case INDEX_BATTERY:
                holder.tvTitle.setText(R.string.home_power);
                holder.ivTitle.setImageResource(R.mipmap.home_brush_electricity_ic);
                // Gravity is reset to centre on every pass because the low-battery branch below
                // sets it to right, and a recycled view would otherwise keep that.
                holder.tvState.setGravity(Gravity.CENTER);
                if (settingArr.get(position) == null) {
                    holder.tvState.setText(new StringBuffer().append(getString(R.string.unknown_value)).append("%"));
                    holder.tvStateTips.setVisibility(View.GONE);
                    holder.tvState.setTextColor(context.getResources().getColor(R.color.textColor));
                } else {
                    BatteryState batteryState = (BatteryState) settingArr.get(position);
                    String percentage = Config.getPowerPercent(batteryState.getBattery());
                    // Charger state 2 shows the charging text, or the full text when the battery
                    // state is also 2; no percent is shown in that case.
                    if (batteryState.getChargerState() == 2) {
                        holder.tvStateTips.setVisibility(View.GONE);
                        holder.tvState.setText(R.string.home_battery_charging);
                        if (batteryState.getBatteryState() == 2) {
                            holder.tvState.setText(R.string.home_battery_full);
                        }
                        holder.tvState.setTextColor(context.getResources().getColor(R.color.normalColor));
                    } else {
                        // At 10 percent or less (the batteryLow value) the text turns red and the
                        // tip shows remaining uses, worked out from the percent and the duration
                        // setting (unknown while no duration is known, as on the duration tile).
                        if (Integer.valueOf(percentage) <= batteryLow) {
                            holder.tvState.setGravity(Gravity.RIGHT);
                            holder.tvStateTips.setVisibility(View.VISIBLE);
                            // The duration is narrowed with byteValue() before
                            // Config.getRemainUsage turns the percent and duration into the
                            // remaining-uses text.
                            Integer duration = (Integer) settingArr.get(INDEX_DURATION);
                            holder.tvStateTips.setText(context.getString(R.string.home_remain_usage, duration == null || duration == 0
                                    ? getString(R.string.unknown_value) : Config.getRemainUsage(context, percentage, duration.byteValue())));
                            holder.tvState.setTextColor(context.getResources().getColor(R.color.redTheme));
                        } else {
                            holder.tvStateTips.setVisibility(View.GONE);
                            holder.tvState.setTextColor(context.getResources().getColor(R.color.textColor));
                        }
                        // A "0" reading first counts as low (0 ≤ 10), so it turns red with the tip
                        // shown, and is then displayed as the unknown text followed by %.
                        percentage = percentage.equalsIgnoreCase("0") ? getString(R.string.unknown_value) : percentage;
                        holder.tvState.setText(new StringBuffer().append(percentage).append("%"));
                    }
                }
                holder.ivState.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Resolves a string resource through the adapter's context.
     */
    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Holds one tile's child views and the duration and mode label arrays, bound once per inflated
     * tile so recycled tiles skip the view lookups and array loads.
     */
    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_title)
        ImageView ivTitle;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_state_tips)
        TextView tvStateTips;
        @BindView(R.id.iv_state)
        ImageView ivState;

        @BindArray(R.array.arr_duration)
        String[] arrDuration;
        @BindArray(R.array.arr_mode)
        String[] arrMode;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }


    }

    public void setDID(int did) {
        this.mDID = did;
    }
}
