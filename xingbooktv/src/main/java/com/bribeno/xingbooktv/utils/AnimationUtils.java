/*
 * Builds centre-pivot scale animations and applies them to views for zoom-in and zoom-out effects.
 * zoomInView and zoomOutView use the same 200 ms animation in opposite directions and do nothing
 * for a null view.
 */
package com.bribeno.xingbooktv.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Description: 动画工具类
 */
public class AnimationUtils {

    /**
     * 缩放动画
     * @param fromScale 原始缩放比例
     * @param toScale 最终缩放比例
     * @param duration 动画时长（毫秒）
     * @return 返回生成的动画
     */
    public static Animation zoomAnimation(float fromScale, float toScale, int duration) {
        // The same factor is used on both axes, with the pivot at the view's own centre, so 1.0 to
        // 1.1 grows the view evenly around its middle.
        ScaleAnimation anim = new ScaleAnimation(
                fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画结束后保持结束时的状态
        anim.setFillAfter(true);
        anim.setDuration(duration);
        return anim;
    }

    public static void zoomInView(View view, float scale) {
        if (view != null) {
            Animation anim = zoomAnimation(1.0f, scale, 200);
            view.startAnimation(anim);
        }
    }

    public static void zoomOutView(View view, float scale) {
        if (view != null) {
            Animation anim = zoomAnimation(scale, 1.0f, 200);
            view.startAnimation(anim);
        }
    }
}
