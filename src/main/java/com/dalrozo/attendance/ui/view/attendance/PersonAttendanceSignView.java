/*
 * Shows one clock-in or clock-out record of a shift and the actions it allows. setSignData is the
 * entry point: it sets the sign, patch and update buttons from the bean's flags and stores signKey
 * and the bean. It then fills the status text and tag through setSignStatus. Depending on
 * signType, it shows either the time description or the photo or location row, and types 1 and 2
 * also make the description open SignTimeExplanationActivity. Each button click first notifies an
 * optional OnSignClickListener and then acts itself, opening DoSignDialog, ApplyCardActivity or a
 * confirmation dialog whose confirm button opens DoSignDialog. Several steps check the host
 * Context's type and skip themselves when it does not match.
 */
package com.dalrozo.attendance.ui.view.attendance;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.common.more.WindowKit;
import com.dalrozo.attendance.model.attendance.PersonAttendanceModel;
import com.dalrozo.attendance.model.tools.ApplyModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.attendance.SignTimeExplanationActivity;
import com.dalrozo.attendance.ui.common.ImageActivity;
import com.dalrozo.attendance.ui.tool.ApplyCardActivity;
import com.dalrozo.attendance.ui.view.dialog.DoSignDialog;
import com.dalrozo.attendance.ui.view.popupwindow.DialogPop;

/**
 * 个人考勤元素-打卡
 */
public class PersonAttendanceSignView extends FrameLayout {
    /**
     * Child handles are cached once in initView and reused on every setSignData call.
     */
    private TextView item_person_attendance_sign_status_text;//状态文字描述
    private TextView item_person_attendance_sign_status_tag;//状态标签描述
    private TextView item_person_attendance_sign_time_describe_text;//时间描述文字
    private TextView item_person_attendance_do_sign;//打卡
    private TextView item_person_attendance_sign_photo_text;//照片
    private TextView item_person_attendance_sign_location_text;//定位
    private LinearLayout item_person_attendance_sign_operator_layout;//操作
    private TextView item_person_attendance_sign_apply_sign;//补卡
    private TextView item_person_attendance_sign_update_sign;//更新打卡记录

    /**
     * Window width, read once when the view is built; setSignStatus subtracts from it to cap the
     * status text width.
     */
    private int windowWidthSize;//屏幕宽度

    /**
     * Key of the record last passed to setSignData; DoSignDialog receives it whenever the sign
     * dialog is opened.
     */
    private String signKey;
    /**
     * Optional observer; each of the three button clicks calls it before the view runs its own
     * action.
     */
    private OnSignClickListener mOnSignClickListener;


