/*
 * Binds TeamWorkTimeBean rows to the work-time item layout. Each bind reuses a ViewHolder cached
 * in the row view's tag and sets the top and bottom divider views by position. It fills the name,
 * department and describe text and shows the status icon only when isWatched is "1". It loads the
 * head image with Glide, using the default head icon as both placeholder and error image.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.TeamWorkTimeModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.bumptech.glide.Glide;

class TeamWorkTimeAdapter  extends BaseListAdapter<TeamWorkTimeModel.TeamWorkTimeBean> {
    TeamWorkTimeAdapter(Context mContext, @LayoutRes int resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        final ViewHolder holder=ViewHolder.getViewHolder(convertView);
        // Row 0 shows top_all_line instead of top_line; both are set on every bind because
        // recycled views keep the previous row's visibility.
        if(position==0){
            holder.item_team_work_time_top_all_line.setVisibility(View.VISIBLE);
            holder.item_team_work_time_top_line.setVisibility(View.GONE);
        }else{
            holder.item_team_work_time_top_all_line.setVisibility(View.GONE);
            holder.item_team_work_time_top_line.setVisibility(View.VISIBLE);
        }
        //最后一项显示底部线
        if(position<getCount()-1){
            holder.item_team_work_time_bottom_line.setVisibility(View.GONE);
        }else{
            holder.item_team_work_time_bottom_line.setVisibility(View.VISIBLE);
        }
        //赋值
        TeamWorkTimeModel.TeamWorkTimeBean data= getItem(position);
        holder.item_team_work_time_name.setText(data.name);
        holder.item_team_work_time_department.setText(data.deptName);
        holder.item_team_work_time_time.setText(data.describe);
        // TextUtils.equals treats null as unequal to "1", so a missing flag hides the icon.
        if(TextUtils.equals(data.isWatched,"1")){
            holder.item_team_work_time_status.setVisibility(View.VISIBLE);
        } else{
            holder.item_team_work_time_status.setVisibility(View.GONE);
        }

        // Glide is given the application context; a failed load shows the same default head icon
        // as the placeholder.
        Glide.with(MainApplication.getApp()).load(data.head).placeholder(R.mipmap.icon_my_head_man)
                .error(R.mipmap.icon_my_head_man).centerCrop().into(holder.item_team_work_time_head);
    }

    /**
     * Caches the row's child views so findViewById runs once per row view instead of on every
     * bind.
     */
    static class ViewHolder {
        private View item_team_work_time_top_all_line;
        private View item_team_work_time_top_line;
        private CircleImageView item_team_work_time_head;
        private TextView item_team_work_time_name;
        private ImageView item_team_work_time_status;
        private TextView item_team_work_time_department;
        private TextView item_team_work_time_time;
        private View item_team_work_time_bottom_line;

        private ViewHolder(View convertView) {
            //内容区域
            item_team_work_time_top_all_line=convertView.findViewById(R.id.item_team_work_time_top_all_line);
            item_team_work_time_top_line=convertView.findViewById(R.id.item_team_work_time_top_line);

            item_team_work_time_head = (CircleImageView)convertView.findViewById(R.id.item_team_work_time_head);
            item_team_work_time_name = (TextView)convertView.findViewById(R.id.item_team_work_time_name);
            item_team_work_time_status = (ImageView) convertView.findViewById(R.id.item_team_work_time_status);
            item_team_work_time_department = (TextView)convertView.findViewById(R.id.item_team_work_time_department);
            item_team_work_time_time = (TextView)convertView.findViewById(R.id.item_team_work_time_time);
            item_team_work_time_bottom_line=convertView.findViewById(R.id.item_team_work_time_bottom_line);
        }

        public static ViewHolder getViewHolder(View convertView) {
            // The view's tag must be unset or a ViewHolder, since it is cast directly; the first
            // bind creates the holder and stores it for reuse.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

    }
}
