/*
 * Focusable tile wrapping one non-focusable ImageView; the icon comes from XML or is loaded by URL
 * through the ImageLoader singleton. When focused, it shows the selected-background drawable read
 * from XML if there is one; otherwise, or when unfocused, its background is cleared. A touch
 * listener moves focus to the tile when a touch is released.
 */
package com.bribeno.xingbooktv.custom.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bribeno.xingbooktv.R;

public class XImageButtonView extends SelectableView {
    private ImageView qmuiAlphaImageButton;
    /**
     * Focus background resource id, read only from attribute index 1; 0 means nothing is shown on
     * focus.
     */
    private int selectedDrawable = 0;

    public XImageButtonView(Context context) {
        super(context);
        initView(context, null);
    }

    public XImageButtonView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public XImageButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        qmuiAlphaImageButton = new ImageView(context);
        qmuiAlphaImageButton.setBackgroundColor(Color.TRANSPARENT);
        qmuiAlphaImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The child can't take focus, so focus lands on this tile and setFocused handles the
        // visuals.
        qmuiAlphaImageButton.setFocusable(false);
        addView(qmuiAlphaImageButton);

        // Without attributes, no icon is set until setImageUrl is called.
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XImageButtonView);

            selectedDrawable = typedArray.getResourceId(1, 0);

            // Index 0 is the icon resource; 0 is used when it is missing.
            int iconResId = typedArray.getResourceId(0, 0);
            typedArray.recycle();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            qmuiAlphaImageButton.setLayoutParams(layoutParams);
            qmuiAlphaImageButton.setImageResource(iconResId);
        }
        // On touch release, take focus and click
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    v.requestFocus();
                    // A view that isn't clickable gets no click from normal handling, so it is
                    // clicked here; clickable views are skipped so that one release doesn't give
                    // two clicks.
                    if (!v.isClickable()) {
                        v.performClick();
                    }
                }
                // Returning false leaves the event to normal touch handling, which clicks a
                // clickable view.
                return false;
            }
        });
    }

    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused && selectedDrawable != 0){
            setBackgroundResource(selectedDrawable);
        }else {
            setBackgroundDrawable(null);
        }
    }

    /**
     * The options replace the loader's defaults for this load only.
     */
    public void setImageUrl(String url, DisplayImageOptions options){
        ImageLoader.getInstance().displayImage(url, qmuiAlphaImageButton, options);
    }

    public void setImageUrl(String url){
        ImageLoader.getInstance().displayImage(url, qmuiAlphaImageButton);
    }
}
