/*
 * Offers three choices: take a photo, pick from the album, or cancel. Each choice first notifies
 * an optional listener and then dismisses. Taking a photo also asks the activity for camera
 * permission under REQUEST_TAKE_PHOTO when that activity implements GetPhotoListener. The album
 * choice starts the intent given at construction for a result under REQUEST_LOCAL_PHOTO.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.GetPhotoListener;

/**
 * description：选择照片，拍照，图片选择
 */
public class SelectPhotoPop extends BasePopupWindow {

    /**
     * The two request codes let the activity tell the camera-permission result from the album
     * result in its callbacks.
     */
    public static final int REQUEST_TAKE_PHOTO = 0;
    public static final int REQUEST_LOCAL_PHOTO = 10;

    private OnSelectedListener mOnSelectedListener;
    /**
     * Null when the one-argument constructor is used, so the album button then only notifies the
     * listener and dismisses.
     */
    private Intent intent;

    public SelectPhotoPop(@NonNull BaseActivity mContext, @NonNull Intent intent) {
        super(mContext);
        this.intent = intent;
    }

    public SelectPhotoPop(@NonNull BaseActivity mContext) {
        super(mContext);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_select_photo_pop;
    }

    @Override
    public void initView() {
        root.findViewById(R.id.select_photo_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onTakePhoto();
                }
                // The permission request goes through the activity with REQUEST_TAKE_PHOTO and a
                // string resource, so the activity handles what follows.
                if (mContext instanceof GetPhotoListener) {
                    ((BaseActivity) mContext).getPermissions(Manifest.permission.CAMERA, REQUEST_TAKE_PHOTO, R.string.kehuduanmeiyouquanxianfangwennindexiangji);
                }
                dismiss();
            }
        });
        root.findViewById(R.id.select_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelectedPhoto();
                }
                if (intent != null && (mContext instanceof Activity)) {
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_LOCAL_PHOTO);
                }
                dismiss();
            }
        });
        root.findViewById(R.id.select_photo_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(OnSelectedListener mOnSelectedListener) {
        // The listener is replaced only when the window is not already showing, so a second call
        // while it is visible keeps the first listener and does nothing.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            this.mOnSelectedListener = mOnSelectedListener;
            mPopupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Unlike show(listener), this replaces the listener at any time, even while the window is
     * showing.
     */
    public void setOnSelectedListener(OnSelectedListener mOnSelectedListener) {
        this.mOnSelectedListener = mOnSelectedListener;
    }

    public interface OnSelectedListener {

        void onTakePhoto();

        void onSelectedPhoto();
    }
}
