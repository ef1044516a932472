package com.dalrozo.attendance.ui.view.clipphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Crop view: a picture that can be dragged and pinched under a fixed square frame, with the area
 * outside the frame shaded. The frame is as wide as the view less a margin on each side and sits
 * in the middle; the picture always covers it, and clipOnlyImage cuts out what lies inside it.
 */
public class ClipImageLayout extends RelativeLayout {

    /**
     * Space between the frame and the nearer edges of the view, in dp.
     */
    private static final int FRAME_MARGIN_DP = 20;
    /**
     * How far the picture can be enlarged beyond the size that just covers the frame.
     */
    private static final float MAX_ZOOM = 4f;

    private final int mFrameMargin;
    private final ImageView mImageView;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleGestureDetector;
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint();

    private Bitmap mBitmap;
    private float mLastX;
    private float mLastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mFrameMargin = (int) (FRAME_MARGIN_DP * density);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(density);

        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mBitmap == null) {
                    return true;
                }
                float minScale = getCoverScale();
                float scale = getScale();
                float target = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * MAX_ZOOM));
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Side of the square frame in pixels, the size the picture is decoded to. May be called off the
     * main thread; before the first layout it is worked out from the screen width.
     */
    public int getImageSize() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return getResources().getDisplayMetrics().widthPixels - 2 * mFrameMargin;
        }
        return Math.min(width, height) - 2 * mFrameMargin;
    }

    /**
     * Shows the picture so that its shorter side just fills the frame, centred on it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        fitFrame();
    }

    /**
     * Returns a new bitmap, frame-sized, of the part of the picture that lies inside the frame.
     * May be called off the main thread.
     */
    public Bitmap clipOnlyImage() {
        Rect frame = getFrame();
        Matrix matrix = new Matrix(mMatrix);
        Bitmap clipped = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        if (mBitmap != null) {
            Canvas canvas = new Canvas(clipped);
            canvas.translate(-frame.left, -frame.top);
            canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return clipped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        // Drags follow the centre of the fingers on the screen, so a finger added or lifted
        // restarts the drag from the new centre instead of making the picture jump.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mBitmap != null) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            keepFrameCovered();
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Rect frame = getFrame();
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, frame.top, mShadePaint);
        canvas.drawRect(0, frame.bottom, width, height, mShadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShadePaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mShadePaint);
        canvas.drawRect(frame, mFramePaint);
    }

    private Rect getFrame() {
        int side = getImageSize();
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * Scale at which the picture's shorter side equals the frame's side.
     */
    private float getCoverScale() {
        int side = getImageSize();
        return Math.max((float) side / mBitmap.getWidth(), (float) side / mBitmap.getHeight());
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void fitFrame() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect frame = getFrame();
        float scale = getCoverScale();
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(frame.left + (frame.width() - mBitmap.getWidth() * scale) / 2,
                frame.top + (frame.height() - mBitmap.getHeight() * scale) / 2);
        mImageView.setImageMatrix(mMatrix);
    }

    /**
     * Moves the picture back so that no part of the frame is left uncovered.
     */
    private void keepFrameCovered() {
        Rect frame = getFrame();
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > frame.left) {
            dx = frame.left - image.left;
        } else if (image.right < frame.right) {
            dx = frame.right - image.right;
        }
        if (image.top > frame.top) {
            dy = frame.top - image.top;
        } else if (image.bottom < frame.bottom) {
            dy = frame.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mMatrix);
    }
}
