/*
 * Holds the employees picked for an application in a RecyclerView, optionally followed by one
 * blank EmployeeBean that is drawn as an add button. hasAdd records whether that placeholder is
 * the last element of data, and setHasAdd keeps it there only while the real employees number
 * fewer than max. getData, hasApplyUser and hasEmployee skip the placeholder, and addData inserts
 * in front of it. When bound, real rows get a delete button, and the placeholder row gets a click
 * that calls the registered OnAddButtonClickListener.
 */
package com.dalrozo.attendance.ui.tool;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ApplyPersonListAdapter extends RecyclerView.Adapter<ApplyPersonListAdapter.ApplyPersonListViewHolder> {

    private List<EmployeeBean> data = new ArrayList<EmployeeBean>();
    private boolean isNeedArrow = false;
    private int max = 0;
    /**
     * While true, the last element of data is the blank placeholder, not an employee.
     */
    private boolean hasAdd = false;
    private OnAddButtonClickListener mOnAddButtonClickListener;

    public void setData(List<EmployeeBean> newData) {
        data.clear();
        // data.clear() has already dropped any placeholder, so the flag is reset to match before
        // setHasAdd decides afresh.
        if (hasAdd)
            hasAdd = false;
        data.addAll(newData);
        setHasAdd();
        notifyDataSetChanged();
    }

    public List<EmployeeBean> getData() {
        List<EmployeeBean> result = new ArrayList<EmployeeBean>();
        result.addAll(data);
        if (hasAdd) {
            // Returns a copy without the trailing placeholder, so callers only see chosen
            // employees.
            result.remove(result.size() - 1);
        }
        return result;
    }

    public boolean hasApplyUser() {
        if (hasAdd) {
            return getItemCount() > 1;
        } else {
            return getItemCount() > 0;
        }
    }

    public void addData(EmployeeBean employeeBean) {
        if (hasAdd) {
            LogKit.e("添加位置 = " + (data.size() - 1));
            // Inserting at size - 1 keeps the placeholder last.
            data.add(data.size() - 1, employeeBean);
        } else {
            data.add(employeeBean);
        }
        setHasAdd();
        LogKit.e("添加结束data.size() = " + data.size());
        for (EmployeeBean bean : data) {
            LogKit.e(bean.toString());
        }
        notifyDataSetChanged();
    }

    public boolean hasEmployee(int employeeId) {
        boolean result = false;
        int itemCount = getItemCount();
        if (hasAdd)
            itemCount--;
        for (int i = 0; i < itemCount; i++) {
            EmployeeBean employeeBean = getItem(i);
            if (employeeBean.id == employeeId) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void setNeedArrow(boolean isNeedArrow) {
        this.isNeedArrow = isNeedArrow;
        notifyDataSetChanged();
    }

    public void setMax(int max) {
        this.max = max;
        // Recomputes the placeholder for the new limit but does not call notifyDataSetChanged
        // itself.
        setHasAdd();
    }

    public void removeDataByPosition(int position) {
        // Delete requests on the placeholder row are ignored; after a real removal, setHasAdd can
        // bring the placeholder back.
        if (hasAdd && position == getItemCount() - 1)
            return;
        data.remove(position);
        setHasAdd();

        notifyDataSetChanged();
    }

    private void setHasAdd() {
        // When the placeholder is present, data.size counts it, so the limit grows by one. Example
        // with max 3: two employees give maxCount 3 and size 2 < 3, so the placeholder is added.
        // Adding a third employee then makes size 4 against maxCount 4, so the placeholder is
        // removed. A max of 0 or less ends in the last branch and removes any placeholder.
        int maxCount = max;
        if (hasAdd) {
            maxCount = max + 1;
        }
        if (maxCount > 0 && data.size() < maxCount) {
            if (!hasAdd) {
                data.add(new EmployeeBean());
                hasAdd = true;
            }
        } else if (maxCount <= 0 && data.size() < maxCount) {
            if (!hasAdd) {
                data.add(new EmployeeBean());
                hasAdd = true;
            }
        } else {
            if (hasAdd) {
                data.remove(data.size() - 1);
                hasAdd = false;
            }
        }
    }

    public void showAdd() {
        // Adds the placeholder regardless of max; the next setHasAdd call, as from addData or a
        // removal, can take it away again once the limit is reached.
        if (!hasAdd) {
            data.add(new EmployeeBean());
            hasAdd = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public ApplyPersonListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_user_list, parent, false);
        return new ApplyPersonListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ApplyPersonListViewHolder holder, int position) {
        if (isNeedArrow) {
            // With arrows enabled, every row except the first shows one.
            if (position == 0) {
                holder.item_apply_user_list_arrow.setVisibility(View.GONE);
            } else {
                holder.item_apply_user_list_arrow.setVisibility(View.VISIBLE);
            }
        } else {
            holder.item_apply_user_list_arrow.setVisibility(View.GONE);
        }

        if (position == getItemCount() - 1) {
            holder.item_apply_user_list_divider.setVisibility(View.VISIBLE);
        } else {
            holder.item_apply_user_list_divider.setVisibility(View.GONE);
        }
        // A row is the placeholder only when hasAdd is set and it is at the last position.
        if (!hasAdd || position < getItemCount() - 1) {
            EmployeeBean employeeBean = getItem(position);
            LogKit.e(employeeBean.toString());
            // Clears any add-button click left over from a recycled view that last showed the
            // placeholder.
            holder.itemView.setOnClickListener(null);
            if (!TextUtils.isEmpty(employeeBean.head)) {
                Glide.with(MainApplication.getApp()).load(employeeBean.head).error(R.mipmap.icon_my_head_man).placeholder(R.mipmap.icon_my_head_man).centerCrop().into(holder.item_apply_user_list_head);
            } else {
                holder.item_apply_user_list_head.setImageResource(R.mipmap.icon_my_head_man);
            }
            holder.item_apply_user_list_name.setText(employeeBean.name);
            holder.item_apply_user_list_delete.setVisibility(View.VISIBLE);
            // The position is stored in the tag and read when the button is clicked, relying on
            // rows being rebound through notifyDataSetChanged after each change.
            holder.item_apply_user_list_delete.setTag(position);
            holder.item_apply_user_list_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDataByPosition((Integer) v.getTag());
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddButtonClickListener != null)
                        mOnAddButtonClickListener.OnAddButtonClick();
                }
            });
            holder.item_apply_user_list_delete.setVisibility(View.GONE);
            holder.item_apply_user_list_head.setImageResource(R.mipmap.icon_add_apply_person);
            holder.item_apply_user_list_name.setText(R.string.tianjia);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public EmployeeBean getItem(int position) {
        return data.get(position);
    }

    static class ApplyPersonListViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_apply_user_list_arrow, item_apply_user_list_delete;
        public TextView item_apply_user_list_name;
        public CircleImageView item_apply_user_list_head;
        public View item_apply_user_list_divider;

        public ApplyPersonListViewHolder(View itemView) {
            super(itemView);
            item_apply_user_list_arrow = (ImageView) itemView.findViewById(R.id.item_apply_user_list_arrow);
            item_apply_user_list_head = (CircleImageView) itemView.findViewById(R.id.item_apply_user_list_head);
            item_apply_user_list_delete = (ImageView) itemView.findViewById(R.id.item_apply_user_list_delete);
            item_apply_user_list_name = (TextView) itemView.findViewById(R.id.item_apply_user_list_name);
            item_apply_user_list_divider = itemView.findViewById(R.id.item_apply_user_list_divider);
        }
    }

    public void setOnAddButtonClickListener(OnAddButtonClickListener onAddButtonClickListener) {
        this.mOnAddButtonClickListener = onAddButtonClickListener;
    }

    public interface OnAddButtonClickListener {
        void OnAddButtonClick();
    }
}
