/*
 * Builds scale animations that grow or shrink a view about its own centre and keep the end size
 * once finished; the two zoom helpers run them over 200 ms and skip a null view.
 */
package com.bribeno.xblibrary.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimaFactory {
    /**
     * The same from/to factors go to both axes, so the aspect ratio is kept; 0.5 relative to self
     * on each axis puts the pivot at the view's centre.
     */
    public static Animation zoomAnimation(float from, float to, int duration) {
        // 定义ScaleAnimation对象。
        Animation scaleAnimation = new ScaleAnimation(
                from,
                to,
                from,
                to,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

// 设置动画结束后是否保持动画状态。
        scaleAnimation.setFillAfter(true);

// 设置此动画从开始到结束所持续的时间。
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    public static void zoomInView(View v, float scale) {
        if(v != null) {
            v.startAnimation(zoomAnimation(1.0f, scale, 200));
        }
    }

    public static void zoomOutView(View v, float scale) {
        if(v != null) {
            v.startAnimation(zoomAnimation(scale, 1.0f, 200));
        }
    }
}
