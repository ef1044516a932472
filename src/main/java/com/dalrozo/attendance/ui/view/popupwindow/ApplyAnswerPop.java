/*
 * Popup with a title, a text box and cancel and confirm buttons, for entering text tied to the
 * caller's integer type and item of type T. show(...) fills in the texts, remembers the type and
 * item, then slides and fades the panel in. dismiss() plays the reverse animation and closes the
 * window only when it ends. Confirm trims the text and blocks empty input unless setNullAble(true)
 * was called. It then records the text per type and hands the type, text and item to the listener.
 * Neither button closes the popup; only a tap on the root view does.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.ToastKit;

public class ApplyAnswerPop<T> extends BasePopupWindow {
    private TextView apply_answer_pop_edit_title;
    private EditText apply_answer_pop_edit_text;
    private TextView apply_answer_pop_confirm;
    private View apply_answer_pop_root_view;
    private String editContent = "";
    private int type;
    private T t;
    private OnButtonClickListener<T> mOnButtonClickListener;
    /**
     * Last confirmed text, keyed by type; cleared by resetCacheData.
     */
    private SparseArray<String> cacheContent;
    private boolean isNullAble;
    public ApplyAnswerPop(@NonNull Context mContext) {
        super(mContext);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_apply_answer_pop;
    }

    @Override
    public void initView() {
        // These run from the base constructor, before this class's field initializers. They hold
        // because the two fields have no initializers. A field given an initializer, like
        // editContent, would be reset after this method.
        cacheContent = new SparseArray<>();
        isNullAble = false;
        apply_answer_pop_root_view = root.findViewById(R.id.apply_answer_pop_root_view);
        apply_answer_pop_edit_title = (TextView) root.findViewById(R.id.apply_answer_pop_edit_title);
        apply_answer_pop_edit_text = (EditText) root.findViewById(R.id.apply_answer_pop_edit_text);
        // Taps on the full-screen root, outside child views that have their own handlers, close
        // the popup with the exit animation.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView apply_answer_pop_quit = (TextView) root.findViewById(R.id.apply_answer_pop_quit);
        apply_answer_pop_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; the listener must call dismiss if the popup should
                // close.
                if (mOnButtonClickListener != null){
                    mOnButtonClickListener.onLeftButtonClick();
                }
            }
        });
        apply_answer_pop_confirm = (TextView) root.findViewById(R.id.apply_answer_pop_confirm);
        apply_answer_pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, input "  ok " becomes "ok". Input of only spaces becomes empty and,
                // with isNullAble false, shows a toast and keeps the popup open.
                editContent = apply_answer_pop_edit_text.getText().toString().trim();
                if (!isNullAble && TextUtils.isEmpty(editContent)){
                    ToastKit.showToast(R.string.neirongbunengweikong);
                    return;
                }
                if (mOnButtonClickListener != null){
                    // Cached only when a listener is set, and before the listener runs.
                    cacheContent.put(type,editContent);
                    mOnButtonClickListener.onRightButtonClick(type,editContent,t);
                }
            }
        });
    }

    public void setNullAble(boolean isNullAble) {
        this.isNullAble = isNullAble;
    }

    public void show(int type,T t,String rootTitle,String buttonTitle,String hintContent){
        apply_answer_pop_edit_title.setText(rootTitle);
        apply_answer_pop_confirm.setText(buttonTitle);
        apply_answer_pop_edit_text.setHint(hintContent);
        apply_answer_pop_edit_text.requestFocus();
        // type and t are kept until the next show and are returned with the confirmed text.
        this.t = t;
        this.type = type;
        // The window is shown before the animation starts, so the panel is on screen for the
        // slide.
        super.show();
        AnimationSet mAnimationSet = new AnimationSet(mContext,null);
        mAnimationSet.setFillAfter(true);
        // Moves the panel from 400 pixels below its place up to its place over 200 ms while alpha
        // goes from 0 to 1. Fill-after keeps the end state.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0.0f,0.0f,400.0f,0.0f);
        mTranslateAnimation.setDuration(200);
        mAnimationSet.addAnimation(mTranslateAnimation);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f,1.0f);
        mAlphaAnimation.setDuration(200);
        mAnimationSet.addAnimation(mAlphaAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        apply_answer_pop_root_view.startAnimation(mAnimationSet);
    }

    @Override
    public void dismiss() {
        AnimationSet mAnimationSet = new AnimationSet(mContext,null);
        mAnimationSet.setFillAfter(true);
        // Reverse of the entry: the panel moves down 400 pixels and fades to 0 over 200 ms.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0.0f,0.0f,0.0f,400.0f);
        mTranslateAnimation.setDuration(200);
        mAnimationSet.addAnimation(mTranslateAnimation);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f,0.0f);
        mAlphaAnimation.setDuration(200);
        mAnimationSet.addAnimation(mAlphaAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window itself closes only at the animation's end, 200 ms after dismiss is
                // called.
                ApplyAnswerPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        apply_answer_pop_root_view.startAnimation(mAnimationSet);
    }

    public void resetCacheData(){
        if (cacheContent != null){
            cacheContent.clear();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener<T> mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    public interface OnButtonClickListener<T> {
        void onLeftButtonClick();
        void onRightButtonClick(int type,String editContent,T t);
    }
}
