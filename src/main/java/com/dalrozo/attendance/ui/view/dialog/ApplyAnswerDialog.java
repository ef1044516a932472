/*
 * A bottom-anchored input dialog with a title, a text field, and quit and confirm buttons; it
 * passes an int type and a payload of any type back to the caller. setData, or either show
 * overload, stores the texts and refills the view once it exists. Confirm hands the trimmed input,
 * the type and the payload to the listener, and it refuses empty input unless setNullAble(true)
 * was called. dismiss resets the stored values. Neither button closes the dialog in this code.
 */
package com.dalrozo.attendance.ui.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.ToastKit;

public class ApplyAnswerDialog<T> extends BaseDialogFragment {

    private OnButtonClickListener<T> mOnButtonClickListener;
    private View root;
    private TextView apply_answer_pop_edit_title;
    private EditText apply_answer_pop_edit_text;
    private TextView apply_answer_pop_confirm;
    private String title, text, content;
    private int type;
    private String editContent = "";
    private boolean isNullAble = false;
    /**
     * Set by the first initView. Before that the view fields are null, so setData only stores
     * values.
     */
    private boolean isInit = false;
    private T t;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onInitWindow();
        root = inflater.inflate(R.layout.layout_apply_answer_dialog, container, false);
        initView(root);
        return root;
    }

    /**
     * Makes the window full width, as tall as its content and pinned to the bottom, with the
     * BottomDialogAnimation style and a dimmed background.
     */
    @Override
    protected void initWindow(@NonNull Window window) {
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        lp.dimAmount = 0.26666668f;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.rgb(0, 0, 0)));
    }

    private void initView(View root) {
        apply_answer_pop_edit_title = root.findViewById(R.id.apply_answer_pop_edit_title);
        apply_answer_pop_edit_text = root.findViewById(R.id.apply_answer_pop_edit_text);
        TextView apply_answer_pop_quit = root.findViewById(R.id.apply_answer_pop_quit);
        apply_answer_pop_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onLeftButtonClick();
                }
            }
        });
        apply_answer_pop_confirm = root.findViewById(R.id.apply_answer_pop_confirm);
        apply_answer_pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so whitespace-only text counts as empty.
                editContent = apply_answer_pop_edit_text.getText().toString().trim();

                if (!isNullAble && TextUtils.isEmpty(editContent)) {
                    ToastKit.showToast(R.string.neirongbunengweikong);
                    return;
                }

                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onRightButtonClick(type, editContent, t);
                }
            }
        });

        fillData();
        isInit = true;
    }

    public void setNullAble(boolean nullAble) {
        isNullAble = nullAble;
    }

    public void setData(int type, T t, String title, String text, String content) {
        this.type = type;
        this.t = t;
        this.title = title;
        this.text = text;
        this.content = content;
        if (isInit) {
            // Clears text left from a previous use before the new values are applied.
            apply_answer_pop_edit_text.setText("");
            fillData();
        }
    }

    /**
     * Relies on the views found in initView.
     */
    public void fillData() {
        apply_answer_pop_edit_title.setText(title);
        apply_answer_pop_confirm.setText(text);
        apply_answer_pop_edit_text.setHint(content);
    }

    /**
     * Stores the values before showing, so they are applied when the view is created. The tag
     * defaults to the class's simple name.
     */
    public void show(int type, T t, String title, String text, String content, FragmentManager fm) {
        setData(type, t, title, text, content);
        super.show(fm, this.getClass().getSimpleName());
    }

    public void show(int type, T t, String title, String text, String content, FragmentManager fm, String tag) {
        setData(type, t, title, text, content);
        super.show(fm, tag);
    }

    @Override
    public void dismiss() {
        // Resets the type to -1, the payload to null and the texts to empty, which also clears the
        // typed input once the view exists.
        setData(-1, null, "", "", "");
        super.dismiss();
    }

    public void setOnButtonClickListener(OnButtonClickListener<T> mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    public interface OnButtonClickListener<T> {
        void onLeftButtonClick();

        void onRightButtonClick(int type, String editContent, T t);
    }
}
