/*
 * List adapter for message rows, each showing title, time text, content and a bar that is visible
 * only while the message is unread. Row views cache their child views in a holder stored as the
 * view's tag. The activity calls readMessage and readAllMessage to change the read flags held in
 * mData, and each call refreshes the list so the unread bars update.
 */
package com.dalrozo.attendance.ui.message;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.message.MessageListModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class MessageListAdapter extends BaseListAdapter<MessageListModel.MessageListBean> {

    MessageListAdapter(Context mContext, @LayoutRes int... resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        DepartmentViewHolder holder = DepartmentViewHolder.getDepartmentViewHolder(convertView);
        MessageListModel.MessageListBean item = getItem(position);
        // read == 0 means unread and shows the bar; any other value hides it.
        if(item.read == 0){
            holder.module_title_bar.setVisibility(View.VISIBLE);
        }else{
            holder.module_title_bar.setVisibility(View.GONE);
        }
        holder.module_title_main_title_textview.setText(item.title);
        holder.module_title_text_view_right.setText(item.timeText);
        holder.item_message_department_content.setText(item.content);
    }

    /**
     * Marks only the first row whose id matches and refreshes once. An empty id, empty data or no
     * match changes nothing.
     */
    public void readMessage(String id){
        if(TextUtils.isEmpty(id) || mData == null || mData.isEmpty()) return;
        for(MessageListModel.MessageListBean messageListBean : mData){
            if(TextUtils.equals(messageListBean.id, id)){
                messageListBean.read = 1;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sets every loaded row to read with a single refresh; rows loaded later keep the flags the
     * server sends.
     */
    public void readAllMessage() {
        if(mData == null || mData.isEmpty()) return;
        for(MessageListModel.MessageListBean messageListBean : mData){
            messageListBean.read = 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class DepartmentViewHolder {
        private View module_title_bar;
        private TextView module_title_main_title_textview;
        private TextView module_title_text_view_right;
        private TextView item_message_department_content;

        private DepartmentViewHolder(View convertView) {
            module_title_bar = convertView.findViewById(R.id.module_title_bar);

            module_title_main_title_textview = (TextView) convertView.findViewById(R.id.module_title_main_title_textview);

            module_title_text_view_right = (TextView) convertView.findViewById(R.id.module_title_text_view_right);

            item_message_department_content = (TextView) convertView.findViewById(R.id.item_message_department_content);
        }

        /**
         * Looks up the child views once per row view and reuses them when the row is recycled.
         */
        public static DepartmentViewHolder getDepartmentViewHolder(View convertView) {
            DepartmentViewHolder holder = (DepartmentViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new DepartmentViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

}
