/*
 * Builds a title bar by inflating view_head into this FrameLayout, with a title and four slots,
 * two on the left and two on the right. Each slot is a FrameLayout whose children are all removed
 * on every content call before a new one is added. Resource ids are sorted by type: drawable and
 * mipmap become an ImageView, and string becomes a TextView styled by that slot's size and colour
 * fields. Plain text always becomes a TextView. Those style fields only affect views created after
 * they change. One shared click handler maps the four slot ids to HeadViewClickListener callbacks,
 * and construction puts the back icon in the first left slot.
 */
package com.dalrozo.attendance.ui.view.headView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;

public class HeadView extends FrameLayout {
    /**
     * Null until setHeadViewClickListener is called; slot clicks are ignored while it is null.
     */
    private HeadViewClickListener clickListener;
    private Context context;

    private FrameLayout left1Layout;
    /**
     * Text size is applied in dip, and the colour is a resource id resolved by getColor when a
     * TextView is created. Changing either through setLeft1LayoutTextArr does not restyle a child
     * that already exists.
     */
    private int left1LayoutTextSize = 14;
    private int left1LayoutTextColor = android.R.color.white;

    private FrameLayout left2Layout;
    private int left2LayoutTextSize = 14;
    private int left2LayoutTextColor = android.R.color.white;

    private TextView title;

    private FrameLayout right1Layout;
    private int right1LayoutTextSize = 14;
    private int right1LayoutTextColor = android.R.color.white;

    private FrameLayout right2Layout;
    private int right2LayoutTextSize = 14;
    private int right2LayoutTextColor = android.R.color.white;

