/*
 * A horizontal strip of up to MAX_COUNT chosen photos followed by an add button. The host listens
 * for add-button taps through IAddImageClickListener, then passes each chosen file path or Uri to
 * addImageData. Each photo is decoded downsampled and inflated into a content_image item. That
 * item is inserted at index 0 with the path as its tag and tracked in mContentViewList. Tapping an
 * item's delete control reports that tag to OnRemoveImageListener and removes the item, and
 * getImageKeys later collects the remaining tags.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.ImageKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.my.UploadImageModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AddImageView extends LinearLayout implements View.OnClickListener {
    /**
     * Cap on photos; the add button is hidden once this many items are shown.
     */
    public static final int MAX_COUNT = 3;
    private ImageView mAddView;

    private ToolsLogic mToolsLogic;

    /**
     * Photo item views in the order they were added; the add button is never in it, so it is the
     * source for getImageKeys.
     */
    private ArrayList<View> mContentViewList;
    private LayoutParams mLayoutParams;//设置存图的layoutParams
    private IAddImageClickListener mListener;//监听点击添加按钮

    public AddImageView(final Context context) {
        super(context);
        initView();
    }

    public AddImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mToolsLogic = new ToolsLogic();
        mContentViewList = new ArrayList<>();
        setOrientation(HORIZONTAL);
        // One instance is reused for the add button and every photo item, so changing it affects
        // all of them.
        mLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int margins = getResources().getDimensionPixelSize(R.dimen.text_10);
        mLayoutParams.setMargins(margins, 0, 0, 0);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        //设置添加按钮
        mAddView = new ImageView(getContext());
        mAddView.setImageResource(R.mipmap.icon_add_image);
        mAddView.setOnClickListener(this);
        // Added first, so it stays the last child while photo items are inserted at index 0 in
        // front of it.
        addView(mAddView, mLayoutParams);
    }

    /*****************************************************
     * 添加一个新照片
     *
     * @param filePaht 照片path
     */
    public void addImageData(final String filePaht) {
        // A null bitmap from ImageKit adds nothing and reports nothing to the caller.
        final Bitmap bitmap = ImageKit.rotateBitmap(filePaht, getBitmapOptions());
        if (bitmap != null) setBitmapData(bitmap, filePaht);
    }

    private void setBitmapData(final Bitmap bitmap, final String filePaht) {
        // Counted before the new item is added, and the count includes the add button: with 1, 2,
        // 3 children the checks give visible, visible, gone, so the button hides as the third
        // photo goes in.
        mAddView.setVisibility(getChildCount() >= MAX_COUNT ? GONE : VISIBLE);
        final View rootView = initContentView();
        final ImageView imageView = rootView.findViewById(R.id.content_imageview);
        imageView.setImageBitmap(bitmap);
        // The file path becomes the tag that getImageKeys returns and that the delete handler
        // passes to OnRemoveImageListener.
        rootView.setTag(filePaht);
    }

    private BitmapFactory.Options getBitmapOptions() {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // Asks BitmapFactory for a quarter of each dimension at 2 bytes per pixel, so a 4000x3000
        // photo decodes to 1000x750, about 1.5 MB instead of 48 MB at full size in ARGB_8888.
        opts.inTempStorage = new byte[100 * 1024];
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = 4;
        return opts;
    }

    private byte[] bitmapToByte(final Bitmap bitmap) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        return bos.toByteArray();
    }

    /*****************************************************
     * 添加一个新照片
     */
    public void addImageData(final Uri uri) {
        if (uri != null) {
            // Only the Uri's path component is used, both for decoding and as the item's tag.
            final Bitmap bitmap = ImageKit.rotateBitmap(uri.getPath(), getBitmapOptions());
            if (bitmap != null) {
                setBitmapData(bitmap, uri.getPath());
            }
        }
    }

    private void uplodImage(final byte[] data, final View view) {
        mToolsLogic.uploadImage(new TaskListener<UploadImageModel.UploadImageResponse>() {
            @Override
            protected void onResponse(final UploadImageModel.UploadImageResponse result) {
                if (result != null) {
                    if (result.code == 200) {
                        if (result.data != null && result.data.size() > 0) {
                            view.setTag(result.data.get(0).key);
                        }
                    } else {
                        ToastKit.showToast(result.message);
                    }
                }
            }
        }, data);
    }

    private View initContentView() {
        final View rootView = LayoutInflater
                .from(getContext()).inflate(R.layout.content_image, null);
        //添加内容试图
        mContentViewList.add(rootView);
        // Index 0 puts the newest photo leftmost, so on-screen order is the reverse of
        // mContentViewList order.
        addView(rootView, 0, mLayoutParams);
        //删除按钮
        rootView.findViewById(R.id.content_del_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                //删除
                if (mOnRemoveImageListener != null) {
                    // The tag is set by setBitmapData right after this listener is attached, so by
                    // the time of a tap it holds the file path.
                    mOnRemoveImageListener.onRemoveImage(rootView.getTag().toString());
                }
                removeView(rootView);
                mContentViewList.remove(rootView);
                // Runs after removal and the count still includes the hidden add button: going
                // from 4 children to 3, the check 3 >= 4 fails and the button shows again.
                mAddView.setVisibility(getChildCount() >= MAX_COUNT + 1 ? GONE : VISIBLE);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(final View view) {
        if (view == mAddView) {
            if (mListener != null) mListener.onClickAddImage();
        }
    }

    public void setOnAddImageClickListener(final IAddImageClickListener listener) {
        this.mListener = listener;
    }

    /*****************************************************
     * 监听点击添加按钮
     */
    public interface IAddImageClickListener {
        void onClickAddImage();
    }

    /**
     * Returns the String tags of the photo items in the order they were added, skipping null or
     * non-String tags, and logs each one.
     */
    public List<String> getImageKeys() {
        final List<String> list = new ArrayList<>();
        for (View view : mContentViewList) {
            if (view.getTag() != null && view.getTag() instanceof String) {
                list.add((String) view.getTag());
            }
        }
        for (String string : list) {
            LogKit.e("getImageKeys" + string);
        }
        return list;
    }

    public interface OnRemoveImageListener {
        void onRemoveImage(final String pic);
    }

    private OnRemoveImageListener mOnRemoveImageListener;

    public void setOnRemoveImageListener(final OnRemoveImageListener mOnRemoveImageListener) {
        this.mOnRemoveImageListener = mOnRemoveImageListener;
    }
}
