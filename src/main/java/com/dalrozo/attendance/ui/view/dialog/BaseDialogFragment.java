/*
 * Base for dialog fragments that strips the dialog's title bar, then hands its window to an
 * overridable hook that does nothing by default.
 */
package com.dalrozo.attendance.ui.view.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * DialogFragment 父类：子类在 onCreateView 开头调用 onInitWindow，重写 initWindow 设置窗口
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * 去掉标题栏，再交给 initWindow 设置窗口
     */
    protected void onInitWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This must run before the dialog gets its content, or Android throws; that is why it
            // is called at the start of onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                initWindow(window);
            }
        }
    }

    /**
     * 设置窗口大小、位置、动画等，默认不做处理
     */
    protected void initWindow(@NonNull Window window) {
    }
}
