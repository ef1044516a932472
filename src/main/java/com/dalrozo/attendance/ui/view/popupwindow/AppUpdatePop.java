/*
 * Popup that lists the notes of a pending app update and offers a later button and an update
 * button. Update details come from PreferencesStore. initView, which runs inside the base
 * constructor, loads the notes into the list once. show() rereads the details each time to set
 * button visibility and the right button's label, or deletes the stored details and stays hidden.
 * Clicks go to an optional OnButtonClickListener, which is read at click time, so it may be set
 * after construction.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.login.UpdateAppBean;
import com.dalrozo.attendance.preferences.PreferencesStore;

public class AppUpdatePop extends BasePopupWindow {
    private TextView update_app_left_button;
    private TextView update_app_right_button;
    private OnButtonClickListener mOnButtonClickListener;

    public AppUpdatePop(@NonNull Context mContext) {
        super(mContext);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_new_app_update_pop;
    }

    @Override
    public void initView() {
        RecyclerView app_update_pop_recycler = (RecyclerView) root.findViewById(R.id.app_update_pop_recycler);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        app_update_pop_recycler.setLayoutManager(linearLayoutManager);
        final AppUpdateAdapter mAppUpdateAdapter = new AppUpdateAdapter(mContext);
        app_update_pop_recycler.setAdapter(mAppUpdateAdapter);

        update_app_left_button = (TextView) root.findViewById(R.id.update_app_left_button);
        update_app_right_button = (TextView) root.findViewById(R.id.update_app_right_button);

        // Read once here, so the notes and the url passed on a right click reflect the details
        // stored when the popup was built, not when it is shown.
        final UpdateAppBean appUpdateInfo = PreferencesStore.getInstance().getAppUpdateInfo();
        if (appUpdateInfo != null){
            // With no notes or an empty list of notes, the list stays empty but the popup can
            // still show.
            if (appUpdateInfo.infoItems != null && !appUpdateInfo.infoItems.isEmpty()){
                mAppUpdateAdapter.setData(appUpdateInfo.infoItems);
            }
        }
        update_app_left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null){
                    mOnButtonClickListener.onLeftButtonClick();
                }
                // Notifies the listener and closes, then saves a flag through
                // saveUpdateAppPopBoolean.
                dismiss();
                PreferencesStore.getInstance().saveUpdateAppPopBoolean();
            }
        });
        update_app_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null){
                    // url stays null when no details were stored at build time, and path is passed
                    // on as stored, possibly empty.
                    String url = null;
                    String path = PreferencesStore.getInstance().getAppPath();
                    if (appUpdateInfo != null){
                        url = appUpdateInfo.url;
                    }
                    mOnButtonClickListener.onRightButtonClick(url,path);
                }
                dismiss();
            }
        });
        // These override the base defaults. The base show() sets focusable back to true before
        // each display, so show() applies it again afterwards.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
    }

    @Override
    public void show() {
        final UpdateAppBean appUpdateInfo = PreferencesStore.getInstance().getAppUpdateInfo();
        if (appUpdateInfo != null){
            // A mark of 1 hides the left button, leaving only the update button.
            if (appUpdateInfo.mark == 1){
                update_app_left_button.setVisibility(View.GONE);
            }else{
                update_app_left_button.setVisibility(View.VISIBLE);
            }
            String path = PreferencesStore.getInstance().getAppPath();
            update_app_right_button.setTextColor(mContext.getResources().getColor(R.color.color_blue));
            // If url is set and no path is stored, the label is xiazaigengxin. If url and path are
            // both set, it is lijianzhuang. An empty url deletes the stored details and returns
            // without showing.
            if (!TextUtils.isEmpty(appUpdateInfo.url) && TextUtils.isEmpty(path)){
                update_app_right_button.setText(R.string.xiazaigengxin);
            }else if (!TextUtils.isEmpty(appUpdateInfo.url) && !TextUtils.isEmpty(path)){
                update_app_right_button.setText(R.string.lijianzhuang);
            }else {
                PreferencesStore.getInstance().deleteAppUpdateInfo();
                return;
            }
            super.show();
            mPopupWindow.setFocusable(false);
            // update() pushes the reset focusable flag to the window that is already on screen.
            mPopupWindow.update();
        }else {
            // Nothing is shown when no details are stored.
            PreferencesStore.getInstance().deleteAppUpdateInfo();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onLeftButtonClick();
        void onRightButtonClick(String url,String path);
    }
}
