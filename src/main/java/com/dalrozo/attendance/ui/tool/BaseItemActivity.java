/*
 * Provides a shared helper that fills a titled item row in an activity. Subclasses call
 * setItemData after setContentView; it shows or hides the title, content text and edit box. It
 * also stores the row's content TextView and EditText under the row's layout id so they can be
 * read back later. Both SparseArrays are created in onCreate, so setItemData must run after
 * super.onCreate; onDestroy empties them.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.BaseActivity;

/**
 * 可编辑或显示的项的基类
 */
public class BaseItemActivity extends BaseActivity {


    //<editor-fold defaultstate="collapsed" desc="变量">
    // 文本项的Map集合
    protected SparseArray<TextView> mItemTextMap;

    // 编辑框项的Map集合
    protected SparseArray<EditText> mItemEditMap;

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="初始化数据和视图">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItemTextMap = new SparseArray<>();
        mItemEditMap = new SparseArray<>();
    }

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="public方法">

    /**
     * @param layoutResID  当前项的layoutID
     * @param titleId      当前项的标题
     * @param contentId    当前项的内容
     * @param isShowITText 当前项是否显示编辑框
     * @description 设置显示或编辑项统一方法
     */
    protected void setItemData(int layoutResID, String titleId, String contentId, boolean isShowITText) {
        // If the layout id is not in the current content view, the call does nothing and nothing
        // is stored.
        View itemLayout = findViewById(layoutResID);
        if (itemLayout != null) {
            TextView titleTextView = (TextView) itemLayout.findViewById(R.id.item_text_title_text);
            TextView contentTextView = (TextView) itemLayout.findViewById(R.id.item_text_content_text);
            EditText contentEditView = (EditText) itemLayout.findViewById(R.id.item_text_content_edit);
            // The edit box is toggled before the null check below, so every row layout passed here
            // must contain item_text_content_edit.
            contentEditView.setVisibility(isShowITText ? View.VISIBLE : View.GONE);
            // Calling again with the same layout id replaces the stored views for that row.
            mItemTextMap.put(layoutResID, contentTextView);
            mItemEditMap.put(layoutResID, contentEditView);
            if ((titleTextView != null) && (contentTextView != null)) {
                // A null or empty title hides the title view; content follows the same rule, so a
                // row with empty content shows only its title.
                if (TextUtils.isEmpty(titleId)) {
                    titleTextView.setVisibility(View.GONE);
                } else {
                    titleTextView.setText(titleId);
                    // Visibility is set back explicitly so a view hidden by an earlier call with
                    // empty text appears again.
                    titleTextView.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(contentId)) {
                    contentTextView.setVisibility(View.GONE);
                } else {
                    contentTextView.setText(contentId);
                    contentTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The maps hold view references, so clearing them drops those references when the activity
        // goes away.
        mItemEditMap.clear();
        mItemTextMap.clear();
    }

    //</editor-fold>
}
