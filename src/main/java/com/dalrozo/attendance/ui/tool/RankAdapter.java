/*
 * Binds each ranking entry to a list row with a rank icon, name, department, description and a
 * watch marker.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.RankModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class RankAdapter extends BaseListAdapter<RankModel.RankBean> {


    RankAdapter(Context mContext) {
        super(mContext, R.layout.item_rank);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        ViewHolder viewHolder;

        // Child views are looked up once for a newly inflated row and cached in its tag; recycled
        // rows read the holder back.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_rank_image);
            viewHolder.item_rank_watch_state = (ImageView) convertView.findViewById(R.id.item_rank_watch_state);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_rank_title_text);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.item_rank_desc_text);
            viewHolder.subTitleText = (TextView) convertView.findViewById(R.id.item_rank_sub_title_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RankModel.RankBean bean = getItem(position);
        // Only rank 1 gets the first-place icon; every other rank, e.g. 2 or 10, gets the star
        // icon.
        viewHolder.imageView.setImageResource(bean.rank == 1 ? R.mipmap.icon_rank_first : R.mipmap.icon_rank_star);
        viewHolder.titleText.setText(bean.name);
        viewHolder.descText.setText(bean.deptName);
        viewHolder.subTitleText.setText(bean.describe);
        // TextUtils.equals returns false for a null isWatched, so only the exact string "1" shows
        // the marker. Both branches set visibility because recycled rows keep the previous item's
        // state.
        if (TextUtils.equals(bean.isWatched, "1")) {
            viewHolder.item_rank_watch_state.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_rank_watch_state.setVisibility(View.GONE);
        }

    }

    public static class ViewHolder {
        ImageView imageView;
        ImageView item_rank_watch_state;
        TextView titleText;
        TextView descText;
        TextView subTitleText;
        public View lineView;
    }

}
