/*
 * Feeds a RecyclerView of plain text rows, one per string, for the app-update popup. setData
 * copies the given strings into the adapter's own list and redraws every row. onCreateViewHolder
 * inflates a row, and the holder looks up its four child views once. onBindViewHolder then sets
 * the row's text and picks which divider lines it shows from its position.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.R;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateAdapter extends RecyclerView.Adapter<AppUpdateAdapter.AppUpdateViewHolder>{
    /**
     * Created from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private List<String> data = new ArrayList<>();

    public AppUpdateAdapter(Context mContext){
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears and then copies, so later changes to the caller's list don't alter the rows. A null
     * list makes addAll throw.
     */
    public void setData(List<String> data){
        this.data.clear();
        this.data.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public AppUpdateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_app_update_pop_layout,parent,false);
        return new AppUpdateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppUpdateViewHolder holder, int position) {
        // Both branches set every line view because holders are recycled between positions. With 3
        // items, row 0 shows the top divider and the line, row 1 shows only the line, and row 2
        // shows only the bottom divider. A single item shows both dividers and no line.
        if (position == getItemCount()-1){
            holder.app_update_bottom_line.setVisibility(View.GONE);
            holder.app_update_pop_item_bottom_divider.setVisibility(View.VISIBLE);
        }else {
            holder.app_update_bottom_line.setVisibility(View.VISIBLE);
            holder.app_update_pop_item_bottom_divider.setVisibility(View.GONE);
        }
        if (position == 0){
            holder.app_update_pop_item_top_divider.setVisibility(View.VISIBLE);
        }else {
            holder.app_update_pop_item_top_divider.setVisibility(View.GONE);
        }
        holder.app_update_pop_item_text.setText(getItem(position));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public String getItem(int position){
        return this.data.get(position);
    }

    static class AppUpdateViewHolder extends RecyclerView.ViewHolder{
        private TextView app_update_pop_item_text;
        private View app_update_bottom_line;
        private View app_update_pop_item_top_divider;
        private View app_update_pop_item_bottom_divider;


        AppUpdateViewHolder(View itemView) {
            super(itemView);
            app_update_pop_item_text = (TextView) itemView.findViewById(R.id.app_update_pop_item_text);
            app_update_bottom_line = itemView.findViewById(R.id.app_update_bottom_line);
            app_update_pop_item_top_divider = itemView.findViewById(R.id.app_update_pop_item_top_divider);
            app_update_pop_item_bottom_divider = itemView.findViewById(R.id.app_update_pop_item_bottom_divider);
        }
    }
}
