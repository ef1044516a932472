/*
 * Horizontal strip of selected applicants: setDatas rebuilds one inflated chip per employee and
 * keeps the employee object as the chip's tag, and a tap on a chip's name or delete icon removes
 * that chip. getSelectList then reads the ids back from the chips still present, so the tags, not
 * any separate list, hold the current selection.
 */
package com.dalrozo.attendance.ui.view.tools;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.common.EmployeeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中申请人展示布局
 */
public class AddApplyPersonLayout extends LinearLayout implements View.OnClickListener {

    private ArrayList<TextView> mTextList;
    private ArrayList<ImageView> mImageList;

    public AddApplyPersonLayout(Context context) {
        super(context);

        init();
    }

    public AddApplyPersonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AddApplyPersonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        init();
    }

    // 初始化
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mTextList = new ArrayList<>();
        mImageList = new ArrayList<>();
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<EmployeeBean> datas) {
        // Rebuilding from scratch discards chips removed earlier; datas must not be null, since
        // its size is read without a check.
        removeAllViews();

        for (int i = 0; i < datas.size(); i++) {
            // With a null parent the item's root layout params are ignored, and this LinearLayout
            // gives it default wrap-content params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_apply_person, null);

            TextView nameText = (TextView) view.findViewById(R.id.item_apply_person_name_text);
            ImageView delImage = (ImageView) view.findViewById(R.id.item_apply_person_del_image);
            delImage.setOnClickListener(this);
            nameText.setOnClickListener(this);

            nameText.setText(datas.get(i).name);
            view.setTag(datas.get(i));

            addView(view);
        }
    }

    /**
     * 获取当前选定的人的id
     *
     * @return
     */
    public ArrayList<String> getSelectList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() instanceof EmployeeBean) {
                // Concatenating with an empty string turns the id into text, e.g. id 42 becomes
                // "42".
                list.add("" + ((EmployeeBean) getChildAt(i).getTag()).id);
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.item_apply_person_del_image || view.getId() == R.id.item_apply_person_name_text) {
            // Both clickable views must be direct children of the chip root, because the parent of
            // the clicked view is what gets removed.
            removeView((View) view.getParent());
        }
    }
}
