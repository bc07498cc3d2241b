/*
 * Clips the image to a rounded rectangle the size of the view before ImageView draws it; a radius
 * of 0 or less draws it unclipped.
 */
package com.bribeno.xingbooktv.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bribeno.xingbooktv.R;

/**
 * ImageView drawn inside a rounded rectangle of the given corner radius. From XML the radius is
 * x18, as on the cards.
 */
public class RoundAngleImageView extends ImageView {
    private int radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    /**
     * For views made in code, with the radius in pixels.
     */
    public RoundAngleImageView(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDimensionPixelOffset(R.dimen.x18);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = getResources().getDimensionPixelOffset(R.dimen.x18);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // Rect and path are rebuilt on each draw from the current size; reset drops the
            // previous rectangle so shapes do not pile up in the path.
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
