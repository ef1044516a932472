/*
 * Binds each permission to a row showing its name and its department names joined by two spaces.
 * The divider and top line are visible only on the first row, and the bottom line only on the
 * last, so the block looks framed. Row views are cached in a ViewHolder kept in the convert view's
 * tag.
 */
package com.dalrozo.attendance.ui.my;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.my.MyInfoModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class MyInfoPermissionAdapter extends BaseListAdapter<MyInfoModel.AuthDataBean> {

  /**
   * The layout ids are passed on as given to BaseListAdapter.
   */
  MyInfoPermissionAdapter(Context mContext,
      @LayoutRes int... resource) {
    super(mContext, resource);
  }

  @Override
  public void initConvertViewHolder(View convertView, int position) {
    ViewHolder holder = ViewHolder.getViewHolder(convertView);
    // With a single row, position 0 is also the last, so the divider, top line and bottom line are
    // all shown.
    if (position == 0) {
      holder.item_my_info_permission_divider.setVisibility(View.VISIBLE);
      holder.item_my_info_permission_top_line.setVisibility(View.VISIBLE);
    } else {
      holder.item_my_info_permission_divider.setVisibility(View.GONE);
      holder.item_my_info_permission_top_line.setVisibility(View.GONE);
    }
    if (position == getCount() - 1) {
      holder.item_my_info_permission_bottom_line.setVisibility(View.VISIBLE);
    } else {
      holder.item_my_info_permission_bottom_line.setVisibility(View.GONE);
    }
    MyInfoModel.AuthDataBean item = getItem(position);
    holder.item_my_info_permission_name.setText(item.name);
    StringBuilder sb = new StringBuilder();
    // depts must not be null. For depts A, B, C the text is "A  B  C"; an empty list gives empty
    // text.
    int size = item.depts.size();
    for (int i = 0; i < size; i++) {
      MyInfoModel.DeptsBean deptsBean = item.depts.get(i);
      if (i == 0) {
        sb.append(deptsBean.name);
      } else {
        sb.append("  ");
        sb.append(deptsBean.name);
      }
    }
    holder.item_my_info_permission_content.setText(sb.toString());
  }

  static class ViewHolder {
    private View item_my_info_permission_divider;
    private View item_my_info_permission_top_line;
    private TextView item_my_info_permission_name;
    private TextView item_my_info_permission_content;
    private View item_my_info_permission_bottom_line;

    private ViewHolder(View convertView) {
      item_my_info_permission_divider = convertView.findViewById(
          R.id.item_my_info_permission_divider);
      item_my_info_permission_top_line = convertView.findViewById(
          R.id.item_my_info_permission_top_line);
      item_my_info_permission_name = (TextView) convertView.findViewById(
          R.id.item_my_info_permission_name);
      item_my_info_permission_content = (TextView) convertView.findViewById(
          R.id.item_my_info_permission_content);
      item_my_info_permission_bottom_line = convertView.findViewById(
          R.id.item_my_info_permission_bottom_line);
    }

    public static ViewHolder getViewHolder(View convertView) {
      // The first bind of a view creates the holder and stores it in the tag; recycled views reuse
      // it, so the tag must hold nothing else.
      ViewHolder holder = (ViewHolder) convertView.getTag();
      if (holder == null) {
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }
      return holder;
    }
  }
}
