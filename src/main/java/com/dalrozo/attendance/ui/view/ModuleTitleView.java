/*
 * Builds a title bar from layout_module_title: a main title, a minor title, left and right text
 * views, and top and bottom divider lines. Colours, sizes and texts are read once from styleable
 * attributes at inflation, with fallback defaults, and setters change them afterwards. The left
 * text has a companion line view that is hidden at inflation when no left text is given, and later
 * follows setLeftTextViewVisibility. Click handling on each text view is installed only when its
 * listener setter is called, and the listener field is read at click time.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;

public class ModuleTitleView extends FrameLayout {

    /**
     * module_title_text_view_line is looked up after the styleable reads in initView. Its
     * visibility follows the left text view.
     */
    private View module_title_top_line,module_title_bar, module_title_bottom_line, module_title_text_view_line;
    private TextView module_title_main_title_textview, module_title_minor_title_textview, module_title_text_view_left, module_title_text_view_right;

    /**
     * Each field is read when a click happens, so a later setter call takes effect through the
     * handler already installed.
     */
    private OnMainClickListener mOnMainClickListener;
    private OnMinorClickListener mOnMinorClickListener;
    private OnTextViewLeftClickListener mOnTextViewLeftClickListener;
    private OnTextViewRightClickListener mOnTextViewRightClickListener;

    public ModuleTitleView(@NonNull Context context) {
        super(context);

        initView(context, null);
    }

    public ModuleTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public ModuleTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        // This attaches the layout to this FrameLayout; all child lookups below depend on it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_module_title, this);

        module_title_top_line=view.findViewById(R.id.module_title_top_line);
        module_title_bar = view.findViewById(R.id.module_title_bar);
        module_title_main_title_textview = view.findViewById(R.id.module_title_main_title_textview);
        module_title_minor_title_textview = view.findViewById(R.id.module_title_minor_title_textview);
        module_title_text_view_left = view.findViewById(R.id.module_title_text_view_left);
        module_title_text_view_right = view.findViewById(R.id.module_title_text_view_right);
        module_title_bottom_line=view.findViewById(R.id.module_title_bottom_line);

        // Attributes are read by numeric position in the ModuleTitleView styleable, so these
        // indices must stay in step with its declaration order. 0, 3, 7 and 10 are the texts, 1,
        // 4, 8 and 11 the text colours, 2, 5, 9 and 12 the sizes, and 6 the bar colour. If a
        // colour is missing, the default is color_blue for the bar and side texts and
        // color_black_1 for the titles. If a size is missing, 14 sp is converted to pixels, so a
        // screen where one sp is 2 px gives 28 px. getDimension already returns pixels, which is
        // why COMPLEX_UNIT_PX is used.
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.ModuleTitleView);
        //设置标题栏背景颜色
        module_title_bar.setBackgroundColor(t.getColor(6, getResources().getColor(R.color.color_blue)));
        //设置主标题文字颜色
        module_title_main_title_textview.setTextColor(t.getColor(1, getResources().getColor(R.color.color_black_1)));
        //设置副标题文字颜色
        module_title_minor_title_textview.setTextColor(t.getColor(4, getResources().getColor(R.color.color_black_1)));

        //设置左字符串控件文字颜色
        module_title_text_view_left.setTextColor(t.getColor(8, getResources().getColor(R.color.color_blue)));
        //设置右字符串控件文字颜色
        module_title_text_view_right.setTextColor(t.getColor(11, getResources().getColor(R.color.color_blue)));

        //设置主标题控件字体大小
        module_title_main_title_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));

        //设置副标题控件字体大小
        module_title_minor_title_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getDimension(5, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));


        //设置左字符串控件字体大小
        module_title_text_view_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getDimension(9, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));

        //设置右字符串控件字体大小
        module_title_text_view_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getDimension(12, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));


        //设置主标题控件字体内容
        module_title_main_title_textview.setText(t.getString(0));

        //设置副标题控件字体内容
        module_title_minor_title_textview.setText(t.getString(3));

        // This line view belongs to the left text and is shown or hidden together with it.
        module_title_text_view_line = view.findViewById(R.id.module_title_text_view_line);
        //设置左字符串控件字体内容
        String left_text=t.getString(7);
        // isEmpty is true for a missing attribute (null) and for "". In either case only the line
        // is set to GONE and no left text is set; the left text view keeps the visibility it has
        // in the layout.
        if(TextUtils.isEmpty(left_text)){
            module_title_text_view_line.setVisibility(GONE);
        }else {
            module_title_text_view_line.setVisibility(VISIBLE);
            module_title_text_view_left.setText(left_text);
        }

        //设置右字符串控件字体内容
        module_title_text_view_right.setText(t.getString(10));


        // Recycle only after the last read; the TypedArray must not be used afterwards.
        t.recycle();
    }

    /**
     * 设置主标题大小
     */
    public void setMainTitleTextSize(float TextSize) {
        // Unlike the XML values, which are applied in pixels, this size is in sp, so 16 means 16
        // sp at any density.
        module_title_main_title_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize);
    }

    /**
     * 设置副标题大小
     */
    public void setMinorTitleTextSize(float TextSize) {
        module_title_minor_title_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize);
    }

    /**
     * 设置标题栏背景色
     * @param color 颜色资源id
     */
    public void setTitleBarColor(@ColorRes int color){
        // The argument must be a colour resource id; it is resolved through the resources, not
        // used as an ARGB value.
        module_title_bar.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * 设置主标题文本 参数为字符串资源id
     */
    public void setMainTitle(@StringRes int textId){
        module_title_main_title_textview.setText(textId);
    }

    /**
     * 设置主标题文本 参数为字符串
     */
    public void setMainTitle(@NonNull String text){
        module_title_main_title_textview.setText(text);
    }

    /**
     * 获取主标题文本
     */
    public CharSequence getMainTitle(){
        // Returns whatever the view currently shows, whether it came from the XML attribute or a
        // later setter.
        return module_title_main_title_textview.getText();
    }

    /**
     * 设置主标题文字颜色
     * @param color 颜色资源id
     */
    public void setMainTitleColor(@ColorRes int color){
        // Takes a resource id, like the other colour setters here.
        module_title_main_title_textview.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置副标题文本 参数为字符串资源id
     */
    public void setMinorTitle(@StringRes int textId){
        module_title_minor_title_textview.setText(textId);
    }

    /**
     * 设置副标题文本 参数为字符串
     */
    public void setMinorTitle(@NonNull String text){
        module_title_minor_title_textview.setText(text);
    }

    /**
     * 获取副标题文本
     */
    public CharSequence getMinorTitle(){
        // Returns an empty text if neither the attribute nor a setter has given a minor title.
        return module_title_minor_title_textview.getText();
    }

    /**
     * 设置副标题文字颜色
     * @param color 颜色资源id
     */
    public void setMinorTitleColor(@ColorRes int color){
        module_title_minor_title_textview.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置左字符串控件文字大小
     */
    public void setLeftTextViewTextSize(float TextSize) {
        // The size is in sp, as for the title size setters.
        module_title_text_view_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize);
    }

    /**
     * 设置右字符串控件文字大小
     */
    public void setRightTextViewTextSize(float TextSize) {
        module_title_text_view_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize);
    }

    /**
     * 设置左字符串控件文字内容
     */
    public void setLeftTextViewText(@StringRes int textId){
        module_title_text_view_left.setText(textId);
    }

    /**
     * 设置左字符串控件文字内容
     */
    public void setLeftTextViewText(@NonNull String text){
        // Setting text here does not show the companion line if it was hidden at inflation;
        // setLeftTextViewVisibility does that.
        module_title_text_view_left.setText(text);
    }

    /**
     * 设置右字符串控件文字内容
     */
    public void setRightTextViewText(@StringRes int textId){
        module_title_text_view_right.setText(textId);
    }

    /**
     * 设置右字符串控件文字内容
     */
    public void setRightTextViewText(@NonNull String text){
        module_title_text_view_right.setText(text);
    }

    /**
     * 设置左字符串控件文字颜色
     * @param color 颜色资源id
     */
    public void setLeftTextViewTextColor(@ColorRes int color){
        module_title_text_view_left.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置右字符串控件文字颜色
     * @param color 颜色资源id
     */
    public void setRightTextViewTextColor(@ColorRes int color){
        module_title_text_view_right.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置标题栏可见性
     */
    public void setTitleBarVisibility(int VISIBILITY){
        module_title_bar.setVisibility(VISIBILITY);
    }

    /**
     * 设置主标题可见性
     */
    public void setMainTitleVisibility(int VISIBILITY){
        module_title_main_title_textview.setVisibility(VISIBILITY);
    }

    /**
     * 设置副标题可见性
     */
    public void setMinorTitleVisibility(int VISIBILITY){
        module_title_minor_title_textview.setVisibility(VISIBILITY);
    }

    /**
     * 设置左字符串可见性
     */
    public void setLeftTextViewVisibility(int VISIBILITY){
        // The companion line is toggled too, so showing the left text after an empty XML value
        // also brings back the line.
        module_title_text_view_left.setVisibility(VISIBILITY);
        module_title_text_view_line.setVisibility(VISIBILITY);
    }

    /**
     * 设置右字符串可见性
     */
    public void setRightTextViewVisibility(int VISIBILITY){
        // The right text has no companion line, so only its own visibility changes.
        module_title_text_view_right.setVisibility(VISIBILITY);
    }

    public void setTopLineVisibility(int VISIBILITY) {
        module_title_top_line.setVisibility(VISIBILITY);
    }

    public void setBottomLineVisibility(int VISIBILITY) {
        module_title_bottom_line.setVisibility(VISIBILITY);
    }

    /**
     * The gap is 10 dp, converted to pixels in setTopLineMargin.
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

    public void setBottomLineNoGap(){
        // All margins are set to zero, which also clears any earlier gap.
        setBottomLineMargin(0,0,0,0);
    }

    /**
     * start and end are passed to setMargins as the left and right margins, so they do not swap in
     * right-to-left layouts. The line also gets a fixed height of 1 pixel, which replaces the XML
     * height.
     */
    public void setTopLineMargin(int start, int top, int end, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(Dp2PxKit.dip2px(start), Dp2PxKit.dip2px(top), Dp2PxKit.dip2px(end), Dp2PxKit.dip2px(bottom));
        module_title_top_line.setLayoutParams(layoutParams);
    }

    /**
     * Same as setTopLineMargin but for the bottom line, with the same height of 1 pixel and
     * dp-to-pixel conversion.
     */
    public void setBottomLineMargin(int start, int top, int end, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(Dp2PxKit.dip2px(start), Dp2PxKit.dip2px(top), Dp2PxKit.dip2px(end), Dp2PxKit.dip2px(bottom));
        module_title_bottom_line.setLayoutParams(layoutParams);
    }

    /**
     * The click handler is installed only here, so the main title reacts to taps only after this
     * call. setOnClickListener also makes the title clickable, so passing null leaves it clickable
     * but doing nothing.
     */
    public void setOnMainClickListener(OnMainClickListener mOnMainClickListener) {
        this.mOnMainClickListener = mOnMainClickListener;

        module_title_main_title_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read through ModuleTitleView.this because the parameter has the
                // same name and would shadow it.
                if(ModuleTitleView.this.mOnMainClickListener !=null){
                    ModuleTitleView.this.mOnMainClickListener.onMainClickListener();
                }
            }
        });
    }

    /**
     * Same pattern as the main title: the field is stored, then a handler is installed that reads
     * it at click time.
     */
    public void setOnMinorClickListener(OnMinorClickListener mOnMinorClickListener) {
        this.mOnMinorClickListener = mOnMinorClickListener;

        module_title_minor_title_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ModuleTitleView.this.mOnMinorClickListener !=null){
                    ModuleTitleView.this.mOnMinorClickListener.onMinorClickListener();
                }
            }
        });
    }

    /**
     * Until this is called, tapping the left text does nothing here.
     */
    public void setOnTextViewLeftClickListener(OnTextViewLeftClickListener mOnTextViewLeftClickListener) {
        this.mOnTextViewLeftClickListener = mOnTextViewLeftClickListener;

        module_title_text_view_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ModuleTitleView.this.mOnTextViewLeftClickListener !=null){
                    ModuleTitleView.this.mOnTextViewLeftClickListener.onTextViewLeftClickListener();
                }
            }
        });
    }

    /**
     * Until this is called, tapping the right text does nothing here.
     */
    public void setOnTextViewRightClickListener(OnTextViewRightClickListener mOnTextViewRightClickListener) {
        this.mOnTextViewRightClickListener = mOnTextViewRightClickListener;

        module_title_text_view_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ModuleTitleView.this.mOnTextViewRightClickListener !=null){
                    ModuleTitleView.this.mOnTextViewRightClickListener.onTextViewRightClickListener();
                }
            }
        });
    }


    /**
     * The callback takes no arguments; the callbacks for the other parts follow the same shape.
     */
    public interface OnMainClickListener{
        void onMainClickListener();
    }

    public interface OnMinorClickListener{
        void onMinorClickListener();
    }

    public interface OnTextViewLeftClickListener{
        void onTextViewLeftClickListener();
    }

    public interface OnTextViewRightClickListener{
        void onTextViewRightClickListener();
    }

}
