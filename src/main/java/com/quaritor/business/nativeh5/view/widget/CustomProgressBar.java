/*
 * A rounded progress bar that onDraw paints in layers. First it fills the area inside the border
 * with progressColor or with a bitmap. Then, on an offscreen layer, it uses a rounded rect as wide
 * as the progress fraction to mask a horizontal gradient. Last it draws an optional border.
 * onMeasure saves the first measured size into bounds, and onDraw needs bounds to build and cache
 * contentRect. setProgress turns the value into a fraction and calls postInvalidate, which may be
 * called off the UI thread.
 */
package com.quaritor.business.nativeh5.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaritor.lscompress.R;

/**
 * 带颜色进度的圆角的进度条的实现
 */
public class CustomProgressBar extends View {
    private Path path;
    private Paint paint;
    private float progress;
    private float progressMax = 100;
    /**
     * progress / progressMax, capped at 1 but not floored at 0, so progress 45 with max 100 gives
     * 0.45.
     */
    private float progressFraction;
    private Bitmap bitmap;
    private float cornerRadius;
    private float strokeWidth;
    private int strokeColor;
    private int trackColor; // 滑动轨道
    private int progressColor;
    private int bitmapResId;
    private int iconResId;
    /**
     * viewHeight and viewWidth both stay 0 until the first measure, which is the signal onMeasure
     * uses to fill bounds once.
     */
    private int viewHeight;
    private int viewWidth;
    private RectF bounds;
    private RectF contentRect; // 圆角矩形区域(去掉边框后的区域)
    public CustomProgressBar(Context context) {
        this(context,null);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 解析xml中自定义的这些属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
        //typedArray.getXXX()方法与xml中自定义属性类型有关
        cornerRadius = typedArray.getDimension(R.styleable.CustomProgressBar_cpbRadius,0);
        strokeWidth = typedArray.getDimension(R.styleable.CustomProgressBar_cpbStrokeWidth,0);
        strokeColor = typedArray.getColor(R.styleable.CustomProgressBar_cpbStrokeColor, Color.parseColor("#DFDFDF"));
        trackColor = typedArray.getColor(R.styleable.CustomProgressBar_cpbColorTrack,Color.parseColor("#666666"));// 滑动轨道不需要显示
        progressColor = typedArray.getColor(R.styleable.CustomProgressBar_cpbColorProgress, Color.parseColor("#DFDFDF"));
        bitmapResId = typedArray.getResourceId(R.styleable.CustomProgressBar_cpbBitmap, 0);
        iconResId = typedArray.getResourceId(R.styleable.CustomProgressBar_cpbIcon,Color.parseColor("#666666"));//这里可以不需要显示
        typedArray.recycle();

        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        // When the attribute is absent, bitmapResId stays 0. If the decoded bitmap is null, onDraw
        // fills the area with plain progressColor instead.
        bitmap = BitmapFactory.decodeResource(context.getResources(),bitmapResId);
    }
    public float getProgress(){
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制内容区域
        if (contentRect == null) {
            // 设置不带边宽的区域
            if (strokeWidth > 0) {
                // Insets by the full strokeWidth on every side, so a 200x20 view with stroke 2
                // gives a contentRect of (2,2,198,18).
                contentRect = new RectF(
                        bounds.left + strokeWidth,
                        bounds.top + strokeWidth,
                        bounds.right - strokeWidth,
                        bounds.bottom - strokeWidth
                );
            } else {
                // With no stroke, contentRect is the same RectF object as bounds.
                contentRect = bounds;
            }
        }
        // 绘制进度区域
        if(bitmap != null){
            paint.setStyle(Paint.Style.FILL);
            // 先绘制一个背景形状
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint);
            // 使得新画的图像与其之前的图像合成
            // 当绘图调用存在时，在进行下次绘图时，将这个绘图pain传递过去就会将之前已绘制的图像进行合并
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // srcRect is contentRect cut down to ints, so the bitmap pixels at the same
            // coordinates are drawn 1:1 into contentRect.
            Rect srcRect = new Rect();
            srcRect.left = (int)contentRect.left;
            srcRect.top = (int)contentRect.top;
            srcRect.right = (int)contentRect.right;
            srcRect.bottom = (int)contentRect.bottom;
            canvas.drawBitmap(bitmap,srcRect,contentRect,paint);
            paint.setXfermode(null);
        } else {
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(contentRect,cornerRadius,cornerRadius,paint);
        }
        // Cleared in both branches so the shapes drawn next are plain fills.
        paint.setXfermode(null);
        // 绘制progressColor背景的透明度区域
        float middleW = contentRect.width() * (1 - progressFraction);
        RectF progressRect = new RectF(
                contentRect.left,
                contentRect.top,
                contentRect.right - middleW,
                contentRect.bottom
        );

        // 设置一个图层
        int saveLayerCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // With SRC_IN the result keeps the source colors wherever this shape has alpha, so only
        // the shape's coverage matters, not the paint's current color.
        paint.setStyle(Paint.Style.FILL);
        // 先绘制目标图像
        canvas.drawRoundRect(progressRect,cornerRadius,cornerRadius,paint);

        // 使得新画的图像与其之前的图像合成
        Xfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(porterDuffXfermode);

        // 绘制源图形
        RectF gradientRect = new RectF(
                contentRect.left,
                contentRect.top,
                contentRect.right - middleW,
                contentRect.bottom
        );
        // The gradient runs from the top-left of the content to the bottom-right of the filled
        // part. It stretches with the progress, so the end color always sits at the leading edge.
        LinearGradient gradient = new LinearGradient(
                contentRect.left,
                contentRect.top,
                contentRect.right - middleW,
                contentRect.bottom,
                Color.parseColor("#66FFFFFF"),
                Color.parseColor("#FFFFFF"),
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        // A square-cornered rect is enough here, because SRC_IN trims it to the rounded corners of
        // progressRect.
        canvas.drawRect(gradientRect,paint);

        // 取消paint对porterDuffXfermode和shader的引用
        paint.setXfermode(null);
        paint.setShader(null);

        // 将图层还原，相当于popStack
        canvas.restoreToCount(saveLayerCount);

        // 绘制最上面那层带边框的区域
        // 绘制边框（如果需要）
        if (strokeWidth > 0) {
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centered on its path, so a half-width inset keeps the border inside the
            // view. With stroke 2 the rect is (1,1,199,19), and the border covers exactly the band
            // left out of contentRect.
            RectF strokeRect = new RectF(
                    bounds.left + strokeWidth / 2,
                    bounds.top + strokeWidth / 2,
                    bounds.right - strokeWidth / 2,
                    bounds.bottom - strokeWidth / 2
            );
            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       if( viewHeight == 0&& viewWidth ==0){
           viewHeight =getMeasuredHeight();
           viewWidth = getMeasuredWidth();
           // 初始化边界
           bounds = new RectF(0,0,viewWidth, viewHeight);
       }
    }

    public void setProgress(float progress){
        this.progress = progress;
        // With a max of zero or below, the value is stored but the fraction and the redraw are
        // skipped, which avoids dividing by zero.
        if(progressMax<=0)return;
        progressFraction = this.progress / (1.0f * progressMax);
        progressFraction = progressFraction > 1 ? 1 : progressFraction;

        // 重绘
        postInvalidate();
    }
    public void setProgressMax(float max){
        // The fraction is not recomputed here, so a new max takes effect on the next setProgress
        // call.
        progressMax = max;
    }
}
