/*
 * Binds MessageBean rows into item_message_layout views, caching each row's ViewHolder in the
 * view's tag so the child lookups run once per recycled view. Decoration lines depend on position:
 * the first row shows the divider, later rows show a top line, and only the last row shows a
 * bottom line. An unread badge is shown only for a positive digit-only count, capped in display at
 * 99.
 */
package com.dalrozo.attendance.ui.message;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class MessageAdapter extends BaseListAdapter<MessageBean> {
    /**
     * The layout resource is handed to BaseListAdapter.
     */
    MessageAdapter(Context mContext, @LayoutRes int textViewResourceId) {
        super(mContext, textViewResourceId);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        // Both branches set visibility because a recycled view keeps its previous state. In a
        // one-item list, position 0 is first and last, so the divider and the bottom line show and
        // the top line is hidden.
        if (position == 0 ){
            holder.item_message_divider_layout.setVisibility(View.VISIBLE);
            holder.item_message_middle_top_line.setVisibility(View.GONE);
        }else {
            holder.item_message_divider_layout.setVisibility(View.GONE);
            holder.item_message_middle_top_line.setVisibility(View.VISIBLE);
        }
        if (position == getCount() - 1){
            holder.item_message_middle_bottom_line.setVisibility(View.VISIBLE);
        }else {
            holder.item_message_middle_bottom_line.setVisibility(View.GONE);
        }
        MessageBean item = getItem(position);
        // The badge shows only for a non-empty, digit-only value that is not "0". For example, "5"
        // shows, while "", "0" and "3a" hide the badge layout.
        if (!TextUtils.isEmpty(item.unreadCount) && TextUtils.isDigitsOnly(item.unreadCount) && !"0".equals(item.unreadCount)){
            holder.item_message_count_layout.setVisibility(View.VISIBLE);
            // 99 is displayed as "99", and 100 or more is replaced by "...".
            if (Integer.valueOf(item.unreadCount) <= 99){
                holder.item_message_count.setText(item.unreadCount);

            }else {
                holder.item_message_count.setText("...");

            }

        }else {
            holder.item_message_count_layout.setVisibility(View.GONE);
        }
        // iconRes comes from the type mapping that the list screens apply before calling setData.
        holder.item_message_icon.setImageResource(item.iconRes);
        holder.item_message_type_name.setText(item.textLine1);
        // The time and the description are hidden when empty and made visible otherwise, again so
        // a recycled row does not keep a hidden state.
        if (TextUtils.isEmpty(item.latestTime)){
            holder.item_message_last_time.setVisibility(View.GONE);

        }else {
            holder.item_message_last_time.setVisibility(View.VISIBLE);
            holder.item_message_last_time.setText(item.latestTime);
        }
        if (TextUtils.isEmpty(item.textLine2)){
            holder.item_message_describe.setVisibility(View.GONE);

        }else {
            holder.item_message_describe.setVisibility(View.VISIBLE);
            holder.item_message_describe.setText(item.textLine2);
        }
    }


    /**
     * Holds the row's child views so each binding only sets values.
     */
    static class ViewHolder {

        private LinearLayout item_message_divider_layout;
        private ImageView item_message_icon;
        private View item_message_count_layout;
        private TextView item_message_count;
        private TextView item_message_type_name;
        private TextView item_message_describe;
        private TextView item_message_last_time;
        private View item_message_middle_bottom_line;
        private View item_message_middle_top_line;

        private ViewHolder(View convertView) {
            item_message_divider_layout = (LinearLayout) convertView.findViewById(R.id.item_message_divider_layout);
            item_message_icon = (ImageView) convertView.findViewById(R.id.item_message_icon);
            item_message_count_layout = convertView.findViewById(R.id.item_message_count_layout);
            item_message_count = (TextView) convertView.findViewById(R.id.item_message_count);
            item_message_type_name = (TextView) convertView.findViewById(R.id.item_message_type_name);
            item_message_describe = (TextView) convertView.findViewById(R.id.item_message_describe);
            item_message_last_time = (TextView) convertView.findViewById(R.id.item_message_last_time);
            item_message_middle_top_line = convertView.findViewById(R.id.item_message_middle_top_line);
            item_message_middle_bottom_line = convertView.findViewById(R.id.item_message_middle_bottom_line);
        }

        /**
         * Returns the holder stored in the view's tag, or creates and stores one the first time
         * the view is seen. This relies on nothing else being put in the tag of these views.
         */
        public static ViewHolder getViewHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
