/*
 * Displays one sign-in outcome built by DoSignOperatorView. showResultLayout switches between two
 * states: success shows the success icon with time and status lines and hides the back button, and
 * failure shows the failure icon with the back button and hides those lines. The message text is
 * set in both states. The type constants are shared with the operator view to tag whether a result
 * came from GPS or WiFi, and the back button only forwards to OnDoSignResultViewBackClickListener.
 */
package com.dalrozo.attendance.ui.view.attendance;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dalrozo.attendance.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DoSignResultView extends FrameLayout {
    public static final int SIGN_RESULT_TYPE_GPS = 0;
    public static final int SIGN_RESULT_TYPE_WIFI = 1;
    /**
     * IntDef lets lint check int arguments against the two constants; SOURCE retention leaves
     * nothing of it at runtime.
     */
    @IntDef({SIGN_RESULT_TYPE_GPS, SIGN_RESULT_TYPE_WIFI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignResultType {}

    /**
     * Plain holder filled by DoSignOperatorView.dealDoSignResult; time and result are only
     * displayed when isSuc is true.
     */
    public static class DoSignResult{
        public int type;
        public boolean isSuc;
        public LatLng latLng;
        public String text;//显示文字
        public String time;//打卡时间
        public String result;//打卡结果
    }

    private TextView do_sign_result_back;
    private ImageView do_sign_result_image;
    private TextView do_sign_result_text;
    private TextView do_sign_result_time;
    private TextView do_sign_result_result;

    private OnDoSignResultViewBackClickListener mOnDoSignResultViewBackClickListener;

    public DoSignResultView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public DoSignResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DoSignResultView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_do_sign_result_view,this);
        do_sign_result_back = (TextView)rootView.findViewById(R.id.do_sign_result_back);
        do_sign_result_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnDoSignResultViewBackClickListener != null){
                    mOnDoSignResultViewBackClickListener.onDoSignResultViewBackClickListener();
                }
            }
        });
        do_sign_result_image = (ImageView)rootView.findViewById(R.id.do_sign_result_image);
        do_sign_result_text = (TextView)rootView.findViewById(R.id.do_sign_result_text);
        do_sign_result_time = (TextView)rootView.findViewById(R.id.do_sign_result_time);
        do_sign_result_result = (TextView)rootView.findViewById(R.id.do_sign_result_result);
    }

    public void showResultLayout(DoSignResult doSignResult){
        // The visibility of every element is set on each call, so the same view can show a failure
        // and then a success without stale lines. doSignResult must be non-null.
        if(doSignResult.isSuc) {
            do_sign_result_image.setImageResource(R.mipmap.icon_do_sign_result_success);
            do_sign_result_back.setVisibility(View.GONE);
            do_sign_result_time.setVisibility(View.VISIBLE);
            do_sign_result_result.setVisibility(View.VISIBLE);
            do_sign_result_time.setText(doSignResult.time);
            do_sign_result_result.setText(doSignResult.result);
        }
        else {
            do_sign_result_image.setImageResource(R.mipmap.icon_do_sign_result_fail);
            do_sign_result_back.setVisibility(View.VISIBLE);
            do_sign_result_time.setVisibility(View.GONE);
            do_sign_result_result.setVisibility(View.GONE);
        }
        do_sign_result_text.setText(doSignResult.text);
    }

    public void recycleRes(){
    }

    //<editor-fold desc="回调">
    public interface OnDoSignResultViewBackClickListener{
        void onDoSignResultViewBackClickListener();
    }

    public void setOnDoSignResultViewBackClickListener(OnDoSignResultViewBackClickListener onDoSignResultViewBackClickListener){
        // Only one listener is kept; a later call replaces it, and with null the back tap does
        // nothing.
        mOnDoSignResultViewBackClickListener = onDoSignResultViewBackClickListener;
    }
    //</editor-fold>

}
