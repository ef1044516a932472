/*
 * Renders a list of application records grouped by month for a BaseListAdapter. Each row compares
 * its monthText with its neighbours. A month header shows on the first row and wherever the month
 * differs from the row above, and a row's divider is inset only when the next row is in the same
 * month. The status icon is picked from status and auditResult. Views are looked up once per
 * convert view through a ViewHolder cached in the view's tag.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.tools.ApplyItemModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

import java.util.List;

class ApplyItemAdapter extends BaseListAdapter<ApplyItemModel.ApplyDataBean> {

    ApplyItemAdapter(Context mContext, @LayoutRes int layoutResId) {
        super(mContext, layoutResId);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        ApplyItemModel.ApplyDataBean itemData = getItem(position);
        LogKit.e("position = " + position);
        // Example: months A, A, B give headers on rows 0 and 2 and hide the header on row 1;
        // TextUtils.equals also treats two null months as equal.
        if (position == 0) {
            holder.item_apply_item_time_title_layout.setVisibility(View.VISIBLE);
            holder.item_apply_item_time_title.setText(itemData.monthText);
        } else {
            ApplyItemModel.ApplyDataBean preItemData = getItem(position - 1);
            if (TextUtils.equals(preItemData.monthText, itemData.monthText)) {
                holder.item_apply_item_time_title_layout.setVisibility(View.GONE);
            } else {
                holder.item_apply_item_time_title_layout.setVisibility(View.VISIBLE);
                holder.item_apply_item_time_title.setText(itemData.monthText);
            }
        }
        holder.titleText.setText(itemData.textLine1);
        holder.timeText.setText(itemData.textLine2);
        holder.descText.setText(itemData.textLine3);
        // The cast requires the line view's layout params to be RelativeLayout params, so it must
        // sit inside a RelativeLayout in the item layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.lineView.getLayoutParams();
        // With months A, A, B the divider under row 0 is inset by text_10, while rows 1 and 2,
        // being last of their month and last of the list, get a full-width divider.
        if (position == getCount() - 1) {
            params.setMargins(0, 0, 0, 0);
        } else {
            ApplyItemModel.ApplyDataBean nextItemData = getItem(position + 1);
            if (TextUtils.equals(nextItemData.monthText, itemData.monthText)) {
                params.setMargins(convertView.getContext().getResources().getDimensionPixelOffset(R.dimen.text_10), 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
        }
        holder.statusImage.setVisibility(View.VISIBLE);
        // Status 3 shows the back icon, status 2 shows defeat or pass for auditResult 2 or 1, and
        // any other status hides the icon while keeping its space.
        if (itemData.status == 3) {
            holder.statusImage.setImageResource(R.mipmap.icon_apply_back);
        } else if (itemData.status == 2) {
            if (itemData.auditResult == 2) {//驳回
                holder.statusImage.setImageResource(R.mipmap.icon_apply_defeat);
            } else if (itemData.auditResult == 1) {//通过
                holder.statusImage.setImageResource(R.mipmap.icon_apply_pass);
            }
        } else {
            holder.statusImage.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    /**
     * Returns mData itself, so changes made to the returned list change what the adapter shows.
     */
    public List<ApplyItemModel.ApplyDataBean> getData() {
        return mData;
    }

    public static class ViewHolder {
        private View item_apply_item_time_title_layout;
        private TextView item_apply_item_time_title, titleText, timeText, descText;
        private ImageView statusImage;
        private View lineView;

        private ViewHolder(View convertView) {
            item_apply_item_time_title_layout = convertView.findViewById(R.id.item_apply_item_time_title_layout);
            item_apply_item_time_title = (TextView) convertView.findViewById(R.id.item_apply_item_time_title);
            titleText = (TextView) convertView.findViewById(R.id.item_apply_item_title_text);
            timeText = (TextView) convertView.findViewById(R.id.item_apply_item_time_text);
            descText = (TextView) convertView.findViewById(R.id.item_apply_item_desc_text);
            statusImage = (ImageView) convertView.findViewById(R.id.item_apply_item_desc_status_image);
            lineView = convertView.findViewById(R.id.item_apply_item_line);
        }


        public static ViewHolder getViewHolder(View convertView) {
            // A reused convert view already carries its holder in the tag; a fresh view gets a new
            // holder stored there.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (null == holder) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
