package com.bribeno.xingbooktv.moudle.home.ui;

/**
 * <p>
 * 描述：  header点击回调
 */
public interface OnHeaderItemClick {
    /**
     * resId is the view id of the clicked header item, not a drawable or string resource.
     */
    void headerItemClick(int resId);
}
