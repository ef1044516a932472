/*
 * Binds employee search results to list rows. Each row shows a circular head image loaded with a
 * centre crop, the name, the department, a divider that is hidden on the last row, and a special
 * icon to the right of the name for watched employees.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.FindEmployeeModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.bumptech.glide.Glide;

/**
 * 找人适配器
 */

public class FindEmployeeAdapter extends BaseListAdapter<FindEmployeeModel.EmployeeBean> {

    public FindEmployeeAdapter(Context context) {
        super(context, R.layout.item_find_employee);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        ViewHolder viewHolder;
        // The first bind of a row view caches its child views in the tag, and later binds reuse
        // them.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.item_find_employee_imageview);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_find_employee_title_text);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.item_find_employee_desc_text);
            viewHolder.lineView = convertView.findViewById(R.id.item_find_employee_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FindEmployeeModel.EmployeeBean employeeBean = getItem(position);

        // The head icon is shown while loading and when `headUrl` fails.
        Glide.with(inflater.getContext()).load(employeeBean.headUrl)
                .placeholder(R.mipmap.icon_my_head_man)
                .error(R.mipmap.icon_my_head_man)
                .centerCrop()
                .into(viewHolder.imageView);
        viewHolder.titleText.setText(employeeBean.name);
        viewHolder.descText.setText(employeeBean.deptName);
        // Only the last row hides its divider. The else branch matters because recycled row views
        // keep their previous visibility.
        if (position == getCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        if (employeeBean.isWatched()) {
            Drawable drawable = inflater.getContext().getResources().getDrawable(R.mipmap.icon_special);
            // `setCompoundDrawables` draws using the drawable's own bounds, so without this the
            // icon would have empty bounds and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.titleText.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Recycled rows must drop the icon when the employee is not watched.
            viewHolder.titleText.setCompoundDrawables(null, null, null, null);
        }
    }

    public static class ViewHolder {
        CircleImageView imageView;
        TextView titleText;
        TextView descText;
        View lineView;
    }
}
