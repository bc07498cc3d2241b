/*
 * Draws a filled rounded rectangle with a drop shadow, sized by the width, height and radius
 * passed in. Both constructors set the paint color and switch the view to a software layer, and
 * onDraw sets the shadow on every draw.
 */
package com.bribeno.xingbooktv.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bribeno.xingbooktv.R;

public class CustomShadowView extends View{
    private Paint mPaint;
    private int width, height, radius;
    /**
     * The inflation constructor leaves width, height and radius at 0, so onDraw draws a zero-size
     * rectangle.
     */
    public CustomShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.xb_black_alp_00));
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public CustomShadowView(Context context, int width, int height, int radius) {
        super(context);
        this.width = width; this.height = height; this.radius = radius;
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.xb_black_alp_00));
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The blur and offset are both 15 px down and right, so the shadow reaches past the
        // rectangle on those sides and is clipped by the view bounds. Hardware-accelerated
        // canvases on older Android apply shadow layers only to text, hence the software layer.
        mPaint.setShadowLayer(15, 15, 15,
                ContextCompat.getColor(getContext(), R.color.default_shadow_color1));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, mPaint);
    }
}
