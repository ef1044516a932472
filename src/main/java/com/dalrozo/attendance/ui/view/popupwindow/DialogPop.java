/*
 * Shows a prompt with a title, a message and either one or two buttons, using views looked up once
 * in initView. Callers use a showOneButton or showTwoButton overload, which fills in text and
 * colors, stores one kind of click listener and then calls show(). The right button serves as the
 * lone button in one-button mode, so its click handler checks both listener kinds. The two
 * listener setters clear each other, so a click reaches only one of them. Each text setter also
 * hides or shows the left button and divider for its mode.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;

/**
 * description：提示框
 */
public class DialogPop extends BasePopupWindow {

    /**
     * These stay null until initView runs, and every private setter below uses them, so the
     * setters only work after the layout has been bound.
     */
    private TextView dialog_pop_title;
    private TextView dialog_pop_content;
    private TextView dialog_pop_left_button;
    private View dialog_pop_button_line;
    private TextView dialog_pop_right_button;
    /**
     * 有一个按钮
     */
    public static final int ONE_BUTTON = 1;
    /**
     * 有两个按钮
     */
    public static final int TWO_BUTTON = 2;
    /**
     * 类型
     */
    private int type = ONE_BUTTON;
    /**
     * After either setter runs, at most one of these two listeners is non-null, because each
     * setter clears the other.
     */
    private OnButtonClickListenerForOneButton mOnButtonClickListenerForOneButton;
    private OnButtonClickListenerForTwoButton mOnButtonClickListenerForTwoButton;

    public DialogPop(@NonNull Context mContext) {
        super(mContext);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_dialog_pop;
    }

