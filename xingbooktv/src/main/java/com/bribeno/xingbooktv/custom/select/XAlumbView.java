/*
 * Focusable, clickable tile built in code: a vertical LinearLayout holding a rounded image fills
 * the view, and a VIP badge is laid over it, hidden until setIsVip(true). When XML attributes are
 * given, they set the image resource, its size and margin, and the badge sits at an inset from the
 * image's top-left; without them the image fills the layout. setImageUrl loads a remote picture
 * through the ImageLoader singleton, which must be initialised first. setFocused swaps in a
 * highlight background, then passes the state on to SelectableView.
 */
package com.bribeno.xingbooktv.custom.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.RoundAngleImageView;

public class XAlumbView extends SelectableView{
    private RoundAngleImageView roundAngleImageView;
    private ImageView vipImageView;

    public XAlumbView(Context context) {
        super(context);
        initView(context, null);
    }

    public XAlumbView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public XAlumbView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context, AttributeSet attrs) {
        int x9 = getResources().getDimensionPixelOffset(R.dimen.x9);
        int x32 = getResources().getDimensionPixelOffset(R.dimen.x32);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.item_shape);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(linearLayout, layoutParams);
        roundAngleImageView = new RoundAngleImageView(context, getResources().getDimensionPixelOffset(R.dimen.x18));
        roundAngleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(roundAngleImageView);

        vipImageView = new ImageView(context);
        vipImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        vipImageView.setBackgroundResource(R.drawable.vip_tag);
        vipImageView.setVisibility(View.GONE);
        // Added after the LinearLayout, so the badge draws on top of the image.
        addView(vipImageView);

        setFocusable(true);
        setClickable(true);

        // Without attributes, the badge gets no explicit size or offset here; setVipImageViewParam
        // can supply them later.
        if (attrs != null){
            int x302 = getResources().getDimensionPixelOffset(R.dimen.x302);
            int x406 = getResources().getDimensionPixelOffset(R.dimen.x406);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XAlumbView);

            // Styleable indices in use: 0 is the image resource (0 means none), 3 is the width
            // (default x406), 1 is the height (default x302) and 2 is the margin applied on all
            // four sides (default x9).
            int roundImageResId = typedArray.getResourceId(0, 0);
            int roundImageWidth = typedArray.getDimensionPixelSize(3, x406);
            int roundImageHeight = typedArray.getDimensionPixelSize(1, x302);
            int roundImageMargin = typedArray.getDimensionPixelOffset(2, x9);
            typedArray.recycle();

            roundAngleImageView.setImageResource(roundImageResId);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    roundImageWidth, roundImageHeight);
            layoutParams1.setMargins(roundImageMargin, roundImageMargin, roundImageMargin,roundImageMargin);
            roundAngleImageView.setLayoutParams(layoutParams1);

            // The badge is x64 by x38, x32 in from the left and as far down as the image's top
            // margin, so it lines up with the image's top edge.
            LayoutParams vipLayoutParams = new LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.x64),
                    getResources().getDimensionPixelOffset(R.dimen.x38));
            vipLayoutParams.setMargins(x32, roundImageMargin, 0,0);
            vipLayoutParams.leftMargin = x32;
            vipLayoutParams.topMargin = roundImageMargin;
            vipImageView.setLayoutParams(vipLayoutParams);
        }else {
            // -1 is MATCH_PARENT, so the image fills the LinearLayout in both directions.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, -1);
            roundAngleImageView.setLayoutParams(layoutParams1);
        }
    }

    /**
     * These setters let code-built tiles, or tiles that need a different size, replace the params
     * chosen in initView.
     */
    public void setRoundAngleImageViewParam(LinearLayout.LayoutParams layoutParams){
        roundAngleImageView.setLayoutParams(layoutParams);
    }

    public void setVipImageViewParam(RelativeLayout.LayoutParams layoutParams){
        vipImageView.setLayoutParams(layoutParams);
    }

    /**
     * Focused shows item_selected_background; unfocused clears the background to nothing. Here the
     * background changes before super.setFocused runs.
     */
    public void setFocused(boolean focused) {
        if (focused){
            setBackgroundResource(R.drawable.item_selected_background);
        }else {
            setBackgroundDrawable(null);
        }
        super.setFocused(focused);
    }

    /**
     * The load is asynchronous, and once it finishes it replaces any image resource set from XML.
     */
    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, roundAngleImageView);
    }

    public void setIsVip(boolean isVip) {
        if (isVip){
            vipImageView.setVisibility(View.VISIBLE);
        }else {
            vipImageView.setVisibility(View.GONE);
        }
    }
}
