/*
 * Makes an image look circular by drawing it normally and then painting a thick ring over every
 * pixel outside the largest centred circle. The ring uses one solid colour, white by default or
 * the first attribute of the CircleImageView styleable.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalrozo.attendance.R;

public class CircleImageView extends AppCompatImageView {

    private Paint paint;
    private int backgroundColor=Color.rgb(255,255,255);


    public CircleImageView(Context context) {
        super(context);
        initCircleImageView(null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCircleImageView(attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCircleImageView(attrs);
    }

    private void initCircleImageView(AttributeSet attrs){
        paint=new Paint();
        paint.setAntiAlias(true);
        if(attrs!=null){
            // The attribute at index 0 sets the ring colour; if it is absent, the white default
            // stays. Attributes are null only for the code-only constructor.
            TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.CircleImageView);
            //设置背景色
            backgroundColor=typedArray.getColor(0,backgroundColor);
            typedArray.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the ring covers its corners.
        super.onDraw(canvas);
        //取长和宽的较小值的一半作为半径
        float diameter=Math.min(getRight()-getLeft(),getBottom()-getTop())/2f;
        //确定中心点X和Y坐标
        float x=getWidth()/2f;
        float y=getHeight()/2f;
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        //用描边覆盖圆形以外的区域
        float receiverRadius=(float)Math.sqrt(Math.pow(x,2)+Math.pow(y,2));
        // A stroke is centred on its path, so a width of 2(R-r) puts the inner edge at r. For a
        // 200x100 view, r=50, R≈111.8 and the width is about 123.6, so the ring covers 50 to
        // 173.6.
        paint.setStrokeWidth((receiverRadius-diameter)*2);
        canvas.drawCircle(x,y,receiverRadius,paint);

    }
}