    @Override
    public void initView() {
        dialog_pop_title = (TextView) root.findViewById(R.id.dialog_pop_title);
        dialog_pop_content = (TextView) root.findViewById(R.id.dialog_pop_content);
        dialog_pop_left_button = (TextView) root.findViewById(R.id.dialog_pop_left_button);
        // The left button is visible only in two-button mode, so it reports only to the two-button
        // listener and ignores a one-button listener.
        dialog_pop_left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonClickListenerForTwoButton != null) {
                    mOnButtonClickListenerForTwoButton.onLeftButtonClick();
                }
            }
        });
        dialog_pop_button_line = root.findViewById(R.id.dialog_pop_button_line);
        dialog_pop_right_button = (TextView) root.findViewById(R.id.dialog_pop_right_button);
        // Both modes use this handler: with a one-button listener it is the single confirm action,
        // with a two-button listener it is the right-hand choice. Both checks run, but the setters
        // leave only one listener non-null, so only one callback fires.
        dialog_pop_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonClickListenerForOneButton != null) {
                    mOnButtonClickListenerForOneButton.onButtonClick();
                }
                if (mOnButtonClickListenerForTwoButton != null) {
                    mOnButtonClickListenerForTwoButton.onRightButtonClick();
                }
            }
        });
        // Sets the visibility for the type stored when the views are bound; later calls rely on
        // setOneButtonText and setTwoButtonText to switch visibility instead.
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Any type other than TWO_BUTTON, including unknown values, gets the one-button layout
        // with only the right button shown.
        switch (type) {
            case ONE_BUTTON:
                dialog_pop_left_button.setVisibility(View.GONE);
                dialog_pop_button_line.setVisibility(View.GONE);
                dialog_pop_right_button.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTON:
                dialog_pop_left_button.setVisibility(View.VISIBLE);
                dialog_pop_button_line.setVisibility(View.VISIBLE);
                dialog_pop_right_button.setVisibility(View.VISIBLE);
                break;
            default:
                dialog_pop_left_button.setVisibility(View.GONE);
                dialog_pop_button_line.setVisibility(View.GONE);
                dialog_pop_right_button.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 设置类型
     *
     * @param type
     */
    private void setType(int type) {
        this.type = type;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    private void setTitle(@NonNull String title) {
        dialog_pop_title.setText(title);
    }

    /**
     * 设置内容
     *
     * @param content
     */
    private void setContent(@NonNull String content) {
        dialog_pop_content.setText(content);
    }

    /**
     * 设置按钮：确定
     *
     * @param right
     */
    private void setOneButtonText(@NonNull String right) {
        // Hiding the left button and divider here lets one instance go from two buttons back to
        // one, since initLayout does not run again on each show.
        dialog_pop_left_button.setVisibility(View.GONE);
        dialog_pop_button_line.setVisibility(View.GONE);
        dialog_pop_right_button.setText(right);
    }

    /**
     * 设置按钮颜色：确定
     *
     * @param right
     */
    private void setOneButtonColor(@ColorInt int right) {
        dialog_pop_right_button.setTextColor(right);
    }

    /**
     * 设置按钮：取消，确定
     *
     * @param left
     * @param right
     */
    private void setTwoButtonText(@NonNull String left, @NonNull String right) {
        // Undoes what setOneButtonText hides, so the same instance can switch between the two
        // modes.
        dialog_pop_left_button.setVisibility(View.VISIBLE);
        dialog_pop_left_button.setText(left);
        dialog_pop_button_line.setVisibility(View.VISIBLE);
        dialog_pop_button_line.setVisibility(View.VISIBLE);
        dialog_pop_right_button.setText(right);
    }

    /**
     * 设置按钮颜色：取消，确定
     *
     * @param left
     * @param right
     */
    private void setTwoButtonColor(@ColorInt int left, @ColorInt int right) {
        dialog_pop_left_button.setTextColor(left);
        dialog_pop_right_button.setTextColor(right);
    }

    /**
     * 显示一个选项
     *
     * @param title
     * @param content
     * @param right
     * @param rightColor
     * @param mOnButtonClickListenerForOneButton
     */
    public void showOneButton(@NonNull String title, @NonNull String content, @NonNull String right, @ColorInt int rightColor, @NonNull OnButtonClickListenerForOneButton mOnButtonClickListenerForOneButton) {
        // The listener is stored before show(), so it is in place as soon as the dialog appears;
        // setType only updates the field and changes no visibility.
        setType(ONE_BUTTON);
        setTitle(title);
        setContent(content);
        setOneButtonText(right);
        setOneButtonColor(rightColor);
        setOnButtonClickListenerForOneButton(mOnButtonClickListenerForOneButton);
        show();
    }

    /**
     * 显示一个选项
     *
     * @param title
     * @param content
     * @param right
     * @param mOnButtonClickListenerForOneButton
     */
    public void showOneButton(@NonNull String title, @NonNull String content, @NonNull String right, @NonNull OnButtonClickListenerForOneButton mOnButtonClickListenerForOneButton) {
        // Uses color_black_1 from the application's resources as the button color, not from the
        // context passed to the constructor.
        showOneButton(title, content, right, MainApplication.getApp().getApplicationContext().getResources().getColor(R.color.color_black_1), mOnButtonClickListenerForOneButton);
    }

    /**
     * 显示一个选项
     *
     * @param content
     * @param right
     * @param mOnButtonClickListenerForOneButton
     */
    public void showOneButton(@NonNull String content, @NonNull String right, @NonNull OnButtonClickListenerForOneButton mOnButtonClickListenerForOneButton) {
        // Also fills in the tishi string as the title, so the caller only gives the message, the
        // button text and the listener.
        showOneButton(MainApplication.getApp().getResources().getString(R.string.tishi), content, right, MainApplication.getApp().getApplicationContext().getResources().getColor(R.color.color_black_1), mOnButtonClickListenerForOneButton);
    }

    /**
     * 显示两个选项
     *
     * @param title
     * @param content
     * @param left
     * @param leftColor
     * @param right
     * @param rightColor
     * @param mOnButtonClickListenerForTwoButton
     */
    public void showTwoButton(@NonNull String title, @NonNull String content, @NonNull String left, @ColorInt int leftColor, @NonNull String right, @ColorInt int rightColor, @NonNull OnButtonClickListenerForTwoButton mOnButtonClickListenerForTwoButton) {
        // Works like showOneButton but stores the two-button listener, which also clears any
        // one-button listener left from an earlier call.
        setType(TWO_BUTTON);
        setTitle(title);
        setContent(content);
        setTwoButtonText(left, right);
        setTwoButtonColor(leftColor, rightColor);
        setOnButtonClickListenerForTwoButton(mOnButtonClickListenerForTwoButton);
        show();
    }

    /**
     * 显示两个选项
     *
     * @param title
     * @param content
     * @param left
     * @param right
     * @param mOnButtonClickListenerForTwoButton
     */
    public void showTwoButton(@NonNull String title, @NonNull String content, @NonNull String left, @NonNull String right, @NonNull OnButtonClickListenerForTwoButton mOnButtonClickListenerForTwoButton) {
        // Fills in the colors: color_black_1 for the left text and color_blue for the right, both
        // read through the application context.
        Resources resources = MainApplication.getApp().getApplicationContext().getResources();
        showTwoButton(title, content, left, resources.getColor(R.color.color_black_1), right, resources.getColor(R.color.color_blue), mOnButtonClickListenerForTwoButton);
    }

    /**
     * 显示两个选项
     *
     * @param content
     * @param left
     * @param right
     * @param mOnButtonClickListenerForTwoButton
     */
    public void showTwoButton(@NonNull String content, @NonNull String left, @NonNull String right, @NonNull OnButtonClickListenerForTwoButton mOnButtonClickListenerForTwoButton) {
        Resources resources = MainApplication.getApp().getApplicationContext().getResources();
        // Uses the same color defaults as the overload above and also fills in the tishi title
        // string.
        showTwoButton(resources.getString(R.string.tishi), content, left, resources.getColor(R.color.color_black_1), right, resources.getColor(R.color.color_blue), mOnButtonClickListenerForTwoButton);
    }

    /**
     * 设置按钮点击事件，清除两个按钮的监听
     *
     * @param mOnButtonClickListenerForOneButton
     */
    public void setOnButtonClickListenerForOneButton(OnButtonClickListenerForOneButton mOnButtonClickListenerForOneButton) {
        // Clearing the other listener stops the right button from firing an old two-button
        // callback after a switch to one-button mode.
        this.mOnButtonClickListenerForOneButton = mOnButtonClickListenerForOneButton;
        this.mOnButtonClickListenerForTwoButton = null;
    }

    /**
     * 设置按钮点击事件
     *
     * @param mOnButtonClickListenerForTwoButton
     */
    public void setOnButtonClickListenerForTwoButton(OnButtonClickListenerForTwoButton mOnButtonClickListenerForTwoButton) {
        this.mOnButtonClickListenerForTwoButton = mOnButtonClickListenerForTwoButton;
        this.mOnButtonClickListenerForOneButton = null;
    }

    /**
     * 只有一个按钮
     */
    public interface OnButtonClickListenerForOneButton {
        void onButtonClick();
    }

    /**
     * 有两个按钮
     */
    public interface OnButtonClickListenerForTwoButton {
        /**
         * onLeftButtonClick comes only from the left button; onRightButtonClick comes from the
         * right button, which is the same view that serves one-button mode.
         */
        void onLeftButtonClick();

        void onRightButtonClick();
    }

}
