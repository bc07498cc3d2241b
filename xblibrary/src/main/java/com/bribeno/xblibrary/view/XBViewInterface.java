/*
 * Callback for XBPageView focus and click events, plus a title click carrying a type and a
 * category.
 */
package com.bribeno.xblibrary.view;

import android.view.View;

import com.bribeno.xblibrary.model.XBook;

/**
 *  用于处理选中操作后XBPageView发生动作后的具体页面响应动作
 */
public interface XBViewInterface {

  public void changeFocusIndex(int index, View pointView);

  public void pageViewClick(int index, XBook book, int bookId, View pointView);

  public void titleViewClick(int type, String category);
}
