/*
 * Binds reminder settings to rows with a name and an image used as an on/off switch, where the
 * selected state means value 1. A tap does not change the row itself; it reports the old and new
 * values and the row position to OnSwitchChangedListener. The row changes only when refreshValue
 * later writes the new value and redraws the list. Row views are cached in a ViewHolder kept in
 * the convert view's tag.
 */
package com.dalrozo.attendance.ui.my;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.my.GetRemindSettingModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class RemindSettingAdapter extends BaseListAdapter<GetRemindSettingModel.GetRemindSettingBean> {

  RemindSettingAdapter(Context mContext,
      @LayoutRes int... resource) {
    super(mContext, resource);
  }

  @Override
  public void initConvertViewHolder(View convertView, int position) {
    ViewHolder holder = ViewHolder.getViewHolder(convertView);
    // The first row gets the top divider and no top line, other rows get a top line as a
    // separator, and the last row also gets the bottom line.
    if (position == 0) {
      holder.item_remind_setting_top_divider.setVisibility(View.VISIBLE);
      holder.item_remind_setting_top_line.setVisibility(View.GONE);
    } else {
      holder.item_remind_setting_top_divider.setVisibility(View.GONE);
      holder.item_remind_setting_top_line.setVisibility(View.VISIBLE);
    }
    if (position == getCount() - 1) {
      holder.item_remind_setting_bottom_line.setVisibility(View.VISIBLE);
    } else {
      holder.item_remind_setting_bottom_line.setVisibility(View.GONE);
    }
    GetRemindSettingModel.GetRemindSettingBean item = getItem(position);
    holder.item_remind_setting_name.setText(item.name);
    // Any value other than 1 shows the switch as off.
    holder.item_remind_setting_switch.setSelected(1 == item.value);
    // The position is kept in the tag for the click listener; binding a recycled row replaces both
    // the tag and the listener.
    holder.item_remind_setting_switch.setTag(position);
    holder.item_remind_setting_switch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnSwitchChangedListener != null) {
          // For a selected switch (value 1) it reports oldValue 1, newValue 0; taps do nothing
          // when no listener is set.
          boolean selected = v.isSelected();
          mOnSwitchChangedListener.onSwitchChanged(selected ? 1 : 0,
              selected ? 0 : 1, (int) v.getTag());
        }
      }
    });
  }

  /**
   * 刷新value
   */
  public void refreshValue(String key, int value) {
    // Every row whose key matches takes the value, so duplicate keys all change, and
    // TextUtils.equals lets a null key match a null key. The list is redrawn even with no match;
    // an empty list is left alone.
    if (!mData.isEmpty()) {
      for (GetRemindSettingModel.GetRemindSettingBean getRemindSettingBean : mData) {
        if (TextUtils.equals(getRemindSettingBean.key, key)) {
          getRemindSettingBean.value = value;
        }
      }
      notifyDataSetChanged();
    }
  }

  public interface OnSwitchChangedListener {

    void onSwitchChanged(int oldValue, int newValue, int position);
  }

  /**
   * Set by RemindSettingActivity; while null, switch taps are ignored.
   */
  private OnSwitchChangedListener mOnSwitchChangedListener;

  public void setOnSwitchChangedListener(
      OnSwitchChangedListener onSwitchChangedListener) {
    this.mOnSwitchChangedListener = onSwitchChangedListener;
  }

  static class ViewHolder {

    private View item_remind_setting_top_divider;
    private View item_remind_setting_top_line;
    private TextView item_remind_setting_name;
    private ImageView item_remind_setting_switch;
    private View item_remind_setting_bottom_line;

    private ViewHolder(View convertView) {
      item_remind_setting_top_divider = convertView.findViewById(
          R.id.item_remind_setting_top_divider);
      item_remind_setting_top_line = convertView.findViewById(R.id.item_remind_setting_top_line);
      item_remind_setting_name = (TextView) convertView.findViewById(
          R.id.item_remind_setting_name);
      item_remind_setting_switch = (ImageView) convertView.findViewById(
          R.id.item_remind_setting_switch);
      item_remind_setting_bottom_line = convertView.findViewById(
          R.id.item_remind_setting_bottom_line);
    }

    public static ViewHolder getViewHolder(View convertView) {
      // The first bind creates the holder and stores it in the tag; recycled views reuse it.
      ViewHolder holder = (ViewHolder) convertView.getTag();
      if (holder == null) {
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }
      return holder;
    }
  }
}
