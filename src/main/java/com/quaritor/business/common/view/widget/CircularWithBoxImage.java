package com.quaritor.business.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quaritor.lscompress.R;

/**
 * 圆形有框图片
 */
public class CircularWithBoxImage extends ImageView {

    private static final Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * 圆形遮罩画笔
     */
    private Paint maskPaint;
    private Bitmap                maskBitmap;

    /**
     *圆形图片的框宽度 （默认：3）
     */
    private float strokeWidth = 3.0f;

    /**
     * 圆形图片的框颜色 （默认：白色）
     */
    private int circleColor = -1;


    public CircularWithBoxImage(Context context) {
        this(context, null);
    }

    public CircularWithBoxImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularWithBoxImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.imageCentCircle);
        // The default is white, whose value is -1, the same value onDraw treats as "unset". A
        // white frame therefore always falls back to the default colour resource.
        circleColor = a.getColor(R.styleable.imageCentCircle_circleColor, Color.WHITE);
        strokeWidth = a.getFloat(R.styleable.imageCentCircle_strokeW, 3);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }


        //1.画圆形图片到圆形图片层
        try {
            if (this.maskPaint == null) {
                this.maskPaint = new Paint();
                this.maskPaint.setFilterBitmap(false);
                this.maskPaint.setXfermode(dstInXfermode);
            }

            // Drawing goes to an off-screen layer so the DST_IN mask below clips only the image,
            // not what is already on the canvas.
            int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
            // The mask is built at the view's size and reused until it is recycled or the size
            // changes.
            if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled())
                    || this.maskBitmap.getWidth() != getWidth() || this.maskBitmap.getHeight() != getHeight()) {
                Bitmap newMask = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(newMask);
                Paint ovalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Opaque black; with DST_IN only pixels under the oval's alpha stay, so the image
                // ends up cut to the oval.
                ovalPaint.setColor(Color.BLACK);
                maskCanvas.drawOval(new RectF(0.0F, 0.0F, getWidth(), getHeight()), ovalPaint);
                this.maskBitmap = newMask;
            }


            canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
            // Restoring merges the masked layer; the frame is drawn after this so the mask does
            // not clip it.
            canvas.restoreToCount(saveCount);

            //2.再画框到框图层
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            int frameColor;
            if (this.circleColor != -1){
                frameColor = this.circleColor;
            } else {
                frameColor = getResources().getColor(R.color.circle_default_color);
            }

            // Uses width only, so the frame is a circle centred on both axes only when the view is
            // square.
            float center = getWidth() / 2f;
            // Pulls the radius in by half the stroke so the whole stroke stays inside the view.
            // Width 100 and stroke 3 give centre 50, radius 48.5, outer edge 50.
            float radius = center - strokeWidth / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(frameColor);
            paint.setStrokeWidth(strokeWidth);

            canvas.drawCircle(center, center, radius, paint);


        }catch (Exception e) {
            StringBuilder localStringBuilder = new StringBuilder("Attempting to draw with recycled bitmap. View ID = ");
            System.out.println("localStringBuilder==" + localStringBuilder);
        }



    }

    public void setCircleBox(int color) {
        this.circleColor = color;
        invalidate();
    }
}
