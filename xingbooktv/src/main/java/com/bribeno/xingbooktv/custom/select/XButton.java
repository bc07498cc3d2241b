/*
 * Focusable text button made of one full-size, single-line, centred TextView whose background
 * switches between a normal and a selected drawable as focus changes. Both drawables, the label,
 * its colour and its pixel size can come from XML attributes. The drawable setters only store ids,
 * so a change shows on the next setFocused call. setName passes the label to SelectableView before
 * showing it.
 */
package com.bribeno.xingbooktv.custom.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribeno.xingbooktv.R;

public class XButton extends SelectableView {
    private TextView nameTextView;
    /**
     * Drawable resource ids, where 0 means no background; setDrawable turns 0 into a cleared
     * background.
     */
    private int selectDrawable = 0;
    private int normalDrawable = 0;

    public XButton(Context context) {
        super(context);
        init(context, null);
    }

    public XButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        nameTextView = new TextView(context);
        nameTextView.setGravity(Gravity.CENTER);
        nameTextView.setSingleLine();
        nameTextView.setMaxLines(1);
        addView(nameTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XButton);

            // Index 4 is the focused drawable and index 3 the normal one; a missing attribute
            // gives 0.
            selectDrawable = typedArray.getResourceId(4, 0);
            normalDrawable = typedArray.getResourceId(3, 0);
            // The normal state is applied right away, so the button looks unfocused before any
            // focus event.
            setDrawable(normalDrawable);

            String value = typedArray.getString(0);
            nameTextView.setText(value);

            int color = typedArray.getColor(1, Color.WHITE);
            nameTextView.setTextColor(color);

            // The default 18 is in raw pixels, because the size is applied with COMPLEX_UNIT_PX.
            int size = typedArray.getDimensionPixelSize(2, 18);
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            typedArray.recycle();
        }
    }

    /**
     * Gives callers the inner TextView to style directly, for example for colour or size after
     * construction.
     */
    public TextView getNameTextView() {
        return nameTextView;
    }

    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused){
            setDrawable(selectDrawable);
        }else {
            setDrawable(normalDrawable);
        }
    }

    public void setName(String nameTextView) {
        super.setName(nameTextView);
        this.nameTextView.setText(nameTextView);
    }

    // A resource id of 0 clears the text background
    private void setDrawable(int drawableId){
        if (drawableId != 0) {
            nameTextView.setBackgroundResource(drawableId);
        }else {
            nameTextView.setBackgroundDrawable(null);
        }
    }

    /**
     * Only stored; the drawable shows when setFocused is next called with true.
     */
    public void setSelectDrawable(int selectDrawable) {
        this.selectDrawable = selectDrawable;
    }

    /**
     * Only stored; the drawable shows when setFocused is next called with false.
     */
    public void setNormalDrawable(int normalDrawable) {
        this.normalDrawable = normalDrawable;
    }
}