    public PersonAttendanceSignView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public PersonAttendanceSignView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PersonAttendanceSignView(@NonNull Context context, @Nullable AttributeSet attrs,
                                    @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflates the layout into this view, caches the children and wires the three button handlers;
     * attrs is unused.
     */
    private void initView(Context context, AttributeSet attrs) {
        windowWidthSize = WindowKit.getWindowWidthSize();
        View mContentView = LayoutInflater.from(context).inflate(R.layout.item_person_attendance_sign_layout, this);
        item_person_attendance_sign_status_text = (TextView) mContentView.findViewById(R.id.item_person_attendance_sign_status_text);
        item_person_attendance_sign_status_tag = (TextView) mContentView.findViewById(R.id.item_person_attendance_sign_status_tag);
        item_person_attendance_sign_time_describe_text = (TextView) mContentView.findViewById(R.id.item_person_attendance_sign_time_describe_text);

        item_person_attendance_do_sign = (TextView) mContentView.findViewById(R.id.item_person_attendance_do_sign);
        // Sign button: notifies the listener, then opens DoSignDialog for the current signKey.
        item_person_attendance_do_sign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSignClickListener != null) {
                    mOnSignClickListener.doSignClick();
                }
                showDoSignFragment();
            }
        });

        item_person_attendance_sign_photo_text = (TextView) mContentView.findViewById(R.id.item_person_attendance_sign_photo_text);
        item_person_attendance_sign_location_text = (TextView) mContentView.findViewById(R.id.item_person_attendance_sign_location_text);

        item_person_attendance_sign_operator_layout = (LinearLayout) mContentView.findViewById(R.id.item_person_attendance_sign_operator_layout);
        item_person_attendance_sign_apply_sign = (TextView) mContentView.findViewById(R.id.item_person_attendance_sign_apply_sign);
        // Patch button: reads the SignBean that setSignData stored as this button's tag, so
        // nothing opens until data has been set.
        item_person_attendance_sign_apply_sign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSignClickListener != null) {
                    mOnSignClickListener.patchSignClick();
                }
                Object tag = v.getTag();
                if (null != tag && tag instanceof PersonAttendanceModel.SignBean) {
                    gotoApplySupplementActivity((PersonAttendanceModel.SignBean) tag);
                }
            }
        });
        item_person_attendance_sign_update_sign = (TextView) mContentView.findViewById(R.id.item_person_attendance_sign_update_sign);
        // Update button: asks for confirmation through the host BaseActivity, and
        // twoButtonListener handles the answer. With any other host, only the listener is
        // notified.
        item_person_attendance_sign_update_sign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSignClickListener != null) {
                    mOnSignClickListener.updateSignClick();
                }
                Context context = getContext();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showTwoButton(getResources().getString(R.string.shifouquerengengxinbencidakajieguo),
                            getResources().getString(R.string.quxiao), getResources().getString(R.string.queding), twoButtonListener);
                }
            }
        });
    }

    /**
     * Applies one record and can be called again whenever the record changes, since the buttons'
     * visibility, the stored bean and signKey are all reset from the bean here.
     */
    public void setSignData(@NonNull PersonAttendanceModel.SignBean mSignBean) {
        // The operator row shows if either action is allowed, and inside it each button follows
        // its own flag. For example, canPatch true and canUpdate false shows only the patch
        // button.
        if (mSignBean.canPatch() || mSignBean.canUpdate()) {
            item_person_attendance_sign_operator_layout.setVisibility(VISIBLE);
            if (mSignBean.canPatch()) {
                item_person_attendance_sign_apply_sign.setVisibility(VISIBLE);
            } else {
                item_person_attendance_sign_apply_sign.setVisibility(GONE);
            }
            if (mSignBean.canUpdate()) {
                item_person_attendance_sign_update_sign.setVisibility(VISIBLE);
            } else {
                item_person_attendance_sign_update_sign.setVisibility(GONE);
            }
        } else {
            item_person_attendance_sign_operator_layout.setVisibility(GONE);
        }
        if (mSignBean.canSign()) {
            item_person_attendance_do_sign.setVisibility(VISIBLE);
        } else {
            item_person_attendance_do_sign.setVisibility(GONE);
        }
        // Stored for the patch button's click handler, which builds the ApplyCardActivity request
        // from it.
        item_person_attendance_sign_apply_sign.setTag(mSignBean);


        signKey = mSignBean.signKey;
        // canSign is passed so that the status width also leaves room for the sign button when it
        // is shown.
        setSignStatus(item_person_attendance_sign_status_text, item_person_attendance_sign_status_tag, mSignBean.isAbnormal, mSignBean.signTxt, mSignBean.signStatusTxt, mSignBean.canSign());
        // Cleared first, so only types 1 and 2 end up with a click handler on the time
        // description.
        item_person_attendance_sign_time_describe_text.setOnClickListener(null);
        // Types 1 and 2 register the explanation click and then fall through into default to show
        // the time description. Type 3 and any other unlisted type only show the description.
        // Types 4, 5 and 6 replace it with the photo or location row.
        switch (mSignBean.signType) {
            case 1:
            case 2:
                setShiftsInfoClick(mSignBean.signKey);
                // 继续显示时间描述
            default:
                setSignStatusView(mSignBean.signDescribe, mSignBean.signTimeRange);
                break;
            case 4://机器打卡
            case 5://GPS打卡
            case 6://WIFI打卡
                setSignTypeView(mSignBean.signType, mSignBean.signDescribe, mSignBean);
                item_person_attendance_sign_time_describe_text.setOnClickListener(null);
                break;
        }
    }

    /**
     * 设置签到状态
     *
     * @param signStatus
     * @param content
     */
    private void setSignStatus(TextView mStatus, TextView tag, int signStatus, String content, String tagText, boolean isSign) {
        // i is the extra space reserved for the sign button, 88 dp when isSign is true and 0
        // otherwise. windowWidth stays 0 when there is no tag, which later means no cap is
        // applied.
        int i = 0;// 基础宽度
        int windowWidth = 0;
        if (TextUtils.isEmpty(tagText)) {
            tag.setVisibility(GONE);
        } else {
            tag.setVisibility(VISIBLE);
            tag.setText(tagText);
            if (isSign) {
                i = Dp2PxKit.dip2px(88);
            }
            float width = tag.getPaint().measureText(tagText);
            // Example: windowWidthSize 1080, tag text measuring 150 px, isSign true with
            // dip2px(88) = 264 and dip2px(36) = 108 gives 1080 - (150 + 264 + 108) = 558 px for
            // the status text.
            windowWidth = windowWidthSize - ((int) width + i + Dp2PxKit.dip2px(36));
        }

        mStatus.setText(content);
        // Zero doubles as "no tag", so the maximum width is left unchanged in that case.
        if (windowWidth != 0)
            mStatus.setMaxWidth(windowWidth);
        // Tag style follows isAbnormal: 0 uses the 66a9db76 background with color_91ca57, and any
        // other value uses the 33d0021b background with color_red.
        if (signStatus == 0) {
            tag.setBackgroundResource(R.drawable.shape_rectangle_no_border_66a9db76);
            tag.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_91ca57));
        } else {
            tag.setBackgroundResource(R.drawable.shape_rectangle_no_border_33d0021b);
            tag.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_red));
        }
    }

    /**
     * 获取签到时间描述信息
     *
     * @param signDescribe
     * @param signTimeRange
     * @return
     */
    private CharSequence getSignTimeDescribe(String signDescribe, String signTimeRange) {
        // Joins the description and the time range with four spaces, both at 12 dip, with the
        // description in color_black_1 and the range in color_blue. An empty range returns
        // signDescribe alone.
        return getSpannableString(signDescribe, signTimeRange,
                "    ", 12, 12,
                R.color.color_black_1, R.color.color_blue);
    }

    /**
     * 设置打卡照片、地点
     *
     * @param type
     */
    private void setSignTypeView(int type, String content, @NonNull final PersonAttendanceModel.SignBean mSignBean) {
        // All three rows are hidden first, so only the row for a known type reappears; a type
        // outside 4 to 6 leaves all three hidden.
        item_person_attendance_sign_time_describe_text.setVisibility(GONE);
        item_person_attendance_sign_photo_text.setVisibility(GONE);
        item_person_attendance_sign_location_text.setVisibility(GONE);
        switch (type) {
            case 4://机器打卡
                item_person_attendance_sign_photo_text.setVisibility(VISIBLE);
                // Without an image the row shows plain text, and any earlier click listener is removed.
                if (TextUtils.isEmpty(mSignBean.signImg)) {
                    item_person_attendance_sign_photo_text.setText(content);
                    item_person_attendance_sign_photo_text.setTag(null);
                    item_person_attendance_sign_photo_text.setOnClickListener(null);
                } else {
                    // With an image, the text gets a link label appended after three spaces, and
                    // the URL is kept as the view's tag for the click handler.
                    item_person_attendance_sign_photo_text.setText(getSpannableString(
                            content,
                            MainApplication.getApp().getApplicationContext().getString(R.string.chakanshishidakazhaopian),
                            "   ", 12, 12,
                            R.color.color_black_1, R.color.color_blue));
                    item_person_attendance_sign_photo_text.setTag(mSignBean.signImg);
                    item_person_attendance_sign_photo_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnSignTypeViewClickListener != null) {
                                mOnSignTypeViewClickListener.onMachineSignClick();
                            }
                            // The tag set just above is the image URL, read back here from the
                            // clicked view.
                            gotoAttendanceImage(v, v.getTag().toString());
                        }
                    });
                }
                break;
            case 5://GPS打卡
                item_person_attendance_sign_location_text.setVisibility(VISIBLE);
                item_person_attendance_sign_location_text.setText(content);
                Drawable mDrawable = getResources().getDrawable(R.mipmap.icon_sign_type_gps);
                // setCompoundDrawables needs bounds set beforehand, and these bounds are raw
                // pixels, not converted through dip2px.
                mDrawable.setBounds(0, 0, 30, 42);
                item_person_attendance_sign_location_text.setCompoundDrawablePadding(Dp2PxKit.dip2px(5));
                item_person_attendance_sign_location_text.setCompoundDrawables(mDrawable, null, null, null);
                // The GPS and WIFI rows only notify mOnSignTypeViewClickListener; the view opens
                // nothing itself.
                item_person_attendance_sign_location_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnSignTypeViewClickListener != null) {
                            mOnSignTypeViewClickListener.onGpsSignClick();
                        }
                    }
                });
                break;
            case 6://wifi打卡
                item_person_attendance_sign_location_text.setVisibility(VISIBLE);
                item_person_attendance_sign_location_text.setText(content);
                Drawable mWifiDrawable = getResources().getDrawable(R.mipmap.icon_sign_type_wifi);
                // Same flow as the GPS case, with the wifi icon and its own pixel bounds.
                mWifiDrawable.setBounds(0, 0, 54, 54);
                item_person_attendance_sign_location_text.setCompoundDrawablePadding(Dp2PxKit.dip2px(5));
                item_person_attendance_sign_location_text.setCompoundDrawables(mWifiDrawable, null, null, null);
                item_person_attendance_sign_location_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnSignTypeViewClickListener != null) {
                            mOnSignTypeViewClickListener.onWifiSignClick();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 设置签到状态页面
     *
     * @param signDescribe
     * @param signTimeRange
     */
    private void setSignStatusView(String signDescribe, String signTimeRange) {
        // The photo and location rows are hidden here because this branch shows the time
        // description instead.
        item_person_attendance_sign_photo_text.setVisibility(GONE);
        item_person_attendance_sign_location_text.setVisibility(GONE);
        CharSequence mSignTimeDescribe = getSignTimeDescribe(signDescribe, signTimeRange);
        // The description is empty only when signDescribe is empty, because getSpannableString
        // returns content itself whenever either part is empty.
        if (TextUtils.isEmpty(mSignTimeDescribe)) {
            item_person_attendance_sign_time_describe_text.setVisibility(GONE);
        } else {
            item_person_attendance_sign_time_describe_text.setVisibility(VISIBLE);
            item_person_attendance_sign_time_describe_text.setText(mSignTimeDescribe);
        }
    }

    /**
     * 设置班次详情被点击事件
     *
     * @param signKey
     */
    private void setShiftsInfoClick(String signKey) {
        // signKey travels as the view's tag and is read back on click to open
        // SignTimeExplanationActivity.
        item_person_attendance_sign_time_describe_text.setTag(signKey);
        item_person_attendance_sign_time_describe_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShiftsInfoActivity(v.getTag().toString());
            }
        });
    }

    /**
     * 获取时间文字颜色
     *
     * @param content
     * @param describe
     * @param describeTextSize
     * @param textSize
     * @param describeColor
     * @param color
     * @return
     */
    private CharSequence getSpannableString(String content, String describe, String space, int describeTextSize, int textSize,
                                            @ColorRes int describeColor, @ColorRes int color) {
        // If either part is empty, content is returned unstyled, and it may then be null or empty.
        CharSequence maxText = content;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(describe)) {
            return maxText;
        }
        String maxTxt;
        if (TextUtils.isEmpty(space)) {
            maxTxt = content + describe;
        } else {
            maxTxt = content + space + describe;
        }
        // describeTextSize and describeColor style content over [0, content.length()), while
        // textSize and color style the space plus describe up to the end. For example, content
        // "abc", four spaces and describe "xy" give a 9-character string styled over 0–3 and 3–9.
        // Sizes are in dip because each span's second argument is true.
        SpannableString maxStr = new SpannableString(maxTxt);
        maxStr.setSpan(new AbsoluteSizeSpan(describeTextSize, true), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        maxStr.setSpan(new ForegroundColorSpan(
                        MainApplication.getApp().getResources().getColor(describeColor)), 0,
                content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        maxStr.setSpan(new AbsoluteSizeSpan(textSize, true), content.length(),
                maxTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        maxStr.setSpan(new ForegroundColorSpan(
                        MainApplication.getApp().getResources().getColor(color)), content.length(),
                maxTxt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return maxStr;

    }

    /**
     * 设置签到事件监听器
     *
     * @param mOnSignClickListener
     */
    public void setOnSignClickListener(OnSignClickListener mOnSignClickListener) {
        this.mOnSignClickListener = mOnSignClickListener;
    }

    /**
     * Each callback runs before the view's own action for the matching button.
     */
    public interface OnSignClickListener {
        void doSignClick();//打卡

        void patchSignClick();//补卡

        void updateSignClick();//更新打卡记录
    }


    /**
     * Optional observer of the photo, GPS and WIFI row clicks that setSignTypeView wires up.
     */
    private OnSignTypeViewClickListener mOnSignTypeViewClickListener;

    /**
     * 设置打卡类型视图点击事件监听
     *
     * @param mOnSignTypeViewClickListener
     */
    public void setOnSignTypeViewClickListener(OnSignTypeViewClickListener mOnSignTypeViewClickListener) {
        this.mOnSignTypeViewClickListener = mOnSignTypeViewClickListener;
    }

    public interface OnSignTypeViewClickListener {
        void onMachineSignClick();//机器打卡

        void onGpsSignClick();//GPS打卡

        void onWifiSignClick();//wifi打卡
    }

    /**
     * Answers the update confirmation. The left button just closes it; the right button opens
     * DoSignDialog and posts the dismissal 200 ms later on the main looper.
     */
    private DialogPop.OnButtonClickListenerForTwoButton twoButtonListener = new DialogPop.OnButtonClickListenerForTwoButton() {
        @Override
        public void onLeftButtonClick() {
            dismissTwoButtonDialog();
        }

        @Override
        public void onRightButtonClick() {
            showDoSignFragment();
            (new Handler(MainApplication.getApp().getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissTwoButtonDialog();
                }
            }, 200);
        }
    };


    /**
     * 显示打卡 fragment
     */
    private void showDoSignFragment() {
        // Opens only when the host is a FragmentActivity. The dialog gets the signKey from the
        // last setSignData, or null before any call, and is tagged with its class's simple name.
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            DoSignDialog mDoSignDialog = new DoSignDialog();
            mDoSignDialog.setSignKey(signKey);
            mDoSignDialog.show(((FragmentActivity) context).getSupportFragmentManager(), mDoSignDialog.getClass().getSimpleName());
        }
    }

    /**
     * 隐藏弹窗
     */
    private void dismissTwoButtonDialog() {
        // Closes the host's dialog only when the host is a BaseActivity; otherwise nothing
        // happens.
        Context mContext = getContext();
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissingDialog();
        }
    }

    /**
     * 用于打卡照片预览
     *
     * @param v
     * @param url
     */
    private void gotoAttendanceImage(View v, String url) {
        // ImageActivity receives LOAD_TYPE 1 and a one-element LOAD_DATA array holding the URL. On
        // API 21 and up, it starts with a shared-element transition named toImageActivity from the
        // tapped view, and the host is cast to AppCompatActivity for this.
        Intent intent = new Intent(getContext(), ImageActivity.class);
        intent.putExtra("LOAD_TYPE", 1);
        intent.putExtra("LOAD_DATA", new String[]{url});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getContext().startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation((AppCompatActivity) getContext(), v, "toImageActivity").toBundle());
        } else {
            getContext().startActivity(intent);
        }
    }

    /**
     * 跳转到补卡界面
     *
     * @param mSignBean
     */
    private void gotoApplySupplementActivity(PersonAttendanceModel.SignBean mSignBean) {
        // The request always gets signId and cardInfo, but the begin and end of the record's day
        // only when the host is a BaseActivity. cardInfo is also passed separately as the desc
        // extra.
        Intent intent = new Intent(getContext(), ApplyCardActivity.class);
        ApplyModel.RequestModel mRequestModel = new ApplyModel.RequestModel();
        mRequestModel.attendSignId = mSignBean.signId;
        mRequestModel.shiftName = mSignBean.cardInfo;

        Context context = getContext();
        if (context instanceof BaseActivity) {
            mRequestModel.beginTime = ((BaseActivity) context).getDayStartTime(mSignBean.time);
            mRequestModel.endTime = ((BaseActivity) context).getDayEndTime(mSignBean.time);
        }
        intent.putExtra("data", mRequestModel);
        intent.putExtra("desc", mSignBean.cardInfo);
        getContext().startActivity(intent);
    }

    /**
     * 跳转到打卡时间解释页面
     */
    private void gotoShiftsInfoActivity(String signKey) {
        Intent intent = new Intent(getContext(), SignTimeExplanationActivity.class);
        intent.putExtra("signKey", signKey);
        getContext().startActivity(intent);
    }
}
