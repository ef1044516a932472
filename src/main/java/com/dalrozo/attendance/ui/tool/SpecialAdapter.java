/*
 * Binds each row of a list of SpecialModel.SpecialBean items to the item_special layout: an avatar
 * loaded by Glide, the name and department text, and divider lines adjusted by row position. Child
 * views are looked up once per recycled row and cached in a ViewHolder kept as the view's tag. A
 * tap on a row's cancel text goes to the listener set with setOnCancelClickListener, along with
 * the row position.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.SpecialModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.bumptech.glide.Glide;

class SpecialAdapter extends BaseListAdapter<SpecialModel.SpecialBean> {


    /**
     * Optional; while it is null, cancel taps do nothing.
     */
    private OnCancelClickListener mListener;

    SpecialAdapter(Context mContext) {
        super(mContext, R.layout.item_special);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        ViewHolder viewHolder;
        // A view without a tag is freshly inflated, so its children are found once and cached; a
        // recycled view reuses its cached holder.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.item_special_imageview);
            viewHolder.headLineView = convertView.findViewById(R.id.item_special_head_line);
            viewHolder.bottomLineView = convertView.findViewById(R.id.item_special_line);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_special_title_text);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.item_special_desc_text);
            viewHolder.cancelText = (TextView) convertView.findViewById(R.id.item_special_cancel_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the top line; INVISIBLE rather than GONE keeps its space, so
        // every row has the same height.
        viewHolder.headLineView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.bottomLineView.getLayoutParams();
        // The last row's bottom line runs full width with a left margin of 0; every other row
        // indents it by the text_10 dimension, so in a three-row list rows 0 and 1 are indented
        // and row 2 is not.
        params.setMargins(position == getCount() - 1 ? 0 :
                convertView.getContext().getResources().getDimensionPixelSize(R.dimen.text_10), 0, 0, 0);
        SpecialModel.SpecialBean specialBean = getItem(position);

        // The same icon shows while the head image loads and when it fails to load.
        Glide.with(inflater.getContext())
                .load(specialBean.head)
                .placeholder(R.mipmap.icon_my_head_man)
                .error(R.mipmap.icon_my_head_man)
                .centerCrop()
                .into(viewHolder.imageView);

        viewHolder.titleText.setText(specialBean.name);
        viewHolder.descText.setText(specialBean.deptName);

        // A new listener is set on each bind, so the captured position matches the item the row
        // shows now, not the one it showed before it was recycled.
        viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onCancelClick(position);
                }
            }
        });
    }

    public class ViewHolder {
        CircleImageView imageView;
        View headLineView;
        View bottomLineView;
        TextView titleText;
        TextView descText;
        TextView cancelText;
    }

    public interface OnCancelClickListener {
        void onCancelClick(int position);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mListener = listener;
    }
}
