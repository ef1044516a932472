/*
 * Keeps the chain of opened directory levels as a breadcrumb list, with the last entry
 * highlighted. setData appends a new level or cuts back to one already present, goBack drops the
 * last one, and both return the index of the current level. A tap hands the tapped position to
 * OnItemClickListener.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.common.DirectoryBean;

import java.util.ArrayList;
import java.util.List;

class SelectEmployeeDirectoryAdapter extends RecyclerView.Adapter<SelectEmployeeDirectoryAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<DirectoryBean> data = new ArrayList<>();

    SelectEmployeeDirectoryAdapter(Context mContext){
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the index of the appended entry, which is always the last.
     */
    private int addData(DirectoryBean new_data) {
        data.add(new_data);
        notifyDataSetChanged();
        return getItemCount() - 1;
    }


    /**
     * Levels are matched with equals through indexOf. Example: [A, B, C] given A cuts to [A] and
     * returns 0; given D it appends and returns 3.
     */
    public int setData(DirectoryBean new_data) {

        int index = data.indexOf(new_data);

        if (index == -1){
            index = addData(new_data);
        }else {
            // 移除该层级之后的所有目录
            for (int i=index+1;i<data.size();i++){
                // Decrementing i after each removal keeps it on index + 1, so the loop removes
                // entries until the size is index + 1.
                data.remove(i--);
            }

            notifyDataSetChanged();
        }

        return index;
    }

    public boolean isEmpty(){
        return data.isEmpty();
    }

    /**
     * Returns the index of the new last level, or -1 when the list was empty before the call or
     * empty after the removal: [A] becomes [] and gives -1.
     */
    int goBack(){
        int back = -1;
        if (!isEmpty()){
            data.remove(getItemCount() - 1);
            back = getItemCount() - 1;
            notifyDataSetChanged();
        }
        return back;
    }

    void removeData(){
        data.clear();
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_select_employee_directory_layout, parent, false);

        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Only the last entry, the current level, is shown in blue.
        if (position == getItemCount() - 1){
            holder.item_select_employee_directory_name.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_blue));
        }else {
            holder.item_select_employee_directory_name.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_black_1));
        }

        holder.item_select_employee_directory_name.setText(getItem(position).name);

        // The position is stored in the tag and read back when the view is clicked.
        holder.item_select_employee_directory_name.setTag(Integer.valueOf(position));
        holder.item_select_employee_directory_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    int tag = (int) v.getTag();
                    mOnItemClickListener.onItemClickListener(tag);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public DirectoryBean getItem(int position){
        return data.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView item_select_employee_directory_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_select_employee_directory_name = (TextView) itemView.findViewById(R.id.item_select_employee_directory_name);
        }
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    interface OnItemClickListener{
        void onItemClickListener(int position);
    }
}
