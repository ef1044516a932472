/*
 * Loads an image file and rotates it through ImageKit. It then scales the image so its longer side
 * is at most 1200 pixels and JPEG-compresses it at falling quality until it is about 150 KB or
 * smaller. The Base64 result and the original path go to the listener. If decoding or rotation
 * returns null, the task ends without calling the listener.
 */
package com.dalrozo.attendance.logic.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.dalrozo.attendance.common.more.ImageKit;
import com.dalrozo.attendance.common.more.LogKit;

import java.io.ByteArrayOutputStream;

public class CompressImageTask extends ApplyTask {
    private String path;
    private ApplyImageUploadTaskListener<CompressImageBean> listener;

    public CompressImageTask(String path, ApplyImageUploadTaskListener<CompressImageBean> taskListener) {
        this.path = path;
        this.listener = taskListener;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null)
            return;
        bitmap = ImageKit.rotateBitmap(bitmap, path);
        if (bitmap == null)
            return;

        // ==== START ====拉伸进行压缩
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int targetWidth = originWidth, targetHeight = originHeight;
        int TARGET_LENGTH_LIMIT = 1200; // 目标图片的最大边长
        float scaleW = 0, scaleH = 0;
        // 对图片进行缩放
        if (originWidth > originHeight) { // 宽 > 高
            if (originWidth > TARGET_LENGTH_LIMIT) {
                targetWidth = TARGET_LENGTH_LIMIT;
                // Keeps the aspect ratio with integer math, for example 3000x2000 gives
                // 1200x(1200*2000/3000) = 1200x800.
                targetHeight = targetWidth * originHeight / originWidth;
            }
        } else {
            // Square and portrait images take this branch, so the height is capped.
            if (originHeight > TARGET_LENGTH_LIMIT) {
                targetHeight = TARGET_LENGTH_LIMIT;
                targetWidth = originWidth * targetHeight / originHeight;
            }
        }
        scaleW = (float) targetWidth / originWidth;
        scaleH = (float) targetHeight / originHeight;

        // 拉伸
        Bitmap resizedBitmap = null;
        // Rescales only when a side actually shrank; otherwise resizedBitmap stays null and the
        // decoded bitmap is used as it is.
        if (originWidth > targetWidth || originHeight > targetHeight) {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);
            try {
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                resizedBitmap = null;
            } finally {
                // Recycles the source only when a distinct new bitmap was made, so after a failed
                // resize the original is still available for the fallback below.
                if (resizedBitmap != null && resizedBitmap != bitmap && !bitmap.isRecycled())
                    bitmap.recycle();
            }
        }
        // ==== END ====拉伸进行压缩

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap tempBitmap;
        if (resizedBitmap == null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            tempBitmap = bitmap;
        } else {
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            tempBitmap = resizedBitmap;
        }
        int options = 100;
        // The size in KB is truncated, so the loop stops once the data is under 151 KB. Quality
        // falls 100, 90, 81, 72, 64 and so on, truncated at each step.
        while ( baos.toByteArray().length / 1024>150) { // 循环判断压缩后图片是否大于150kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            options = (int)(options * 0.9);
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//降低质量继续压缩

        }
        LogKit.e("baos.toByteArray().length = " + baos.toByteArray().length);

        if (listener != null) {
            // Base64.DEFAULT output contains line breaks.
            listener.onTaskFinish(new CompressImageBean(path, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)));
        }

    }

    @Override
    public boolean isUploadImage() {
        // Reports that this task handles images.
        return true;
    }
}
