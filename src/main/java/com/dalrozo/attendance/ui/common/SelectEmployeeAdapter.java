/*
 * Binds a mixed list of department and employee rows for a selection screen, each showing a
 * tri-state or on/off selection icon. A click flips the selected state in the SelectBean itself,
 * but first checks the new count against max, using the running total kept by the SelectDataHelper
 * singleton, which is state held outside this adapter. Whether or not the change is allowed,
 * OnSelectedChangedListener is told, so the caller learns of both changes and refusals. max, type
 * and mode are read on every bind, so a change to them shows only when rows are next bound.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.common.SelectBean;
import com.bumptech.glide.Glide;

/**
 * Each row inflates item_select_employee_layout, which holds both a department block and an
 * employee block; binding shows one and hides the other.
 */
class SelectEmployeeAdapter extends BaseListAdapter<SelectBean> {

    /**
     * Upper limit of selected items; 0 or below means no limit, since every check is skipped
     * unless max > 0.
     */
    private int max = 0;
    /**
     * 0 counts employees, so department totals use empTotalNum; 1 counts departments, so the label
     * uses childNum and a department adds one to the total.
     */
    private int type = 0;
    /**
     * 0 shows the plain name fields and allows drilling into sub-departments; any other value
     * shows the nameMatch fields and hides the drill-down arrow.
     */
    private int mode = 0;

    SelectEmployeeAdapter(Context mContext) {
        super(mContext, R.layout.item_select_employee_layout);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {

        LogKit.e("SelectTrace", "initConvertViewHolder ============> ");

        // The holder is reused from recycled row views, so each visibility below is set in both
        // branches; otherwise state from an earlier row would remain.
        final ViewHolder holder = ViewHolder.getViewHolder(convertView);
        SelectBean item = getItem(position);
        // A row flagged as a department but holding a null department falls to the employee
        // branch, which then reads item.employee.
        if(item.isDepartment && item.department != null){

            LogKit.e("SelectTrace", "selectBean.department.id = " + item.department.id);
            LogKit.e("SelectTrace", "selectBean.department.name = " + item.department.name);
            LogKit.e("SelectTrace", "selectBean.department.childSelectType = " + item.childSelectType);

            LogKit.e("SelectTrace", "item.isFirstDepartment = " + item.isFirstDepartment);

            holder.item_select_employee_department_layout.setVisibility(View.VISIBLE);
            holder.item_select_employee_employee_layout.setVisibility(View.GONE);

            // The thick top divider marks the start of the department section: it is shown for the
            // row flagged first or for position 0, and every other department row gets a thin
            // line.
            if (!item.isFirstDepartment && position != 0){
                holder.item_select_employee_department_top_divider.setVisibility(View.GONE);
                holder.item_select_employee_department_top_divider_line.setVisibility(View.GONE);
                holder.item_select_employee_department_top_line.setVisibility(View.VISIBLE);
            }else {
                holder.item_select_employee_department_top_divider.setVisibility(View.VISIBLE);
                holder.item_select_employee_department_top_divider_line.setVisibility(View.VISIBLE);
                holder.item_select_employee_department_top_line.setVisibility(View.GONE);
            }

            // The bottom line closes the department group: it is shown on the last row or when the
            // next row is an employee. For example, rows [dept, dept, emp] give it only to
            // position 1.
            if (position == getCount() - 1 || (getCount() > (position + 1) && !((SelectBean)getItem(position + 1)).isDepartment)){
                holder.item_select_employee_department_bottom_line.setVisibility(View.VISIBLE);
            }else {
                holder.item_select_employee_department_bottom_line.setVisibility(View.GONE);
            }

            // Fills the format string with the name (plain or match form, by mode), a label
            // resource chosen by type, and the employee total for type 0 or the child count for
            // type 1.
            holder.item_select_employee_department_name.setText(MainApplication.getApp().
                    getString(R.string.canshukuohaocanshukuohao,
                            (mode == 0 ? item.department.name : item.department.nameMatch),
                            type == 0 ? MainApplication.getApp().getResources().getString(R.string.yuangong) : MainApplication.getApp().getResources().getString(R.string.xiajibumen),
                            type == 0 ? item.department.empTotalNum : item.department.childNum));

            // With a limit of one employee a whole department can't be taken, so the department
            // icon is hidden; the click listener below is still set.
            if (max == 1 && type == 0) {
                holder.item_select_employee_department_select_status.setVisibility(View.GONE);
            }else {
                holder.item_select_employee_department_select_status.setVisibility(View.VISIBLE);

                setSelectedStatus(holder.item_select_employee_department_select_status, item.childSelectType);

            }

            // The position travels in the view tag, so the listener reads the row this view was
            // bound to last.
            holder.item_select_employee_department_layout.setTag(Integer.valueOf(position));
            holder.item_select_employee_department_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int tag = (int) v.getTag();
                    int oldSelectType = getItem(tag).childSelectType;
                    // 未选或部分选中改为全选，全选改为未选
                    int newSelectTyp = oldSelectType == 0 || oldSelectType == 1 ? 2 : 0;

                    // Stays true when max is 0 or below, so without a limit every click goes
                    // through.
                    boolean isSuc = true;

                    if (max > 0){

                        int total = 0;

                        if (type == 0 && newSelectTyp == 2){ //选择员工的全选

                            SelectBean selectBean = getItem(tag);

                            if (oldSelectType == 0){
                                // Example: 5 already picked and a department of 8 employees with
                                // max 10 gives 13, so the pick is refused.
                                total = getTotal() + selectBean.department.empTotalNum;
                            }else {
                                //部分选中改为全选 先去除已勾选的人员
                                int childSelectIds = SelectDataHelper.getInstance().getChildPartSelectIds(selectBean.department.id).itemCount;
                                // Going from partial to full subtracts what this department
                                // already contributes: 5 picked, 3 of them here, 8 in the
                                // department gives 5 - 3 + 8 = 10, allowed with max 10.
                                total = getTotal() - childSelectIds + selectBean.department.empTotalNum;
                            }
                        }else if(type == 1 && newSelectTyp == 2){//选择部门全选
                            // A department counts as one, whatever its old state.
                            total = getTotal() + 1;
                        }

                        // Deselecting leaves total at 0, so a move to none always passes.
                        isSuc = total <= max;
                    }

                    if (isSuc){//不超出可选人员范围
                        // On refusal the bean and its icon stay as they were; only the listener
                        // hears of it.
                        getItem(tag).childSelectType = newSelectTyp;
                        setSelectedStatus(holder.item_select_employee_department_select_status, newSelectTyp);
                    }

                    // Called on success and on refusal alike, with isSuc telling which; this
                    // adapter never changes SelectDataHelper's total itself.
                    if (mOnSelectedChangedListener != null){
                        mOnSelectedChangedListener.onSelectedChanged(true, oldSelectType, newSelectTyp, tag, isSuc);
                    }
                }
            });

