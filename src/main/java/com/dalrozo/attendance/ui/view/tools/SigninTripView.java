/*
 * Shows business-trip sign-ins as rows of place and time; in edit mode each row shows a delete
 * link and the row itself is clickable. The view keeps only the last list and a parallel list of
 * row views, and reports add, delete and update taps to the listener as positions in that list.
 * The list is left to the caller to change and pass back through setDatas.
 */
package com.dalrozo.attendance.ui.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @describe 出差的签到的view
 */
public class SigninTripView extends RelativeLayout implements View.OnClickListener {

    private ArrayList<ApplyDetailModel.TripBean> mList;
    private boolean mIsEdit;
    private View mEditView;
    private LinearLayout mContentLayout;
    private OnSigninClickListener mListener;
    private ArrayList<View> mContentViewList;
    private SimpleDateFormat mDataFormat;

    public SigninTripView(Context context) {
        super(context);

        init();
    }

    public SigninTripView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SigninTripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mContentViewList = new ArrayList<>();
        mDataFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        LayoutInflater.from(getContext()).inflate(R.layout.content_signin_trip_edit, this);
        mEditView = findViewById(R.id.content_signin_edit_text);
        mContentLayout = (LinearLayout) findViewById(R.id.content_signin_edit_layout);
    }

    /**
     * 是否为可编辑的情况，只有可编辑时才会执行add方法和del方法
     *
     * @param isEdit
     */
    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;

        mEditView.setVisibility(isEdit ? VISIBLE : GONE);
        // The add control is wired even when hidden; an existing list is re-rendered so rows gain
        // or lose their delete link under the new mode.
        mEditView.setOnClickListener(this);

        if (mList != null && mList.size() > 0) {
            setDatas(mList);
        }
    }

    public void setDatas(ArrayList<ApplyDetailModel.TripBean> list) {
        // The list is stored before the empty check, so a null or empty list still replaces the
        // previous one and leaves no rows.
        mList = list;
        mContentLayout.removeAllViews();
        mContentViewList.clear();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (ApplyDetailModel.TripBean data : list) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.content_signin_trip, null);

            view.setTag(data);
            // Rows are added in list order, so a row's index in mContentViewList equals its bean's
            // index in the list.
            mContentViewList.add(view);

            TextView locationText = (TextView) view.findViewById(R.id.content_signin_location_text);
            TextView timeText = (TextView) view.findViewById(R.id.content_signin_time_text);
            View delView = view.findViewById(R.id.content_signin_del_text);

            locationText.setText(data.signPosition);
            // signTime is read as milliseconds since the epoch and shown in year.month.day
            // hour:minute form.
            timeText.setText(mDataFormat.format(new Date(data.signTime)));

            if (mIsEdit) {
                delView.setVisibility(VISIBLE);
                delView.setOnClickListener(this);

                view.setOnClickListener(this);
            } else {
                delView.setVisibility(GONE);
            }

            mContentLayout.addView(view);
        }
    }

    public void setOnAddSigninClickListener(OnSigninClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (view == mEditView) {
            if (mListener != null) {
                mListener.onAddSigninClick();
            }
        } else if (id == R.id.content_signin_del_text) {
            if (mListener != null) {
                // The delete link must be a direct child of the row root; otherwise indexOf finds
                // nothing and -1 is reported. This view removes no row itself.
                mListener.onDelSignClick(mContentViewList.indexOf((View)view.getParent()));
            }
        } else if (mContentViewList.contains(view)) {
            if (mListener != null) {
                mListener.onUpateSignClick(mContentViewList.indexOf(view));
            }
        }
    }

    public interface OnSigninClickListener {

        void onAddSigninClick();

        void onDelSignClick(int index);

        void onUpateSignClick(int index);
    }
}
