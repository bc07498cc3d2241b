package com.bribeno.xingbooktv.custom.select;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bribeno.xingbooktv.utils.AnimationUtils;

/**
 * Focusable TV card. The screen's focus listener calls setFocused, which zooms the card by scale
 * while it is focused. The content setters do nothing here; the cards that show content override
 * them.
 */
public class SelectableView extends RelativeLayout {
    /**
     * Zoom while focused; 1.1 makes the card 10% larger.
     */
    public float scale = 1.1f;
    private boolean zoomed = false;
    private String name;

    public SelectableView(Context context) {
        super(context);
        init();
    }

    public SelectableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Cards are reached with the D-pad, so every one takes focus.
        setFocusable(true);
    }

    /**
     * Zooms in when focused and back out when not; a repeat of the same state does nothing.
     */
    public void setFocused(boolean focused) {
        if (focused == zoomed) return;
        zoomed = focused;
        if (focused) {
            AnimationUtils.zoomInView(this, scale);
        } else {
            AnimationUtils.zoomOutView(this, scale);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String url) {
    }

    public void setIsVip(boolean isVip) {
    }

    public void setSelectedImage(int selectedImage) {
    }
}
