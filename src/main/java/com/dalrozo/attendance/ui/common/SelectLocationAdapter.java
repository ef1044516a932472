/*
 * Backs the place list of SelectLocationActivity: each PoiItem row shows its title and snippet,
 * and a tick marks the selected row. A row click stores the selection and redraws the list, then
 * passes the position to the listener set by the activity, which recentres the map. The activity
 * reads getSelectedItem when the user saves.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dalrozo.attendance.R;

class SelectLocationAdapter extends BaseListAdapter<PoiItem> {
    /**
     * Written on each selection, but the tick check uses currentSelectedItem instead.
     */
    private int currentSelectedPosition = -1;
    /**
     * Stays null until the first click, so getSelectedItem returns null and saving shows a toast.
     */
    private PoiItem currentSelectedItem = null;

    SelectLocationAdapter(Context mContext, @LayoutRes int resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        holder.item_select_location_name.setText(getItem(position).getTitle());
        holder.item_select_location_describe.setText(getItem(position).getSnippet());
        // The tick follows the selected item, so after the data is replaced it is only shown on a
        // row holding the item that getSelectedItem returns.
        if (currentSelectedItem != null && currentSelectedItem.equals(getItem(position))) {
            holder.item_select_location_image.setVisibility(View.VISIBLE);
            holder.item_select_location_image.setImageResource(R.mipmap.icon_attendance_person_month_selected);
        } else {
            holder.item_select_location_image.setVisibility(View.GONE);
        }
        // The listener holds this bind's position; when a recycled view is bound again, the
        // listener is replaced with the new position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setItemSelected(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position);
                }
            }
        });
    }

    private void setItemSelected(int position) {
        this.currentSelectedPosition = position;
        currentSelectedItem = getItem(position);
        // Rebinds every visible row, so the old tick is hidden and the new one shown.
        notifyDataSetChanged();
    }

    PoiItem getSelectedItem() {
        return currentSelectedItem;
    }

    static class ViewHolder {
        private TextView item_select_location_name;
        private TextView item_select_location_describe;
        private ImageView item_select_location_image;

        private ViewHolder(View convertView) {
            item_select_location_name = (TextView) convertView.findViewById(R.id.item_select_location_name);
            item_select_location_describe = (TextView) convertView.findViewById(R.id.item_select_location_describe);
            item_select_location_image = (ImageView) convertView.findViewById(R.id.item_select_location_image);
        }

        public static ViewHolder getViewHolder(View convertView) {
            // The holder is cached in the view's tag, so the findViewById lookups run once per row
            // view.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
