/*
 * Tile whose vertical LinearLayout holds an unscaled, centred image above a single-line centred
 * label, with selector_user_tool as the layout's background. A touch listener turns the release of
 * a touch into a focus request followed by a click, and then lets normal touch handling see a
 * cancel instead of the release.
 */
package com.bribeno.xingbooktv.custom.select;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribeno.xingbooktv.R;

public class XImageButton extends SelectableView {
    private ImageView imageView;
    private TextView textView;

    public XImageButton(Context context) {
        super(context);
        init(context, null);
    }

    public XImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.selector_user_tool);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(linearLayout, layoutParams);

        imageView = new ImageView(context);
        // CENTER draws the image at its own size without scaling and crops it if it is larger than
        // the view.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        linearLayout.addView(imageView);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setMaxLines(1);
        linearLayout.addView(textView);

        // On touch release, take focus and click
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    // Focus is requested before the click, so a click listener already finds this
                    // tile focused.
                    v.requestFocus();
                    v.performClick();
                    // Hand the default handling a cancel, so it clears the pressed state without a second click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                // The touch listener runs before the view's own onTouchEvent, so returning false
                // passes the now-cancelled event to it.
                return false;
            }
        });
    }
}
