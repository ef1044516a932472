/*
 * Lists the sign-in locations under the map: one row per item with its name and address, an icon
 * chosen by type, and a divider only under the last row. setData copies the given items into the
 * adapter's own list and resetData empties it, each followed by a full refresh. Row taps report
 * the adapter position to the registered listener, which the activity uses to index its parallel
 * list of map circles.
 */
package com.dalrozo.attendance.ui.workbench;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.DoSignLocationModel;

import java.util.ArrayList;
import java.util.List;

public class DoSignLocationInfoAdapter extends RecyclerView.Adapter<DoSignLocationInfoAdapter.DoSignLocationInfoViewHolder> {

	private LayoutInflater layoutInflater;

	private List<DoSignLocationModel.DoSignLocationBean> data = new ArrayList<>();

	/**
	 * 0 selects the GPS icon and any other value the Wi-Fi icon; only setType assigns it.
	 */
	private int type;
	//	WIFI:1
	//	GPS:0

	protected OnItemClickListener mOnItemClickListener;

	/**
	 * Only the inflater is stored; the type argument is not kept.
	 */
	public DoSignLocationInfoAdapter(Context mContext, int type) {
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Copies the elements, so later changes to the caller's list do not reach the adapter; a null
	 * list makes addAll throw.
	 */
	public void setData(List<DoSignLocationModel.DoSignLocationBean> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void resetData() {
		this.data.clear();
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public DoSignLocationInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = layoutInflater.inflate(R.layout.item_do_sign_location_info_layout, parent, false);
		itemView.setBackgroundResource(R.drawable.selector_rectangle_noborder_19dfdfdf_ffffff);

		DoSignLocationInfoViewHolder doSignLocationInfoViewHolder = new DoSignLocationInfoViewHolder(itemView);
		return doSignLocationInfoViewHolder;
	}

	@Override
	public void onBindViewHolder(DoSignLocationInfoViewHolder holder, int position) {
		DoSignLocationModel.DoSignLocationBean doSignLocationBean = getItem(position);
		// Four spaces separate name and address; a null field shows as the text "null" through
		// string concatenation.
		holder.item_do_sign_location_info_text.setText(doSignLocationBean.recordName + "    " + doSignLocationBean.address);
        if (type == 0) {
            holder.item_do_sign_location_info_image.setImageResource(R.mipmap.icon_sign_location_gps);
        } else {
            holder.item_do_sign_location_info_image.setImageResource(R.mipmap.icon_sign_type_wifi);
        }

		// Visible only for the last row, so the list ends with one divider.
		if (position == getItemCount() - 1) {
			holder.item_do_sign_location_divider.setVisibility(View.VISIBLE);
		} else {
			holder.item_do_sign_location_divider.setVisibility(View.GONE);
		}

		//增加点击响应
		holder.itemView.setTag(position);
		// The position is read back from the tag on each tap; the tag is rewritten on every bind,
		// so a reused row reports its current position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					int position = (int) v.getTag();
					mOnItemClickListener.OnItemClick(position);
				}
			}
		});
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the current list.
	 */
	public DoSignLocationModel.DoSignLocationBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	static class DoSignLocationInfoViewHolder extends RecyclerView.ViewHolder {

		private ImageView item_do_sign_location_info_image;
		private TextView item_do_sign_location_info_text;
		private View item_do_sign_location_divider;

		public DoSignLocationInfoViewHolder(View itemView) {
			super(itemView);
			item_do_sign_location_info_image = (ImageView) itemView.findViewById(R.id.item_do_sign_location_info_image);
			item_do_sign_location_info_text = (TextView) itemView.findViewById(R.id.item_do_sign_location_info_text);
			item_do_sign_location_divider = itemView.findViewById(R.id.item_do_sign_location_divider);
		}
	}

	public interface OnItemClickListener {
		public void OnItemClick(int position);
	}
}
