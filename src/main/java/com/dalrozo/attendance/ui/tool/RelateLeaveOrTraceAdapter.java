/*
 * Binds leave-request and trace-report records into list rows grouped under date headings, and
 * switches each row between a detail-and-select mode and a delete mode depending on operateEnable.
 * Selection lives on each model's isSelected flag inside mData: tapping a row's info area flips it
 * through updateSelected and reports the new value, while giveUpSelected, getSelectedData and
 * getSelectedCount clear, collect or count it, and these three only consider items of type 1 or 2.
 * The flags showArrow and operateEnable are read on every bind, so changing them takes effect on
 * the next redraw. removeItem edits mData and refreshes the list before the listener hears of the
 * removal.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.RelateLeaveOrTraceModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联外出申请或轨迹上报信息的适配器
 */
public class RelateLeaveOrTraceAdapter extends BaseListAdapter<RelateLeaveOrTraceModel> {
    /**
     * Optional callback; every click handler checks it for null, so rows still toggle or delete
     * locally when none is set.
     */
    private OnItemOperateListener mOnItemOperateListener;
    /**
     * Defaults to false, so rows bind in delete mode unless setOperateEnable(true) is called.
     */
    private boolean operateEnable;
    private boolean showArrow = true;
    private int style = 1;

    public RelateLeaveOrTraceAdapter(Context mContext) {
        super(mContext, R.layout.item_relate_leave_trace_layout);
    }

    /**
     * onItemDetail comes from the operate-enable area, onItemRemove fires after the row is already
     * gone from mData, and onItemSelected carries the flag value after the toggle.
     */
    public interface OnItemOperateListener {
        void onItemDetail(int position);

        void onItemRemove(int position);

        void onItemSelected(int position, boolean isSelected);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        RelateLeaveOrTraceModel item = getItem(position);
        ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);

        // 与上一条同一天时不再显示日期标题
        if (position > 0 && TextUtils.equals(getItem(position - 1).date, item.date)) {
            // Only consecutive equal dates merge. For dates A, A, B, rows 0 and 2 show their
            // header, while row 1 hides it and shows the connecting top line instead.
            viewHolder.item_relate_trace_top_line.setVisibility(View.VISIBLE);
            viewHolder.item_relate_trace_title_layout.setVisibility(View.GONE);
        } else {
            viewHolder.item_relate_trace_title_layout.setVisibility(View.VISIBLE);
            viewHolder.item_relate_trace_title_text.setText(item.date);
            viewHolder.item_relate_trace_top_line.setVisibility(View.GONE);
        }

        // Only the final row gets the bottom line; removeItem's refresh moves it when the last row
        // is deleted.
        if (position == getCount() - 1) {
            viewHolder.item_relate_trace_bottom_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_relate_trace_bottom_line.setVisibility(View.GONE);
        }

        if (showArrow) {
            viewHolder.item_relate_trace_operate_next.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_relate_trace_operate_next.setVisibility(View.GONE);
        }

