/*
 * Bitmap helpers for photos: decoding from a path, shrinking to at most 800 px on the long side,
 * turning by the EXIF orientation, and finding the photo folder. clipImageNoInSample and both
 * rotateBitmap overloads recycle the input bitmap when they return a different one, so a caller
 * must not touch the bitmap it passed in. comp does not recycle, so its caller owns both bitmaps.
 * A null bitmap is passed straight through.
 */
package com.dalrozo.attendance.common.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 描述: 图片处理工具类
 */
public class ImageKit {

    /**
     * 压缩后图片的最大边长
     */
    private static final int COMP_MAX_LENGTH = 800;

    /**
     * 按原图读取（不设 inSampleSize），再缩放到指定宽高
     *
     * @return 读取失败返回 null
     */
    public static Bitmap clipImageNoInSample(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A decode failure returns null, and a non-positive width or height returns the decoded
        // bitmap at its own size, unscaled.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may return the same object when the size already matches; recycling
        // it then would destroy the result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 压缩图片：最长边超过 COMP_MAX_LENGTH 时等比缩小
     */
    public static Bitmap comp(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        // Example: 600x400 has a long side of 600, which is at most 800, so the same object is
        // returned.
        if (max <= COMP_MAX_LENGTH) {
            return bitmap;
        }
        // Example: 1600x1200 gives scale 800 / 1600 = 0.5 and a result of 800x600; the input is
        // left alive.
        float scale = (float) COMP_MAX_LENGTH / max;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    /**
     * 按照片的 Exif 方向旋转图片
     *
     * @param bitmap 图片
     * @param path   图片文件路径，用来读取 Exif
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int degree = readPictureDegree(path);
        // Normal, missing or unreadable orientation gives 0, and the input is returned as it is.
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree turn swaps width and height in the result; filter true smooths the
        // resampling.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 按 options 读取图片，再按 Exif 方向旋转
     *
     * @return 读取失败返回 null
     */
    public static Bitmap rotateBitmap(String path, BitmapFactory.Options options) {
        // decodeFile returns null for an unreadable path, or when options only ask for bounds;
        // rotateBitmap then passes the null through.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return rotateBitmap(bitmap, path);
    }

    /**
     * 拍照图片的保存目录，以分隔符结尾
     */
    public static String getImageDirPath() {
        // Ends with a separator so callers can append a file name directly; mkdirs runs on every
        // call.
        String path = FileKit.getStorageDirectory() + File.separator + "dalrozo" + File.separator + "images" + File.separator;
        FileKit.mkdirs(path);
        return path;
    }

    /**
     * 读取图片的旋转角度
     */
    private static int readPictureDegree(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag defaults to normal. Mirrored orientations fall to the default case, so
            // they are treated as 0 and no flip is applied.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
