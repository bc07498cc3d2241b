/*
 * Tile holding one centre-cropped ImageView whose selected state follows the tile's focus, so a
 * state-list drawable on the image can show focus. The icon comes from XML attribute index 0 when
 * attributes are given.
 */
package com.bribeno.xingbooktv.custom.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribeno.xingbooktv.R;

public class XImageView extends SelectableView {
    private ImageView imageView;

    public XImageView(Context context) {
        super(context);
        init(context, null);
    }

    public XImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        imageView = new ImageView(context);
        // No background on the image, so only the picture itself is drawn.
        imageView.setBackgroundDrawable(null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);

        // Without attributes, no icon is set and the image keeps the params addView gave it.
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XImageView);

            int iconResId = typedArray.getResourceId(0, 0);
            typedArray.recycle();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(iconResId);
        }
    }

    /**
     * super runs first, then the image's selected flag mirrors focus; the tile's own background is
     * not changed here.
     */
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        imageView.setSelected(focused);
    }
}
