/*
 * Backs the strip of chosen area levels in the address dialog and keeps the current-level mark as
 * a flag on each bean. setSelected clears all flags before setting one, and getSelectIndex returns
 * the first flagged entry or 0. refreshData either inserts a newly opened level before the last
 * entry or replaces everything from an earlier selected level on; in both cases the last entry
 * ends up selected. removeItem trims entries from a position but keeps the last one, and getResult
 * collects the entries whose code is set.
 */
package com.dalrozo.attendance.ui.view.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.model.common.AdministrativeAreaBean;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectTitleAdapter extends RecyclerView.Adapter<AddressSelectTitleAdapter.AddressSelectTitleViewHolder> {

    private LayoutInflater inflater;
    private List<AdministrativeAreaBean> data = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public AddressSelectTitleAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<AdministrativeAreaBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Called when the user opens an entry's subordinates; targets the slot before the last entry.
     */
    public void refreshData(AdministrativeAreaBean administrativeAreaBean) {
        refreshData(getItemCount() - 1, administrativeAreaBean);
    }

    private void refreshData(int position, AdministrativeAreaBean administrativeAreaBean) {
        // If the last entry is selected, the user was choosing at the deepest level. The bean is
        // inserted before it and the last entry is selected again, so [A, placeholder] becomes [A,
        // B, placeholder].
        if (getSelectIndex() == position) {
            resetSelected(false);
            data.add(position, administrativeAreaBean);
            setEndSelected(false);
            notifyDataSetChanged();
        } else {
            skipData(administrativeAreaBean);
        }
    }

    /**
     * Replaces every level from the selected one on with the given bean. For example, in [A, B,
     * placeholder] with A selected, choosing C removes A and B, inserts C at 0 and gives [C,
     * placeholder] with the placeholder selected.
     */
    private void skipData(AdministrativeAreaBean administrativeAreaBean) {
        int index = getSelectIndex();

        int preItemCount = getItemCount();

        if (index <= preItemCount - 1) {
            for (int i = index; i < data.size() - 1; i++) {
                // Removing at i and then stepping i back keeps deleting whatever slides into slot
                // i, until only the last entry remains after it.
                data.remove(i);
                i--;
            }
        }

        data.add(index, administrativeAreaBean);
        resetSelected(false);
        setSelected(getItemCount() - 1, false);
        notifyDataSetChanged();
    }

    /**
     * Removes the entries from start up to, but not including, the last one. A start at or past
     * the last index removes nothing.
     */
    public void removeItem(int start) {
        for (int i = start; i < data.size() - 1; i++) {
            data.remove(i);
            i--;
        }
        notifyDataSetChanged();
    }

    /**
     * Falls back to 0 when nothing is flagged, including on an empty list.
     */
    public int getSelectIndex() {
        int selectIndex = 0;
        for (int i = 0, size = data.size(); i < size; i++) {
            AdministrativeAreaBean item = data.get(i);
            if (item.isTitleSelected()) {
                selectIndex = i;
                break;
            }
        }

        return selectIndex;
    }

    public AdministrativeAreaBean getSelectItem() {
        return getItem(getSelectIndex());
    }

    public void resetSelected(boolean isRefresh) {
        for (AdministrativeAreaBean administrativeAreaBean : data) {
            administrativeAreaBean.setTitleSelected(false);
        }

        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public void setEndSelected(boolean isRefresh) {
        setSelected(getItemCount() - 1, isRefresh);
    }

    /**
     * Clears every flag first so only this position stays marked. A position outside the list
     * makes ArrayList.get throw.
     */
    public void setSelected(int position, boolean isRefresh) {
        resetSelected(false);
        data.get(position).setTitleSelected(true);
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list, in strip order, of the entries whose code is non-null, which leaves out
     * the placeholder.
     */
    public List<AdministrativeAreaBean> getResult() {

        List<AdministrativeAreaBean> result = new ArrayList<>();
        for (AdministrativeAreaBean bean : data) {
            if (bean.administrativeAreaCode != null) {
                result.add(bean);
            }
        }
        return result;
    }

    @Override
    public AddressSelectTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_address_select_title_layout, parent, false);
        AddressSelectTitleViewHolder holder = new AddressSelectTitleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressSelectTitleViewHolder holder, int position) {

        AdministrativeAreaBean bean = getItem(position);
        holder.item_address_select_title_name.setText(bean.administrativeAreaName);
        if (bean.isTitleSelected()) {
            holder.item_address_select_title_name.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_blue));
            holder.item_address_select_title_bottom_line.setVisibility(View.VISIBLE);

            // The underline is sized to the measured text width plus 4 dp so it spans the selected
            // name.
            TextPaint paint = holder.item_address_select_title_name.getPaint();
            float width = paint.measureText(bean.administrativeAreaName);

            holder.item_address_select_title_name.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_blue));
            holder.item_address_select_title_bottom_line.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.item_address_select_title_bottom_line.getLayoutParams();
            params.width = (int) width + Dp2PxKit.dip2px(4);
            holder.item_address_select_title_bottom_line.setLayoutParams(params);

        } else {
            holder.item_address_select_title_name.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_black_1));
            // INVISIBLE, unlike GONE, keeps the underline's layout space while it is hidden.
            holder.item_address_select_title_bottom_line.setVisibility(View.INVISIBLE);

        }


        holder.itemView.setTag(R.layout.item_address_select_title_layout, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.layout.item_address_select_title_layout);

                // The selection moves before the listener runs, so any later getSelectIndex call
                // from the dialog sees the tapped entry.
                setSelected(position, true);
                if (mOnItemClickListener != null) {

                    mOnItemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public AdministrativeAreaBean getItem(int position) {
        return data.get(position);
    }

    class AddressSelectTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView item_address_select_title_name;
        public View item_address_select_title_bottom_line;

        public AddressSelectTitleViewHolder(View itemView) {
            super(itemView);
            item_address_select_title_name = itemView.findViewById(R.id.item_address_select_title_name);
            item_address_select_title_bottom_line = itemView.findViewById(R.id.item_address_select_title_bottom_line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
