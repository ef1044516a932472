/*
 * Shows one level of administrative areas as a vertical list with one highlighted row. The
 * selection is not stored in the adapter. It is a flag on each bean, so setData, resetSelected,
 * the click handler and getSelectedItemIndex all read and write the beans themselves. A bean shown
 * again keeps whatever flag it last had unless setData is asked to reset it. A row tap clears
 * every flag, flags the tapped bean and then reports its position to the registered listener.
 */
package com.dalrozo.attendance.ui.view.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.common.AdministrativeAreaBean;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectDataAdapter extends RecyclerView.Adapter<AddressSelectDataAdapter.AddressSelectDataViewHolder> {

    private LayoutInflater inflater;
    /**
     * The adapter's own list, which setData refills. It holds the caller's bean references, not
     * copies of the beans, so flag changes show up wherever those beans are used.
     */
    private List<AdministrativeAreaBean> data = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public AddressSelectDataAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the contents with the given list. Passing false keeps the beans' existing flags, so
     * a level shown again can still highlight its earlier choice.
     */
    public void setData(List<AdministrativeAreaBean> data, boolean isResetSelected) {
        this.data.clear();
        this.data.addAll(data);
        if (isResetSelected) {
            resetSelected(false);
        }
        notifyDataSetChanged();
    }

    public void resetSelected(boolean isNotify) {
        for (AdministrativeAreaBean bean : data) {
            bean.setDataSelected(false);
        }

        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the first flagged bean, or -1 when none is flagged, as after setData
     * with a reset or on an empty list.
     */
    public int getSelectedItemIndex() {
        int selectedIndex = -1;
        for (int i = 0, length = data.size(); i < length; i++) {
            AdministrativeAreaBean bean = data.get(i);
            if (bean.isDataSelected()) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    @Override
    public AddressSelectDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_address_select_layout, parent, false);
        AddressSelectDataViewHolder holder = new AddressSelectDataViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressSelectDataViewHolder holder, int position) {
        // The click handler reads the position back from this tag, which is keyed by the layout
        // id.
        holder.itemView.setTag(R.layout.item_address_select_layout, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every bean first keeps at most one flag set. The tapped bean is flagged
                // after that, and only then is the listener told.
                resetSelected(true);
                int position = (int) v.getTag(R.layout.item_address_select_layout);
                AdministrativeAreaBean bean = getItem(position);
                bean.setDataSelected(true);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(position);
                }
            }
        });

        AdministrativeAreaBean bean = getItem(position);

        if (bean.isDataSelected()) {
            holder.item_address_select_content.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_blue));
        } else {
            holder.item_address_select_content.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_black_1));
        }

        holder.item_address_select_content.setText(bean.administrativeAreaName);

        // The top divider shows only above the first row and the bottom divider only below the
        // last. With 3 rows, row 0 shows the top one and row 2 the bottom one. A single row shows
        // both.
        if (position == 0) {
            holder.item_address_select_top_divider.setVisibility(View.VISIBLE);
        } else {
            holder.item_address_select_top_divider.setVisibility(View.GONE);
        }

        if (position == getItemCount() - 1) {
            holder.item_address_select_bottom_divider.setVisibility(View.VISIBLE);
        } else {
            holder.item_address_select_bottom_divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public AdministrativeAreaBean getItem(int position) {
        return data.get(position);
    }

    static class AddressSelectDataViewHolder extends RecyclerView.ViewHolder {
        public View item_address_select_top_divider;
        public TextView item_address_select_content;
        public View item_address_select_bottom_divider;

        public AddressSelectDataViewHolder(View itemView) {
            super(itemView);
            item_address_select_top_divider = itemView.findViewById(R.id.item_address_select_top_divider);
            item_address_select_content = itemView.findViewById(R.id.item_address_select_content);
            item_address_select_bottom_divider = itemView.findViewById(R.id.item_address_select_bottom_divider);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
