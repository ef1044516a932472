/*
 * Binds each card-patch day to a list row that shows its date as the section title, the shift name
 * as text and the day's punch items in a PatchCardTimeView.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.PatchModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.ModuleTitleView;
import com.dalrozo.attendance.ui.view.tools.PatchCardTimeView;

public class PatchCardListAdapter extends BaseListAdapter<PatchModel.PatchBean> {


    public PatchCardListAdapter(Context mContext) {
        super(mContext, R.layout.item_patch_card);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        ViewHolder viewHolder;
        // A row view without a tag is newly inflated, so its child views are looked up once and
        // cached in the tag; recycled rows reuse the cached holder.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.moduleTitleView = (ModuleTitleView) convertView.findViewById(R.id.item_add_card_moduletitleview);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_add_card_total_time_text);
            viewHolder.timeView = (PatchCardTimeView) convertView.findViewById(R.id.item_add_card_time_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PatchModel.PatchBean bean = getItem(position);
        viewHolder.moduleTitleView.setMainTitle(bean.date);
        viewHolder.titleText.setText(bean.shiftName);
        viewHolder.timeView.setData(bean.items);
        // Every field is set on each bind because recycled rows still show the previous item's
        // values.
        viewHolder.timeView.setShiftName(bean.shiftName);
    }

    static class ViewHolder {
        ModuleTitleView moduleTitleView;
        TextView titleText;
        PatchCardTimeView timeView;
    }
}
