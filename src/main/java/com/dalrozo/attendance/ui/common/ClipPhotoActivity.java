/*
 * Loads the image named by the "uri" extra, scales it to fit ClipImageLayout and shows it for
 * cropping; on confirm it crops, compresses to JPEG at quality 50 and hands the bytes to the
 * subclass's onCompImage. Decoding and compression run inside LogicTasks given to ExecuteOne, and
 * results reach the views only through Handler posts on the main looper. The field bitmap holds
 * the displayed, rotated image and compBitmap the compressed crop; recycleBitmap releases both,
 * and onDestroy calls it. With no "uri" extra the views are never wired and no image is loaded.
 */
package com.dalrozo.attendance.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.ExecuteOne;
import com.dalrozo.attendance.common.execute.LogicTask;
import com.dalrozo.attendance.common.more.ImageKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.view.clipphoto.ClipImageLayout;

import java.io.ByteArrayOutputStream;

public abstract class ClipPhotoActivity extends BaseActivity {

    /**
     * Supplies the target size for scaling and performs the crop on confirm.
     */
    private ClipImageLayout mClipImageLayout;
    private View activity_clip_photo_loading_layout;

    private AnimationDrawable mAnimation;

    /**
     * 原先的 bitmap
     */
    public Bitmap bitmap;
    /**
     * 压缩之后的 bitmap
     */
    public Bitmap compBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_photo);
        // initView runs only when the extra is present, so without it the buttons get no listeners
        // and the loading animation never starts.
        String uriStr = getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(uriStr)) {
            initView();
            Uri uri = Uri.parse(uriStr);

            // 更新界面图片
            loadBitmap(uri.getPath());
        }
    }

    public void initView() {
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.activity_clip_photo_layout);
        activity_clip_photo_loading_layout = findViewById(R.id.activity_clip_photo_loading_layout);

        mAnimation = (AnimationDrawable) MainApplication.getApp().getApplicationContext().getResources().getDrawable(R.drawable.anim_pull_to_refresh);
        // Looping keeps the loading animation running until a task stops it once decoding
        // finishes.
        mAnimation.setOneShot(false);
        findViewById(R.id.activity_clip_photo_loading).setBackgroundDrawable(mAnimation);
        mAnimation.start();

        findViewById(R.id.activity_clip_photo_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compImage();
            }
        });

        findViewById(R.id.activity_clip_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both bitmaps are released in onDestroy, once the screen no longer draws them.
                onBackPressed();
            }
        });
    }

    /**
     * 调用 压缩线程 处理原生 bitmap
     *
     * @param imagePath 原生图片地址
     */
    public void loadBitmap(String imagePath) {
        dealBitmap(imagePath);
    }

    private void dealBitmap(final String imagePath) {

        ExecuteOne.getInstance().execute(new LogicTask("dealBitmap") {
            @Override
            protected void task() {
                // This full decode only supplies the dimensions for the scaled decode below, and
                // is recycled once those are read.
                Bitmap bit = BitmapFactory.decodeFile(imagePath);
                // On a decode failure the spinner stops and the overlay hides, but no image is
                // set.
                if (bit == null) {
                    new Handler(MainApplication.getApp().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mAnimation.stop();
                            activity_clip_photo_loading_layout.setVisibility(View.GONE);
                        }
                    });
                    return;
                }

                int imageSize = mClipImageLayout.getImageSize();
                LogKit.e("imageSize = " + imageSize);

                int width = bit.getWidth();
                int height = bit.getHeight();
                LogKit.e("real width = " + width);
                LogKit.e("real height = " + height);
                // When true (portrait), width is scaled to imageSize and height kept in
                // proportion: 1000x2000 with imageSize 600 gives 600x1200. Otherwise height is
                // scaled: 3000x2000 gives 900x600, and a square image becomes 600x600.
                boolean isWidth = width < height;
                LogKit.e("isWidth = " + isWidth);
                Bitmap comBitmap;
                if (isWidth) {
                    LogKit.e("math width = " + imageSize);
                    LogKit.e("math height = " + (height * imageSize / width));
                    comBitmap = ImageKit.clipImageNoInSample(imagePath, imageSize, height * imageSize / width);
                } else {
                    LogKit.e("math width = " + (width * imageSize / height));
                    LogKit.e("math height = " + imageSize);
                    comBitmap = ImageKit.clipImageNoInSample(imagePath, width * imageSize / height, imageSize);
                }
                if (!bit.isRecycled()) {
                    //注意回收bitmap
                    bit.recycle();
                }

                // Stored in the field so the posted runnable can show it and recycleSrcBitmap can
                // release it later.
                bitmap = ImageKit.rotateBitmap(comBitmap, imagePath);
                new Handler(MainApplication.getApp().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mAnimation.stop();
                        activity_clip_photo_loading_layout.setVisibility(View.GONE);
                        // A null result leaves the layout without an image while the loading
                        // overlay is still hidden.
                        if (bitmap != null) {
                            mClipImageLayout.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    // invoke when the confirm is clicked
    public void compImage() {
        // Runs the crop and compression as a LogicTask on ExecuteOne, then delivers the bytes on
        // the main looper.
        ExecuteOne.getInstance().execute(new LogicTask("compImage") {
            @Override
            protected void task() {
                //裁剪图片image(图片框icon 以内的图片)
                Bitmap bitmap = mClipImageLayout.clipOnlyImage();

                // get compress image
                compBitmap = ImageKit.comp(bitmap);

                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bytes are copied into a final array so the posted runnable can pass them to
                // onCompImage.
                compBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                final byte[] data = baos.toByteArray();

                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onCompImage(data);
                    }
                });
            }
        });
    }

    /**
     * Both fields are set to null after recycling, so repeated calls skip them.
     */
    public void recycleBitmap() {
        // Releases the displayed image, then the compressed crop.
        recycleSrcBitmap();
        recycleCompBitmap();
    }

    /**
     * 回收原生图片 bitmap
     */
    public void recycleSrcBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 回收压缩图片 bitmap
     */
    public void recycleCompBitmap() {
        if (compBitmap != null && !compBitmap.isRecycled()) {
            compBitmap.recycle();
            compBitmap = null;
        }
    }

    /**
     * Receives the JPEG bytes of the cropped image on the main looper.
     */
    public abstract void onCompImage(byte[] data);

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both bitmaps after the base class's own teardown.
        recycleBitmap();
    }
}
