/*
 * Editable list of outing stops: setData keeps the given list and rebuilds one numbered content
 * card per bean, and in edit mode the add button appends a fresh empty bean with its card. Each
 * card gets the current edit flag and listener only when it is created, so setEdit rebuilds the
 * cards, while a listener set afterwards does not reach cards that already exist.
 */
package com.dalrozo.attendance.ui.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;

import java.util.ArrayList;

/**
 * @describe 外出签到的view
 */
public class SigninOutingView extends RelativeLayout implements View.OnClickListener {

    private ArrayList<ApplyDetailModel.OutingBean> mList;
    private boolean mIsEdit;
    private View mAddView;
    private LinearLayout mContentLayout;
    private OnSigninOutingContentClickListener mListener;

    public SigninOutingView(Context context) {
        super(context);

        init();
    }

    public SigninOutingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SigninOutingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    // 初始化
    private void init() {
        mList = new ArrayList<>();
        LayoutInflater.from(getContext()).inflate(R.layout.content_signin_outing_edit, this);
        mAddView = findViewById(R.id.content_signin_outing_add_text);
        mContentLayout = (LinearLayout) findViewById(R.id.content_signin_outing_content_layout);
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
        mAddView.setVisibility(isEdit ? View.VISIBLE : GONE);
        // The click listener is set even when the button is hidden; re-rendering an existing list
        // lets every card pick up the new flag.
        mAddView.setOnClickListener(this);

        if (mList != null && mList.size() > 0) {
            setData(mList);
        }
    }

    @Override
    public void onClick(View view) {
        if (mAddView == view) {
            ApplyDetailModel.OutingBean data = new ApplyDetailModel.OutingBean();
            // The bean is added to the very list passed to setData, so the caller's list grows
            // too; numbering uses the new size, so with two stops the new card is titled 3.
            mList.add(data);
            createContentView(data, mList.size());
        }
    }

    public void setData(ArrayList<ApplyDetailModel.OutingBean> list) {
        // A null list is ignored, which leaves the current cards and list as they were.
        if (list == null) {
            return;
        }

        mList = list;
        mContentLayout.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            createContentView(mList.get(i), (i + 1));
        }
    }

    private void createContentView(ApplyDetailModel.OutingBean data, int index) {
        SigninOutingContentView view = new SigninOutingContentView(getContext());
        view.setEdit(mIsEdit);
        view.setData(data, index);
        if (mListener != null) {
            view.setOnSigninOutingContentClickListener(mListener);
        }
        mContentLayout.addView(view);
    }

    public void setOnSigninOutingContentClickListener(OnSigninOutingContentClickListener listener) {
        mListener = listener;
    }

    /**
     * The delete, sign-in and sign-out callbacks receive the bean of the tapped card.
     */
    public interface OnSigninOutingContentClickListener {

        void onClickDel(ApplyDetailModel.OutingBean data);

        void onClicAdd();

        void onClickSignin(ApplyDetailModel.OutingBean data);

        void onClickSignout(ApplyDetailModel.OutingBean data);
    }
}