    /**
     * A single LayoutParams instance, WRAP_CONTENT and centred, shared by every child this class
     * creates, so editing it would affect all of them.
     */
    private LayoutParams params;


    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the four slot ids dispatch callbacks; the title has no listener.
            if (clickListener != null) {
                switch (v.getId()) {
                    case R.id.view_head_left1layout:
                        clickListener.onLeft1LayoutClick();
                        break;
                    case R.id.view_head_left2layout:
                        clickListener.onLeft2LayoutClick();
                        break;
                    case R.id.view_head_right1layout:
                        clickListener.onRight1LayoutClick();
                        break;
                    case R.id.view_head_right2layout:
                        clickListener.onRight2LayoutClick();
                        break;
                }
            }
        }
    };

    /**
     * The two shorter constructors chain here, so every instance inflates the layout and wires the
     * slots.
     */
    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_head, this);

        left1Layout = (FrameLayout) view.findViewById(R.id.view_head_left1layout);
        left1Layout.setOnClickListener(onClickListener);

        left2Layout = (FrameLayout) view.findViewById(R.id.view_head_left2layout);
        left2Layout.setOnClickListener(onClickListener);

        title = (TextView) view.findViewById(R.id.view_head_title);

        right1Layout = (FrameLayout) view.findViewById(R.id.view_head_right1layout);
        right1Layout.setOnClickListener(onClickListener);

        right2Layout = (FrameLayout) view.findViewById(R.id.view_head_right2layout);
        right2Layout.setOnClickListener(onClickListener);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // By default, left1 is visible and holds the back icon.
        setLeft1LayoutContent(true, R.mipmap.icon_go_back);
    }

    /**
      * 控件视图是可见或隐藏
   * @param visible true可见 false隐藏
   */
    public void setVisible(boolean visible) {
        if (visible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
      * 设置控件点击回调监听
   * @param clickListener
   */
    public void setHeadViewClickListener(HeadViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    /**
      *
      * 设置left1Layout是否可见
    * @param isShow
    */
    public void setLeft1LayoutVisibility(boolean isShow) {
        if (isShow) {
            left1Layout.setVisibility(VISIBLE);
        } else {
            left1Layout.setVisibility(GONE);
        }
    }
    
    /**
      * 设置left1Layout文本格式
    * @param textSize
    * @param textColor
    */
    public void setLeft1LayoutTextArr(int textSize, int textColor) {
        this.left1LayoutTextSize = textSize;
        this.left1LayoutTextColor = textColor;
    }
    
    /**
      * 设置left1Layout的内容的可见
    * @param isShow
    * @param resId
    */
    public void setLeft1LayoutContent(boolean isShow, int resId) {
        setLeft1LayoutVisibility(isShow);
        left1Layout.removeAllViews();
        // The resource type picks the child. drawable or mipmap gives an image, and string gives
        // text using the current left1 size and colour. Any other type leaves the slot empty while
        // still applying visibility. An id with no resource makes getResourceTypeName throw
        // Resources.NotFoundException.
        String typeName = getResources().getResourceTypeName(resId);
        if ("drawable".equals(typeName) || "mipmap".equals(typeName)) {
            ImageView imageView = createImageView(resId);
            left1Layout.addView(imageView);
        } else if ("string".equals(typeName)) {
            TextView textView = createTextView(resId, left1LayoutTextColor, left1LayoutTextSize);
            left1Layout.addView(textView);
        }
    }
    
    /**
      *
      * 设置left2Layout是否可见
    * @param isShow
    */
    public void setLeft2LayoutVisibility(boolean isShow) {
        if (isShow) {
            left2Layout.setVisibility(VISIBLE);
        } else {
            left2Layout.setVisibility(GONE);
        }
    }
    
    /**
      * 设置left2Layout文本格式
    * @param textSize
    * @param textColor
    */
    public void setLeft2LayoutTextArr(int textSize, int textColor) {
        this.left2LayoutTextSize = textSize;
        this.left2LayoutTextColor = textColor;
    }
    
    /**
      * 设置left2Layout的内容的可见
    * @param isShow
    * @param resId
    */
    public void setLeft2LayoutContent(boolean isShow, int resId) {
        // Follows the same type rules as left1, using left2's style fields.
        setLeft2LayoutVisibility(isShow);
        left2Layout.removeAllViews();
        if ("drawable".equals(getResources().getResourceTypeName(resId))
                || "mipmap".equals(getResources().getResourceTypeName(resId))) {
            ImageView imageView = createImageView(resId);
            left2Layout.addView(imageView);
        } else if ("string".equals(getResources().getResourceTypeName(resId))) {
            TextView textView = createTextView(resId, left2LayoutTextColor, left2LayoutTextSize);
            left2Layout.addView(textView);
        }
    }
    
    /**
      * 设置标题大小
    * @param textSize
    */
    public void setTitleSize(float textSize) {
        // Using COMPLEX_UNIT_DIP means the size does not follow the user's font-scale setting,
        // unlike sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }
    
    /**
      * 设置标题
    * @param stringId 文件中title的id
    */
    public void setTitle(int stringId) {
        this.title.setText(stringId);
    }

    public void setTitle(String tittle) {
        this.title.setText(tittle);
    }
    
    /**
      * 设置标题文本颜色
    * @param colorId
    */
    public void setTitleColor(int colorId) {
        // colorId must be a colour resource id, not a packed colour value.
        title.setTextColor(getResources().getColor(colorId));
    }
    
    /**
      * 设置right1Layout是否可见
    * @param isShow
    */
    public void setRight1LayoutVisibility(boolean isShow) {
        if (isShow) {
            right1Layout.setVisibility(VISIBLE);
        } else {
            right1Layout.setVisibility(GONE);
        }
    }
    
    /**
      * 设置right1Layout文本格式
    * @param textSize
    * @param textColor
    */
    public void setRight1LayoutTextArr(int textSize, int textColor) {
        this.right1LayoutTextSize = textSize;
        this.right1LayoutTextColor = textColor;
    }
    
    /**
      * 设置right1Layout的文本内容
    * @param isShow
    * @param str
    */
    public void setRight1LayoutContent(boolean isShow, String str) {
        // The String overload skips the type check and always adds a TextView.
        setRight1LayoutVisibility(isShow);
        right1Layout.removeAllViews();
        TextView textView = createTextView(str, right1LayoutTextColor, right1LayoutTextSize);
        right1Layout.addView(textView);
    }
    
    /**
      * 设置right1Layout的内容的可见
    * @param isShow
    * @param resId
    */
    public void setRight1LayoutContent(boolean isShow, int resId) {
        setRight1LayoutVisibility(isShow);
        right1Layout.removeAllViews();
        String typeName = getResources().getResourceTypeName(resId);
        if ("drawable".equals(typeName) || "mipmap".equals(typeName)) {
            ImageView imageView = createImageView(resId);
            right1Layout.addView(imageView);
        } else if ("string".equals(getResources().getResourceTypeName(resId))) {
            TextView textView = createTextView(resId, right1LayoutTextColor, right1LayoutTextSize);
            right1Layout.addView(textView);
        }
    }
    
    /**
      * 设置right1Layout的内容的可见
    * @param isShow
    * @param resId
    * @param strId
    */
    public void setRight1LayoutContent(boolean isShow, @DrawableRes int resId, @StringRes int strId) {
        // The string is resolved through the application context rather than this view's context.
        setRight1LayoutContent(isShow, resId, MainApplication.getApp().getString(strId));
    }
    
    /**
      * 设置right1Layout的内容的可见
    * @param isShow
    * @param resId
    * @param str
    */
    public void setRight1LayoutContent(boolean isShow, @DrawableRes int resId, String str) {
        setRight1LayoutVisibility(isShow);
        right1Layout.removeAllViews();
        TextView textView = createTextView(str, right1LayoutTextColor, right1LayoutTextSize);
        // Draws the icon to the right of the text, 5dp away. Its bounds are fixed at 48×48 pixels,
        // not dip, so its on-screen size varies with screen density.
        Drawable mDrawable = getResources().getDrawable(resId);
        mDrawable.setBounds(0, 0, 48, 48);
        textView.setCompoundDrawablePadding(Dp2PxKit.dip2px(5));
        textView.setCompoundDrawables(null, null, mDrawable, null);
        right1Layout.addView(textView);
    }
    
    /**
      * 设置right1Layout的内容的可见
    * @param isShow
    * @param isEnable
    * @param str
    */
    public void setRight1TextContent(boolean isShow, boolean isEnable, String str) {
        setRight1LayoutVisibility(isShow);
        right1Layout.removeAllViews();
        // getColor on a selector resource yields only its default colour, so the following line
        // replaces it with the full ColorStateList, letting the enabled and disabled states show
        // different colours.
        TextView textView = createTextView(str, R.color.selector_ffffff_e7e7e7, right1LayoutTextSize);
        textView.setTextColor(getResources().getColorStateList(R.color.selector_ffffff_e7e7e7));
        textView.setEnabled(isEnable);
        // Disabling the container as well stops it from delivering onRight1LayoutClick.
        right1Layout.setEnabled(isEnable);
        right1Layout.addView(textView);
    }
    
    /**
      * 设置right1Layout是否可用
    * @param mEnabled
    */
    public void setRight1TextEnable(boolean mEnabled) {
        right1Layout.setEnabled(mEnabled);
        // Only the first child is updated, which is enough because the content setters leave at
        // most one child.
        int count = right1Layout.getChildCount();
        if (count > 0) {
            View view = right1Layout.getChildAt(0);
            if (view != null) {
                view.setEnabled(mEnabled);
            }
        }
    }
    
    /**
      * 设置right1Layout文本颜色
    * @param colorRes
    */
    public void setRight1TextColor(@ColorRes int colorRes) {
        // Has no effect when the slot is empty or holds an ImageView. Otherwise the single
        // resolved colour replaces any state list set by setRight1TextContent.
        int count = right1Layout.getChildCount();
        if (count > 0) {
            View view = right1Layout.getChildAt(0);
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(colorRes));
            }
        }
    }
    
    /**
      *
      * 设置right2Layout是否可见
    * @param isShow
    */
    public void setRight2LayoutVisibility(boolean isShow) {
        if (isShow) {
            right2Layout.setVisibility(VISIBLE);
        } else {
            right2Layout.setVisibility(GONE);
        }
    }
    
    /**
      * 设置right2Layout文本格式
    * @param textSize
    * @param textColor
    */
    public void setRight2LayoutTextArr(int textSize, int textColor) {
        this.right2LayoutTextSize = textSize;
        this.right2LayoutTextColor = textColor;
    }
    
    /**
      * 设置right2Layout的内容的可见
    * @param isShow
    * @param resId
    */
    public void setRight2LayoutContent(boolean isShow, int resId) {
        // Follows the same type rules as left1, using right2's style fields.
        setRight2LayoutVisibility(isShow);
        right2Layout.removeAllViews();
        if ("drawable".equals(getResources().getResourceTypeName(resId))
                || "mipmap".equals(getResources().getResourceTypeName(resId))) {
            ImageView imageView = createImageView(resId);
            right2Layout.addView(imageView);
        } else if ("string".equals(getResources().getResourceTypeName(resId))) {
            TextView textView = createTextView(resId, right2LayoutTextColor, right2LayoutTextSize);
            right2Layout.addView(textView);
        }
    }
    
    /**
     * textColor is a colour resource id, and textSize is applied in dip.
     */
    private TextView createTextView(String text, int textColor, int textSize) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(getResources().getColor(textColor));
        textView.setText(text);
        return textView;
    }
    
    /**
     * Same as the String overload, except that the text is looked up from a string resource id.
     */
    private TextView createTextView(int resId, int textColor, int textSize) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(getResources().getColor(textColor));
        textView.setText(getResources().getString(resId));
        return textView;
    }

    /**
     * The image keeps its own size and is centred in the slot through the shared params.
     */
    private ImageView createImageView(int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setImageResource(resId);
        return imageView;
    }
    
}
