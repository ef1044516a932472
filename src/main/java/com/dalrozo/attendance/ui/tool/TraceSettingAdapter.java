/*
 * Binds TraceSettingBean rows to the settings item layout, drawing separators by position and
 * reporting switch taps. Each row view caches its child views in a ViewHolder stored as the view's
 * tag. A tap reads the row position saved on the switch and passes it to the listener registered
 * by the activity, which looks the bean up again.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.TraceSettingBean;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class TraceSettingAdapter extends BaseListAdapter<TraceSettingBean> {

    /**
     * Holds the six child views of one row, found once per row view.
     */
    static class ViewHolder{

        private LinearLayout item_trace_setting_divider; // 顶部分割线
        private View item_trace_setting_top_line; // 顶部线
        private TextView item_trace_setting_name; // 设置名称
        private ImageView item_trace_setting_switch; // 开关
        private TextView item_trace_setting_describe; // 设置说明
        private View item_trace_setting_bottom_line; // 底部分割线

        private ViewHolder(View convertView) {
            item_trace_setting_divider = (LinearLayout)convertView.findViewById(R.id.item_trace_setting_divider);
            item_trace_setting_name = (TextView)convertView.findViewById(R.id.item_trace_setting_name);
            item_trace_setting_switch = (ImageView)convertView.findViewById(R.id.item_trace_setting_switch);
            item_trace_setting_top_line = convertView.findViewById(R.id.item_trace_setting_top_line);
            item_trace_setting_bottom_line = convertView.findViewById(R.id.item_trace_setting_bottom_line);
            item_trace_setting_describe = (TextView)convertView.findViewById(R.id.item_trace_setting_describe);
        }

        /**
         * Reuses the holder stored in the tag when a row view is recycled, otherwise creates one
         * and stores it; the cast requires the tag to be either null or a ViewHolder.
         */
        public static ViewHolder getViewHolder(View convertView){
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null){
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    public interface OnTraceSettingSwitchClickListener {
        void onTraceSettingSwitchClick(int position);
    }

    private OnTraceSettingSwitchClickListener mOnTraceSettingSwitchClickListener;

    TraceSettingAdapter(Context mContext, @LayoutRes int resource ) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        ViewHolder holder = ViewHolder.getViewHolder(convertView);

        // The first row shows the wide divider instead of the top line and later rows show the top
        // line, so a one-row list shows the divider, no top line and the bottom line.
        if (position == 0) {
            holder.item_trace_setting_divider.setVisibility(View.VISIBLE);
            holder.item_trace_setting_top_line.setVisibility(View.GONE);
        } else {
            holder.item_trace_setting_divider.setVisibility(View.GONE);
            holder.item_trace_setting_top_line.setVisibility(View.VISIBLE);
        }

        // Only the last row shows the bottom line; with three rows, positions 0 and 1 hide it and
        // position 2 shows it.
        if (position == getCount() - 1) {
            holder.item_trace_setting_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.item_trace_setting_bottom_line.setVisibility(View.GONE);
        }

        final TraceSettingBean item = getItem(position);
        holder.item_trace_setting_name.setText(item.traceSettingName);
        holder.item_trace_setting_describe.setText(item.describe);
        // The switch image's selected state mirrors isOn.
        holder.item_trace_setting_switch.setSelected(item.isOn);
        // The position is written on every bind so a recycled switch reports its current row, and
        // the click listener set next replaces the one from the previous bind.
        holder.item_trace_setting_switch.setTag(position);
        holder.item_trace_setting_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mOnTraceSettingSwitchClickListener != null) {
                    mOnTraceSettingSwitchClickListener.onTraceSettingSwitchClick((Integer) v.getTag());
                }
            }
        });
    }

    public void setOnTraceSettingSwitchClickListener(OnTraceSettingSwitchClickListener mOnTraceSettingSwitchClickListener) {
        this.mOnTraceSettingSwitchClickListener = mOnTraceSettingSwitchClickListener;
    }
}