        if (operateEnable) {
            viewHolder.item_relate_trace_operate_enable_layout.setVisibility(View.VISIBLE);
            // The click handler reads the position back from the tag, so the tag must be rewritten
            // on every bind for a recycled view to report the right row.
            viewHolder.item_relate_trace_operate_enable_layout.setTag(position);
            viewHolder.item_relate_trace_operate_enable_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemDetail((int) v.getTag());
                    }
                }
            });
            viewHolder.item_relate_trace_info_layout.setTag(position);
            viewHolder.item_relate_trace_info_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // This flips the model flag only and does not call notifyDataSetChanged, so
                    // redrawing the row is up to the listener. It does not check the item type,
                    // but the selection queries ignore types other than 1 and 2.
                    boolean isSelected = updateSelected(position);
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemSelected(position, isSelected);
                    }
                }
            });

        } else {

            viewHolder.item_relate_trace_operate_enable_layout.setVisibility(View.GONE);

            // Delete mode: the position tag again decides which entry is removed.
            viewHolder.item_relate_trace_operate_delete.setTag(position);
            viewHolder.item_relate_trace_operate_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Removal happens before the callback, so the reported position is the index
                    // the item had before the list shrank.
                    removeItem(position);
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemRemove(position);
                    }
                }
            });
        }

        // textLine2 fills the time view and textLine3 the type-info view, whatever the item type.
        viewHolder.item_relate_trace_time.setText(item.textLine2);
        viewHolder.item_relate_trace_type_info.setText(item.textLine3);

        // Only types 1 and 2 set a label; any other type clears the text the view already
        // holds.
        if (item.type == 1) {
            viewHolder.item_relate_trace_type_name.setText(R.string.waichushenqing);
        } else if (item.type == 2) {
            viewHolder.item_relate_trace_type_name.setText(R.string.guijishangbao);
        } else {
            viewHolder.item_relate_trace_type_name.setText("");
        }
    }

    /**
     * notifyDataSetChanged makes the neighbouring rows recompute their date header and bottom line
     * after the indices shift.
     */
    public void removeItem(int position) {
        mData.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Clears isSelected only on type 1 and 2 items; other types keep their flag. The list is
     * refreshed even when it is empty.
     */
    public void giveUpSelected() {
        if (!mData.isEmpty()) {
            for (RelateLeaveOrTraceModel relateLeaveOrTraceModel : mData) {
                if ((relateLeaveOrTraceModel.type == 1 || relateLeaveOrTraceModel.type == 2) && relateLeaveOrTraceModel.isSelected) {
                    relateLeaveOrTraceModel.isSelected = false;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the same model objects in list order, or an empty list when
     * nothing is selected.
     */
    public List<RelateLeaveOrTraceModel> getSelectedData() {
        List<RelateLeaveOrTraceModel> data = new ArrayList<RelateLeaveOrTraceModel>();
        if (!mData.isEmpty()) {
            for (RelateLeaveOrTraceModel relateLeaveOrTraceModel : mData) {
                if ((relateLeaveOrTraceModel.type == 1 || relateLeaveOrTraceModel.type == 2) && relateLeaveOrTraceModel.isSelected) {
                    data.add(relateLeaveOrTraceModel);
                }
            }
        }
        return data;
    }

    /**
     * Uses the same filter as getSelectedData, so the result equals the size of that list.
     */
    public int getSelectedCount() {
        int result = 0;
        if (!mData.isEmpty()) {
            for (RelateLeaveOrTraceModel relateLeaveOrTraceModel : mData) {
                if ((relateLeaveOrTraceModel.type == 1 || relateLeaveOrTraceModel.type == 2) && relateLeaveOrTraceModel.isSelected) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Toggles the flag and returns the new value: false becomes true and returns true.
     */
    public boolean updateSelected(int position) {
        boolean oldValue = mData.get(position).isSelected;
        mData.get(position).isSelected = !oldValue;
        return !oldValue;
    }

    /**
     * Sets the flag directly, without a refresh.
     */
    public void updateSelected(int position, boolean isSelected) {
        mData.get(position).isSelected = isSelected;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setOperateEnable(boolean operateEnable) {
        this.operateEnable = operateEnable;
    }

    public void setOnItemOperateListener(OnItemOperateListener mOnItemOperateListener) {
        this.mOnItemOperateListener = mOnItemOperateListener;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        public LinearLayout item_relate_trace_title_layout;
        public TextView item_relate_trace_title_text;
        public View item_relate_trace_top_line;
        public RelativeLayout item_relate_trace_info_layout;
        public ImageView item_relate_trace_select_image;
        public TextView item_relate_trace_type_name;
        public TextView item_relate_trace_time;
        public TextView item_relate_trace_type_info;
        public TextView item_relate_trace_sign_status;
        public TextView item_relate_trace_pass_status;
        public LinearLayout item_relate_trace_operate_layout;
        public LinearLayout item_relate_trace_operate_enable_layout;
        public TextView item_relate_trace_operate_detail;
        public RelativeLayout item_relate_trace_operate_disable_layout;
        public ImageView item_relate_trace_operate_next;
        public TextView item_relate_trace_operate_time;
        public TextView item_relate_trace_operate_delete;
        public View item_relate_trace_bottom_line;

        private ViewHolder(View convertView) {
            item_relate_trace_title_layout = (LinearLayout) convertView.findViewById(R.id.item_relate_trace_title_layout);
            item_relate_trace_title_text = (TextView) convertView.findViewById(R.id.item_relate_trace_title_text);
            item_relate_trace_top_line = (View) convertView.findViewById(R.id.item_relate_trace_top_line);
            item_relate_trace_info_layout = (RelativeLayout) convertView.findViewById(R.id.item_relate_trace_info_layout);
            item_relate_trace_select_image = (ImageView) convertView.findViewById(R.id.item_relate_trace_select_image);
            item_relate_trace_type_name = (TextView) convertView.findViewById(R.id.item_relate_trace_type_name);
            item_relate_trace_time = (TextView) convertView.findViewById(R.id.item_relate_trace_time);
            item_relate_trace_type_info = (TextView) convertView.findViewById(R.id.item_relate_trace_type_info);
            item_relate_trace_sign_status = (TextView) convertView.findViewById(R.id.item_relate_trace_sign_status);
            item_relate_trace_pass_status = (TextView) convertView.findViewById(R.id.item_relate_trace_pass_status);
            item_relate_trace_operate_layout = (LinearLayout) convertView.findViewById(R.id.item_relate_trace_operate_layout);
            item_relate_trace_operate_enable_layout = (LinearLayout) convertView.findViewById(R.id.item_relate_trace_operate_enable_layout);
            item_relate_trace_operate_detail = (TextView) convertView.findViewById(R.id.item_relate_trace_operate_detail);
            item_relate_trace_operate_disable_layout = (RelativeLayout) convertView.findViewById(R.id.item_relate_trace_operate_disable_layout);
            item_relate_trace_operate_next = (ImageView) convertView.findViewById(R.id.item_relate_trace_operate_next);
            item_relate_trace_operate_time = (TextView) convertView.findViewById(R.id.item_relate_trace_operate_time);
            item_relate_trace_operate_delete = (TextView) convertView.findViewById(R.id.item_relate_trace_operate_delete);
            item_relate_trace_bottom_line = (View) convertView.findViewById(R.id.item_relate_trace_bottom_line);
        }

        /**
         * The first bind creates the holder and stores it in the view's tag, and later binds reuse
         * it. The row view's tag must hold nothing but this holder, or the cast fails.
         */
        public static ViewHolder getViewHolder(View convertView) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }
}
