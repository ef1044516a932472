/*
 * One card of an outing application: it inflates its own layout and shows the stop's number and
 * its sign-in and sign-out place and time. In edit mode it forwards taps on either place, or on
 * the delete icon, to the listener together with the bound bean. A side with no latitude counts as
 * not yet signed, so its time is hidden and a prompt is shown in place of the address.
 */
package com.dalrozo.attendance.ui.view.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @describe 外出签到的 item view
 */
public class SigninOutingContentView extends RelativeLayout implements View.OnClickListener {

    private boolean mIsEdit;
    private View mDelView;
    private TextView mSigninLocationText;
    private TextView mSigninTimeText;
    private TextView mSignoutLocationText;
    private TextView mSignoutTimeText;
    private TextView mTitleView;
    private View mLineView;
    private ApplyDetailModel.OutingBean mData;
    private SimpleDateFormat mDataFormat;
    private SigninOutingView.OnSigninOutingContentClickListener mListener;

    public SigninOutingContentView(Context context) {
        super(context);

        init();
    }

    public SigninOutingContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SigninOutingContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    // 初始化控件
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_signing_outing_item_view, this);
        mSigninLocationText = (TextView) findViewById(R.id.content_signin_outing_in_location_text);
        mSigninTimeText = (TextView) findViewById(R.id.content_signin_outing_in_time_text);
        mSignoutLocationText = (TextView) findViewById(R.id.content_signin_outing_out_location_text);
        mSignoutTimeText = (TextView) findViewById(R.id.content_signin_outing_out_time_text);
        mTitleView = (TextView) findViewById(R.id.content_signin_outing_item_title_text);
        mDelView = findViewById(R.id.content_signin_outing_item_del_image);
        mLineView = findViewById(R.id.content_signin_outing_line_view);

        // Times render as year.month.day hour:minute in 24-hour form, using the default locale and
        // time zone.
        mDataFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    }

    /**
     * 是否可编辑
     *
     * @param isEdit
     */
    public void setEdit(boolean isEdit) {
        // Listeners are only attached when isEdit is true; passing false hides the delete icon but
        // leaves in place any listeners set by an earlier call with true.
        mIsEdit = isEdit;

        mDelView.setVisibility(isEdit ? VISIBLE : GONE);

        if (mIsEdit) {
            mSigninLocationText.setOnClickListener(this);
            mSignoutLocationText.setOnClickListener(this);
            mDelView.setOnClickListener(this);
        }
    }

    /**
     * A null bean is ignored and the card keeps what it showed before; index is the 1-based number
     * put into the title string.
     */
    public void setData(ApplyDetailModel.OutingBean data, int index) {
        if (data == null) {
            return;
        }

        mData = data;
        mTitleView.setText(getContext().getString(R.string.didiancanshu, index));

        // Emptiness is judged by latitude only, so a bean with a position text but no latitude
        // still shows the prompt.
        if (isSigninDataEmpty()) {
            mSigninTimeText.setVisibility(GONE);
            mSigninLocationText.setText(R.string.dianjixuanzeqiaodaodidian);
        } else {
            mSigninLocationText.setText(data.signInPosition);
            // The stored time is read as milliseconds since the epoch.
            mSigninTimeText.setText(mDataFormat.format(new Date(data.signInTime)));
        }

        if (isSignoutDataEmpty()) {
            mSignoutTimeText.setVisibility(GONE);
            mSignoutLocationText.setText(R.string.dianjixuanzeqiaotuididian);
        } else {
            mSignoutLocationText.setText(data.signOutPosition);
            mSignoutTimeText.setText(mDataFormat.format(new Date(data.signOutTime)));
        }
    }

    /**
     * 签到信息是否为空
     *
     * @return
     */
    private boolean isSigninDataEmpty() {
        // Returns false when no bean is bound; setData binds mData before calling this, so there
        // it only tests the latitude.
        return mData != null && TextUtils.isEmpty(mData.signInLatitude);
    }

    /**
     * 签退信息是否为空
     *
     * @return
     */
    private boolean isSignoutDataEmpty() {
        return mData != null && TextUtils.isEmpty(mData.signOutLatitude);
    }

    /**
     * 当前 view 的 line view
     *
     * @return
     */
    public View getLineView() {
        return mLineView;
    }

    public void setOnSigninOutingContentClickListener(SigninOutingView.OnSigninOutingContentClickListener listener) {
        mListener = listener;
    }

    /**
     * mData is null here if setData never bound a bean, and the listener then receives that null.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.content_signin_outing_in_location_text) {
            if (mListener != null) {
                mListener.onClickSignin(mData);
            }
        } else if (id == R.id.content_signin_outing_out_location_text) {
            if (mListener != null) {
                mListener.onClickSignout(mData);
            }
        } else if (id == R.id.content_signin_outing_item_del_image) {
            if (mListener != null) {
                mListener.onClickDel(mData);
            }
        }
    }
}
