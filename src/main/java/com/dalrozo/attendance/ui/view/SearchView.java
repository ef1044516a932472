/*
 * A search box made of an icon and a hint text, inflated from layout_search_view into this
 * FrameLayout. Both parts are changed only through resource-id setters.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.R;

public class SearchView extends FrameLayout {

    private ImageView search_image_view;
    private TextView search_hint_view;

    public SearchView(@NonNull Context context) {
        super(context);

        initView(context,null);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context,attrs);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        // Attributes passed to the constructors are not read, so the icon and hint come from the
        // layout until a setter is called.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_search_view,this);

        //获取控件
        search_image_view=view.findViewById(R.id.search_image_view);
        search_hint_view=view.findViewById(R.id.search_hint_view);


    }

    /**
     * 设置搜索框图标,传入图片的资源id
     * @param mipmap  图片资源id
     */
    public void setSearchImage(@DrawableRes int mipmap){
        // The argument must be a drawable resource id; it replaces the image shown.
        search_image_view.setImageResource(mipmap);
    }

    /**
     * 设置搜索框hint
     * @param strRes 字符串资源id
     */
    public void setSearchHint(@StringRes int strRes){
        // The argument must be a string resource id. It replaces the text of the hint TextView.
        search_hint_view.setText(strRes);
    }

}
