/*
 * Clips the picture to a rounded rectangle of the view's current size, with a fixed 6 dp corner
 * radius. onDraw rebuilds the reused path each frame, clips the canvas, lets ImageView draw, then
 * restores the canvas.
 */
package com.bribeno.xblibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to rounded corners.
 */
public class RoundAngleImageView extends ImageView {
    private float radius;
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This is 6 dp in pixels, for example 12 px at density 2.0.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Restoring to this count keeps the clip from reaching anything drawn after super.onDraw.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
