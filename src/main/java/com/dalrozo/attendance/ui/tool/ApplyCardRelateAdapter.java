/*
 * Binds a list of leave or trace items into date-grouped rows for a RecyclerView, in one of two
 * modes chosen by operateEnable: selectable rows with a detail action, or rows with a delete
 * action. Binding compares each item with its predecessor to decide headers and divider lines, and
 * stores the row position in the clicked view's tag. Click handlers read that tag to toggle
 * selection or remove the item, then report to the OnItemOperateListener. The adapter owns its
 * data list, which setData replaces wholesale.
 */
package com.dalrozo.attendance.ui.tool;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.RelateLeaveOrTraceModel;

import java.util.ArrayList;
import java.util.List;

public class ApplyCardRelateAdapter extends RecyclerView.Adapter<ApplyCardRelateAdapter.ViewHolder> {

    /**
     * Public list read by getItem and by binding; direct changes to it are not shown until a
     * notify call.
     */
    public List<RelateLeaveOrTraceModel> data = new ArrayList<>();

    public void setData(List<RelateLeaveOrTraceModel> data) {
        // Copies the caller's items instead of keeping the reference, so later changes to that
        // list do not reach the adapter; a null argument throws from addAll.
        this.data.clear();
        this.data.addAll(data);
        // A full refresh rebinds every row, which also refreshes the position tags.
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the inflated row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_relate_leave_trace_layout, parent, false));
    }

    public RelateLeaveOrTraceModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RelateLeaveOrTraceModel item = getItem(position);
        // A date header starts each run of equal dates. For dates d1, d1, d2, rows 0 and 2 get
        // headers and row 1 shows a top line instead. TextUtils.equals treats two null dates as
        // equal.
        if (position == 0 || position > 0 && !TextUtils.equals(getItem(position - 1).date, item.date)) {
            holder.item_relate_trace_title_layout.setVisibility(View.VISIBLE);
            holder.item_relate_trace_title_text.setText(item.date);
            holder.item_relate_trace_top_line.setVisibility(View.GONE);
        } else {
            holder.item_relate_trace_title_layout.setVisibility(View.GONE);
            holder.item_relate_trace_top_line.setVisibility(View.VISIBLE);
        }
        // Only the last row gets the bottom line.
        if (position == (getItemCount() - 1)) {
            holder.item_relate_trace_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.item_relate_trace_bottom_line.setVisibility(View.GONE);
        }

        if (!showArrow) {
            holder.item_relate_trace_operate_next.setVisibility(View.GONE);
        } else {
            holder.item_relate_trace_operate_next.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind because holders are reused across positions.
        if (operateEnable) {
            holder.item_relate_trace_operate_enable_layout.setVisibility(View.VISIBLE);
            // The position is fixed at bind time and read back on click; it stays current because
            // removeItem and setData both refresh the whole list.
            holder.item_relate_trace_operate_enable_layout.setTag(position);
            holder.item_relate_trace_operate_enable_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemDetail((int) v.getTag());
                    }
                }
            });
            holder.item_relate_trace_info_layout.setTag(position);
            holder.item_relate_trace_info_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Toggles the flag first, then reports the new state to the listener.
                    boolean b = updateSelected(position);
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemSelected(position, b);
                    }
                }
            });
        } else {
            // Delete mode hides the selection and detail controls and wires up the delete button
            // instead.
            holder.item_relate_trace_operate_enable_layout.setVisibility(View.GONE);
            holder.item_relate_trace_operate_delete.setTag(position);
            holder.item_relate_trace_operate_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The item is already gone when onItemRemove runs, so the listener receives
                    // the index it had before removal.
                    removeItem(position);
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemRemove(position);
                    }
                }
            });
        }
        holder.item_relate_trace_time.setText(item.textLine2);
        holder.item_relate_trace_type_info.setText(item.textLine3);
        // Types 1 and 2 pick the label; for any other value, this bind does not set the label.
        if (item.type == 1) {
            holder.item_relate_trace_type_name.setText(R.string.waichushenqing);
        } else if (item.type == 2) {
            holder.item_relate_trace_type_name.setText(R.string.guijishangbao);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Removal shifts later items down one index, and the full notify rebinds them with their new
     * positions.
     */
    public void removeItem(int position) {
        data.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Flips the stored flag and returns the new value: false becomes true and true is returned.
     * Only the model changes; no row is redrawn here.
     */
    public boolean updateSelected(int position) {
        boolean isSelected = data.get(position).isSelected;
        data.get(position).isSelected = !isSelected;
        return !isSelected;
    }

    /**
     * Sets the flag directly, without toggling or redrawing.
     */
    public void updateSelected(int position, boolean isSelected) {
        data.get(position).isSelected = isSelected;
    }

    /**
     * Defaults to showing the arrow; a change takes effect on the next bind.
     */
    private boolean showArrow = true;

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    /**
     * False by default, so rows start in delete mode until setOperateEnable(true) is called.
     */
    private boolean operateEnable;

    public void setOperateEnable(boolean operateEnable) {
        this.operateEnable = operateEnable;
    }

    private OnItemOperateListener mOnItemOperateListener;

    /**
     * Callbacks fire after the adapter has applied the change, with the position taken from the
     * row's tag.
     */
    public interface OnItemOperateListener {
        void onItemRemove(int position);
        void onItemSelected(int position, boolean isSelected);
        void onItemDetail(int position);
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        mOnItemOperateListener = listener;
    }

    /**
     * Finds every row view once per inflated layout, so binding avoids repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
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

        public ViewHolder(View itemView) {
            super(itemView);
            item_relate_trace_title_layout = (LinearLayout) itemView.findViewById(R.id.item_relate_trace_title_layout);
            item_relate_trace_title_text = (TextView) itemView.findViewById(R.id.item_relate_trace_title_text);
            item_relate_trace_top_line = itemView.findViewById(R.id.item_relate_trace_top_line);

            item_relate_trace_info_layout = (RelativeLayout) itemView.findViewById(R.id.item_relate_trace_info_layout);
            item_relate_trace_select_image = (ImageView) itemView.findViewById(R.id.item_relate_trace_select_image);
            item_relate_trace_type_name = (TextView) itemView.findViewById(R.id.item_relate_trace_type_name);
            item_relate_trace_time = (TextView) itemView.findViewById(R.id.item_relate_trace_time);
            item_relate_trace_type_info = (TextView) itemView.findViewById(R.id.item_relate_trace_type_info);
            item_relate_trace_sign_status = (TextView) itemView.findViewById(R.id.item_relate_trace_sign_status);
            item_relate_trace_pass_status = (TextView) itemView.findViewById(R.id.item_relate_trace_pass_status);

            item_relate_trace_operate_layout = (LinearLayout) itemView.findViewById(R.id.item_relate_trace_operate_layout);
            item_relate_trace_operate_enable_layout = (LinearLayout) itemView.findViewById(R.id.item_relate_trace_operate_enable_layout);
            item_relate_trace_operate_detail = (TextView) itemView.findViewById(R.id.item_relate_trace_operate_detail);
            item_relate_trace_operate_disable_layout = (RelativeLayout) itemView.findViewById(R.id.item_relate_trace_operate_disable_layout);
            item_relate_trace_operate_next = (ImageView) itemView.findViewById(R.id.item_relate_trace_operate_next);
            item_relate_trace_operate_time = (TextView) itemView.findViewById(R.id.item_relate_trace_operate_time);
            item_relate_trace_operate_delete = (TextView) itemView.findViewById(R.id.item_relate_trace_operate_delete);

            item_relate_trace_bottom_line = itemView.findViewById(R.id.item_relate_trace_bottom_line);
        }
    }
}
