package com.bribeno.xingbooktv.custom.select;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Focusable container laid out in XML (ids xvg_*). Its children show the focus through their
 * selected state.
 */
public class XViewGroup extends SelectableView {

    public XViewGroup(Context context) {
        super(context);
    }

    public XViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // setSelected reaches every child, so state-list drawables in the group follow the focus.
        setSelected(focused);
    }
}
