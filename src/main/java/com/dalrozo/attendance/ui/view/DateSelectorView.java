/*
 * Shows a date title that opens a DatePickerPop when tapped. On confirm, it writes the picked time
 * into the title in one of four formats, can push the date into a bound CalendarView, and reports
 * year, month and day to a listener. Each setTimeTitle overload writes the title and also sets the
 * popup's type, so the overload called last decides the format used at the next confirmation. The
 * top and bottom divider lines can be shown or hidden and given fixed 10 dp side gaps.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.ui.view.popupwindow.DatePickerPop;

import java.util.Calendar;

public class DateSelectorView extends FrameLayout {

    /**
     * Created once in initView and kept for the view's lifetime. Its type is changed only through
     * setTimeTitle.
     */
    private DatePickerPop mDatePickerPop;
    /**
     * Null until bindCalendar is called. It is updated only on year-month-day confirmations.
     */
    private CalendarView calendarView;
    private TextView layout_date_selector_time;
    private View layout_date_selector_time_top_line,layout_date_selector_time_bottom_line;

    /**
     * Null until set; it is checked before each call, so having no listener is allowed.
     */
    private OnDateSelectorListener mOnDateSelectorListener;

    public DateSelectorView(@NonNull Context context) {
        super(context);

        initView(context,null);
    }

    public DateSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context,attrs);
    }

    public DateSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context,attrs);
    }

    public void initView(Context context, AttributeSet attrs){
        // With this view as root, the layout is attached and inflate returns this view itself, so
        // the click listener below covers the whole selector.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_date_selector,this);

        mDatePickerPop=new DatePickerPop(context);
        mDatePickerPop.setOnConfirmClickListener(new DatePickerPop.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(Calendar c) {
                int year=c.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; March is 2+1=3.
                int month=c.get(Calendar.MONTH)+1;
                int date=c.get(Calendar.DATE);
                // HOUR_OF_DAY is on the 24-hour clock, 0 to 23.
                int hour=c.get(Calendar.HOUR_OF_DAY);
                int minute=c.get(Calendar.MINUTE);
                int second=c.get(Calendar.SECOND);

                // 1:年月日 2:年月 3:年月日时分 4:年月日时分秒
                switch (mDatePickerPop.getType()){
                    case 1:
                        setTimeTitle(year,month,date);
                        if(calendarView!=null) {
                            calendarView.setDate(year,month,date);
                        }
                        break;
                    case 2:
                        setTimeTitle(year,month);
                        break;
                    case 3:
                        setTimeTitle(year,month,date,hour,minute);
                        break;
                    case 4:
                        setTimeTitle(year,month,date,hour,minute,second);
                        break;
                }
                // The listener gets year, month and day whatever the type, so even in year-month
                // mode it receives the day picked in the popup.
                if(mOnDateSelectorListener !=null){
                    mOnDateSelectorListener.onDateSelector(year,month,date);
                }
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示弹窗
                mDatePickerPop.show();
            }
        });

        // These lookups must follow the inflate, since the views exist only after it.
        layout_date_selector_time=view.findViewById(R.id.layout_date_selector_time);
        layout_date_selector_time_top_line=view.findViewById(R.id.layout_date_selector_time_top_line);
        layout_date_selector_time_bottom_line=view.findViewById(R.id.layout_date_selector_time_bottom_line);

    }

    /**
     * Sets type 2 so the next confirmation is shown as year and month. The format string resource
     * takes two int arguments.
     */
    public void setTimeTitle(int year,int month){
        mDatePickerPop.setType(2);
        layout_date_selector_time.setText(String.format(getContext().getString(R.string.canshuniancanshuyue),year,month));
    }

    /**
     * Type 1 is the only format whose confirmation also updates the bound CalendarView.
     */
    public void setTimeTitle(int year,int month,int date){
        mDatePickerPop.setType(1);
        layout_date_selector_time.setText(String.format(getContext().getString(R.string.canshuniancanshuyuecanshuri),year,month,date));
    }

    /**
     * Sets type 3, whose format takes five ints: year, month, day, hour and minute.
     */
    public void setTimeTitle(int year,int month,int date,int hour,int minute){
        mDatePickerPop.setType(3);
        layout_date_selector_time.setText(String.format(getContext().getString(R.string.canshuniancanshuyuecanshuricanshushicanshufen),year,month,date,hour,minute));
    }

    /**
     * Sets type 4, whose format takes six ints, with seconds last.
     */
    public void setTimeTitle(int year,int month,int date,int hour,int minute,int second){
        mDatePickerPop.setType(4);
        layout_date_selector_time.setText(String.format(getContext().getString(R.string.canshuniancanshuyuecanshuricanshushicanshufencanshumiao),year,month,date,hour,minute,second));
    }

    /**
     * Replaces any earlier binding; passing null stops calendar updates.
     */
    public void bindCalendar(CalendarView calendarView){
        this.calendarView=calendarView;
    }

    public void setTopLineVisibility(int VISIBILITY){
        layout_date_selector_time_top_line.setVisibility(VISIBILITY);
    }

    public void setBottomLineVisibility(int VISIBILITY){
        layout_date_selector_time_bottom_line.setVisibility(VISIBILITY);
    }

    /**
     * The gap is 10 dp on the left, converted to pixels by setTopLineMargin.
     */
    public void setTopLineLeftGap(){
        setTopLineMargin(10,0,0,0);
    }

    public void setTopLineRightGap(){
        setTopLineMargin(0,0,10,0);
    }

    public void setTopLineLeftAndRightGap(){
        setTopLineMargin(10,0,10,0);
    }

    public void setBottomLineLeftGap(){
        setBottomLineMargin(10,0,0,0);
    }

    public void setBottomLineRightGap(){
        setBottomLineMargin(0,0,10,0);
    }

    public void setBottomLineLeftAndRightGap(){
        setBottomLineMargin(10,0,10,0);
    }

    /**
     * All four margins are reset to zero, which replaces any earlier gap.
     */
    public void setBottomLineNoGap(){
        setBottomLineMargin(0,0,0,0);
    }

    public void setTopLineMargin(int left,int top,int right,int bottom){

        // New params replace whatever the layout XML gave the line: full width and a height of 1
        // pixel, not 1 dp.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        // Margins are given in dp and converted to pixels; 10 becomes 10 times the screen density.
        layoutParams.setMargins(Dp2PxKit.dip2px(left),Dp2PxKit.dip2px(top),Dp2PxKit.dip2px(right),Dp2PxKit.dip2px(bottom));
        layout_date_selector_time_top_line.setLayoutParams(layoutParams);
    }

    public void setBottomLineMargin(int left,int top,int right,int bottom){

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        layoutParams.setMargins(Dp2PxKit.dip2px(left),Dp2PxKit.dip2px(top),Dp2PxKit.dip2px(right),Dp2PxKit.dip2px(bottom));
        layout_date_selector_time_bottom_line.setLayoutParams(layoutParams);
    }

    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setOnDateSelectorListener(OnDateSelectorListener onDateSelectorListener) {
        this.mOnDateSelectorListener = onDateSelectorListener;
    }

    public interface OnDateSelectorListener{
        /**
         * The month is 1-based, from 1 to 12.
         */
        void onDateSelector(int year,int month,int date);
    }

}
