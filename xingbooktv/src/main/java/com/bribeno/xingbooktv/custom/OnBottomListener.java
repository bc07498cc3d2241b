/*
 * Callbacks for a list reaching its bottom end, or its top at firstPosition.
 */
package com.bribeno.xingbooktv.custom;

/**
 * 滑动到底部的监听器
 */
public interface OnBottomListener {
    void onBottom();
    void onTop(int firstPosition);
}
