/*
 * Lists make-up clock-in rows: setData inflates one block per item that shows its start and end
 * punch times with their status text, and shows an apply link only for punches that can be
 * patched. Tapping a link builds an application request from that punch, fills in the day's begin
 * and end times through the hosting activity, and opens the application screen with it.
 */
package com.dalrozo.attendance.ui.view.tools;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.ApplyModel;
import com.dalrozo.attendance.model.tools.PatchModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.tool.ApplyCardActivity;

import java.util.ArrayList;

/**
 * 补打卡时间展示类
 */
public class PatchCardTimeView extends LinearLayout {

    private TextView mTitleText;
    private TextView mStartTimeText;
    private TextView mStartStatusText;
    private TextView mStartApplyText;
    private TextView mEndTimeText;
    private TextView mEndStatusText;
    private TextView mEndApplyText;
    private String mShiftName;

    public PatchCardTimeView(Context context) {
        super(context);

        init();
    }

    public PatchCardTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PatchCardTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * 设置班次名称
     *
     * @param shiftName
     */
    public void setShiftName(String shiftName) {
        mShiftName = shiftName;
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(ArrayList<PatchModel.PatchItemData> list) {
        // Old blocks are cleared first, so a null or empty list leaves the view empty.
        removeAllViews();

        if (list == null || list.size() == 0) {
            return;
        }

        for (final PatchModel.PatchItemData data : list) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.content_patch_card_time, null);

            // The fields are overwritten on each pass, so after the loop they refer to the last
            // block only; the code below uses them within the same pass.
            mTitleText = (TextView) view.findViewById(R.id.content_patch_card_title_text);
            mStartTimeText = (TextView) view.findViewById(R.id.content_patch_card_start_time_text);
            mStartStatusText = (TextView) view.findViewById(R.id.content_patch_card_start_status_text);
            mStartApplyText = (TextView) view.findViewById(R.id.content_patch_card_start_apply_text);

            mEndTimeText = (TextView) view.findViewById(R.id.content_patch_card_end_time_text);
            mEndStatusText = (TextView) view.findViewById(R.id.content_patch_card_end_status_text);
            mEndApplyText = (TextView) view.findViewById(R.id.content_patch_card_end_apply_text);

            addView(view);

            mTitleText.setText(data.itemName);

            if (data.start != null) {
                mStartTimeText.setText(data.start.value);
                mStartStatusText.setText(data.start.describe);
                // INVISIBLE rather than GONE keeps the link's space in the layout whether or not
                // the punch can be patched.
                mStartApplyText.setVisibility(data.start.isCanPatch() ? View.VISIBLE : View.INVISIBLE);

                // The final loop variable is captured, so each link applies for its own block's
                // punch; when start is null the link keeps its layout defaults and gets no
                // listener.
                mStartApplyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startApplyActivity(data.start);
                    }
                });
            }

            if (data.end != null) {
                mEndTimeText.setText(data.end.value);
                mEndStatusText.setText(data.end.describe);
                mEndApplyText.setVisibility(data.end.isCanPatch() ? View.VISIBLE : View.INVISIBLE);

                mEndApplyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startApplyActivity(data.end);
                    }
                });
            }
        }
    }

    /**
     * 跳转到提交补打卡申请主页面
     *
     * @param itemData
     */
    private void startApplyActivity(PatchModel.PatchItemTimeData itemData) {
        ApplyModel.RequestModel data = new ApplyModel.RequestModel();
        data.shiftName = itemData.cardInfo;
        data.attendSignId = itemData.signId;

        Context context = getContext();
        if (context instanceof BaseActivity) {
            // Begin and end span the whole day of the punch time; outside a BaseActivity both stay
            // unset.
            data.beginTime = ((BaseActivity) context).getDayStartTime(itemData.time);
            data.endTime = ((BaseActivity) context).getDayEndTime(itemData.time);
        }

        Intent intent = new Intent(getContext(), ApplyCardActivity.class);
        // The request travels as an extra, so RequestModel must be Serializable or Parcelable; the
        // punch's card info is sent both as the shift name and as the desc extra.
        intent.putExtra("desc", itemData.cardInfo);
        intent.putExtra("data", data);
        getContext().startActivity(intent);
    }
}
