/*
 * Fragment version of the item-row helper. setItemData looks the row up inside the given view
 * (normally mRootView), toggles the edit box, and sets or hides the title and content text,
 * keeping no references.
 */
package com.dalrozo.attendance.ui.tool;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.BaseFragment;

/**
 * 可编辑或显示的项的基类
 */
public class BaseItemFragment extends BaseFragment {

    //<editor-fold defaultstate="collapsed" desc="public方法">

    /**
     * @param view        mRootView
     * @param layoutResID 当前项的layoutID
     * @param titleId     当前项的标题
     * @param contentId   当前项的内容
     * @description 设置显示或编辑项统一方法
     */
    protected void setItemData(View view, int layoutResID, String titleId, String contentId, boolean isShowITText) {
        // A row id that is not under the given view makes the call a no-op.
        View itemLayout = view.findViewById(layoutResID);
        if (itemLayout != null) {
            TextView titleTextView = (TextView) itemLayout.findViewById(R.id.item_text_title_text);
            TextView contentTextView = (TextView) itemLayout.findViewById(R.id.item_text_content_text);
            EditText contentEditView = (EditText) itemLayout.findViewById(R.id.item_text_content_edit);
            // The edit box's visibility is set before the null check, so each row layout needs
            // item_text_content_edit.
            contentEditView.setVisibility(isShowITText ? View.VISIBLE : View.GONE);
            if ((titleTextView != null) && (contentTextView != null)) {
                if (TextUtils.isEmpty(titleId)) {
                    titleTextView.setVisibility(View.GONE);
                } else {
                    // Unlike the activity version, non-empty text does not make the view visible
                    // again, so a view hidden by an earlier empty call stays hidden.
                    titleTextView.setText(titleId);
                }

                if (TextUtils.isEmpty(contentId)) {
                    contentTextView.setVisibility(View.GONE);
                } else {
                    contentTextView.setText(contentId);
                }
            }
        }
    }

    //</editor-fold>
}