            // Drill-down appears only for departments with direct employees or sub-departments,
            // and never when mode is not 0.
            if ((item.department.empCurNum + item.department.childNum) > 0 && mode == 0) {
                holder.item_select_employee_department_line.setVisibility(View.VISIBLE);
                holder.item_select_employee_department_next.setVisibility(View.VISIBLE);

                holder.item_select_employee_department_next.setTag(Integer.valueOf(position));
                holder.item_select_employee_department_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDepartmentClickListener != null){
                            int tag = (int) v.getTag();
                            // Passes only the position; what opening a sub-level does is up to the
                            // listener.
                            mOnDepartmentClickListener.onDepartmentClick(tag);
                        }
                    }
                });

            } else {
                holder.item_select_employee_department_line.setVisibility(View.GONE);
                holder.item_select_employee_department_next.setVisibility(View.GONE);
            }

        }else {

            LogKit.e("SelectTrace", "selectBean.employee.id = " + item.employee.id);
            LogKit.e("SelectTrace", "selectBean.employee.name = " + item.employee.name);
            LogKit.e("SelectTrace", "selectBean.department.isSelected = " + item.isSelected);

            holder.item_select_employee_department_layout.setVisibility(View.GONE);
            holder.item_select_employee_employee_layout.setVisibility(View.VISIBLE);

                // The first employee row gets the thick divider that starts the employee section;
                // the others get a thin line.
                if (item.isFirstEmployee){
                    holder.item_select_employee_employee_top_divider.setVisibility(View.VISIBLE);
                    holder.item_select_employee_employee_top_divider_line.setVisibility(View.VISIBLE);
                    holder.item_select_employee_employee_top_line.setVisibility(View.GONE);
                }else {
                    holder.item_select_employee_employee_top_divider.setVisibility(View.GONE);
                    holder.item_select_employee_employee_top_divider_line.setVisibility(View.GONE);
                    holder.item_select_employee_employee_top_line.setVisibility(View.VISIBLE);
                }

                // Only the final row of the whole list gets the closing bottom line.
                if (position == getCount() - 1){
                    holder.item_select_employee_employee_bottom_line.setVisibility(View.VISIBLE);
                }else {
                    holder.item_select_employee_employee_bottom_line.setVisibility(View.GONE);
                }

            if (mode == 0){
                holder.item_select_employee_employee_name.setText(item.employee.name);
                holder.item_select_employee_employee_department.setText(item.employee.deptName);
            }else {
                holder.item_select_employee_employee_name.setText(item.employee.nameMatch);
                holder.item_select_employee_employee_department.setText(item.employee.deptNameMatch);
            }

            // Glide shows the default head image while loading and when loading fails.
            Glide.with(MainApplication.getApp()).load(item.employee.head).placeholder(R.mipmap.icon_my_head_man)
                    .error(R.mipmap.icon_my_head_man).centerCrop().into(holder.item_select_employee_employee_head);

            // Employees reuse the department codes, 2 for selected and 0 for not, and never show
            // the partial icon.
            setSelectedStatus(holder.item_select_employee_employee_select_status, item.isSelected ? 2 : 0);

            holder.item_select_employee_employee_layout.setTag(Integer.valueOf(position));
            holder.item_select_employee_employee_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int tag = (int) v.getTag();

                    boolean isSelected = getItem(tag).isSelected;

                    boolean isSuc = true;

                    // Only a new pick is checked against max; unpicking is always allowed.
                    // Example: total 10 with max 10 makes 11, so the pick is refused.
                    if (!isSelected && max > 0){
                        int total = getTotal() + 1;
                        isSuc  = total <= max;
                    }

                    if (isSuc){
                        getItem(tag).isSelected = !isSelected;
                        setSelectedStatus(holder.item_select_employee_employee_select_status, getItem(tag).isSelected ? 2 : 0);
                    }

                    if (mOnSelectedChangedListener != null){
                        // Reported with isDepartment false and the same 0/2 codes, old state then
                        // new, even when refused.
                        mOnSelectedChangedListener.onSelectedChanged(false,
                                isSelected ? 2 : 0,
                                isSelected ? 0 : 2, tag, isSuc);
                    }

                }
            });
        }
    }

    /**
     * The current selected count as kept by the SelectDataHelper singleton, not counted from this
     * adapter's rows.
     */
    int getTotal() {
        return SelectDataHelper.getInstance().getTotal();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets every row to all or nothing with no max check, then redraws even when the list is
     * empty: departments get code 2 or 0, employees the flag. SelectDataHelper's total is not
     * touched here.
     */
    public void resetState(boolean isSelected){

        if (!mData.isEmpty()){
            for (SelectBean selectBean:mData){
                if (selectBean.isDepartment){
                    selectBean.childSelectType = isSelected ? 2 : 0;
                }else {
                    selectBean.isSelected = isSelected;
                }
            }
        }

        notifyDataSetChanged();
    }

    // 0 未选, 1 部分选中, 2 全选
    private void setSelectedStatus(ImageView mImageView, int type){
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        switch (type){
            case 1:
                mImageView.setImageResource(R.mipmap.icon_select_employee_part);
                break;
            case 2:
                mImageView.setImageResource(R.mipmap.icon_select_employee_all);
                break;
            default:
                mImageView.setImageResource(R.mipmap.icon_select_employee_none);
                break;
        }
    }

    /**
     * Holds the views of both row blocks, so each bind can switch between them without a fresh
     * lookup.
     */
    static class ViewHolder{

        private LinearLayout item_select_employee_department_layout;
        private View item_select_employee_department_top_divider;
        private View item_select_employee_department_top_divider_line;
        private View item_select_employee_department_top_line;
        private TextView item_select_employee_department_name;
        private ImageView item_select_employee_department_select_status;
        private View item_select_employee_department_line;
        private TextView item_select_employee_department_next;
        private View item_select_employee_department_bottom_line;

        private LinearLayout item_select_employee_employee_layout;
        private View item_select_employee_employee_top_divider;
        private View item_select_employee_employee_top_divider_line;
        private View item_select_employee_employee_top_line;
        private ImageView item_select_employee_employee_head;
        private TextView item_select_employee_employee_name;
        private TextView item_select_employee_employee_department;
        private ImageView item_select_employee_employee_select_status;
        private View item_select_employee_employee_bottom_line;

        private ViewHolder(View convertView) {

            item_select_employee_department_layout = (LinearLayout) convertView.findViewById(R.id.item_select_employee_department_layout);
            item_select_employee_department_top_divider = convertView.findViewById(R.id.item_select_employee_department_top_divider);
            item_select_employee_department_top_divider_line = convertView.findViewById(R.id.item_select_employee_department_top_divider_line);
            item_select_employee_department_top_line = convertView.findViewById(R.id.item_select_employee_department_top_line);
            item_select_employee_department_name = (TextView) convertView.findViewById(R.id.item_select_employee_department_name);
            item_select_employee_department_select_status = (ImageView) convertView.findViewById(R.id.item_select_employee_department_select_status);
            item_select_employee_department_line = convertView.findViewById(R.id.item_select_employee_department_line);
            item_select_employee_department_next = (TextView) convertView.findViewById(R.id.item_select_employee_department_next);
            item_select_employee_department_bottom_line = convertView.findViewById(R.id.item_select_employee_department_bottom_line);

            item_select_employee_employee_layout = (LinearLayout) convertView.findViewById(R.id.item_select_employee_employee_layout);
            item_select_employee_employee_top_divider = convertView.findViewById(R.id.item_select_employee_employee_top_divider);
            item_select_employee_employee_top_divider_line = convertView.findViewById(R.id.item_select_employee_employee_top_divider_line);
            item_select_employee_employee_top_line = convertView.findViewById(R.id.item_select_employee_employee_top_line);
            item_select_employee_employee_head = (ImageView) convertView.findViewById(R.id.item_select_employee_employee_head);
            item_select_employee_employee_name = (TextView) convertView.findViewById(R.id.item_select_employee_employee_name);
            item_select_employee_employee_department = (TextView) convertView.findViewById(R.id.item_select_employee_employee_department);
            item_select_employee_employee_select_status = (ImageView) convertView.findViewById(R.id.item_select_employee_employee_select_status);
            item_select_employee_employee_bottom_line = convertView.findViewById(R.id.item_select_employee_employee_bottom_line);

        }

        /**
         * Builds the holder only the first time a row view is seen and caches it in that view's
         * tag; the inner layouts' tags hold positions instead, so the two never clash.
         */
        public static ViewHolder getViewHolder(View convertView) {

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if(viewHolder == null){
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            return viewHolder;
        }

    }

    /**
     * Optional; with none set, drill-down clicks do nothing.
     */
    private OnDepartmentClickListener mOnDepartmentClickListener;
    void setOnDepartmentClickListener(OnDepartmentClickListener mOnDepartmentClickListener){
        this.mOnDepartmentClickListener = mOnDepartmentClickListener;
    }

    /**
     * Raised by the drill-down arrow with the row position.
     */
    interface OnDepartmentClickListener{
        void onDepartmentClick(int position);
    }

    private OnSelectedChangedListener mOnSelectedChangedListener;
    void setOnSelectedChangedListener(OnSelectedChangedListener mOnSelectedChangedListener){
        this.mOnSelectedChangedListener = mOnSelectedChangedListener;
    }

    /**
     * oldType and newType use the 0/1/2 codes; isSuccess false means max refused the change and
     * the row was left as it was.
     */
    interface OnSelectedChangedListener{
        void onSelectedChanged(boolean isDepartment, int oldType, int newType, int position, boolean isSuccess);
    }
}
