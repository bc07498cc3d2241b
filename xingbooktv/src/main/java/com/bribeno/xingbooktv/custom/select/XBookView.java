/*
 * Focusable tile with a rounded cover image and, below it, a single-line centred name, both in a
 * vertical LinearLayout, plus a VIP badge overlaid at a fixed top-left offset and hidden by
 * default. XML attributes can set the cover resource and size, the name's text, colour and size,
 * and the focus background; setters change these from code later. setFocused passes the state to
 * SelectableView first, then shows the focus drawable, or clears the background when unfocused or
 * when that drawable id is 0. setImageUrl loads a remote cover through the ImageLoader singleton.
 */
package com.bribeno.xingbooktv.custom.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.RoundAngleImageView;

public class XBookView extends SelectableView {
    private RoundAngleImageView roundAngleImageView;
    private ImageView vipImageView;
    private TextView nameTextView;
    /**
     * Focus background resource id, where 0 means no background on focus. It starts as
     * item_selected_background and can be replaced by attribute index 6 or by setSelectedImage.
     */
    private int selectdImage = R.drawable.item_selected_background;

    public XBookView(Context context) {
        super(context);
        initView(context, null);
    }

    public XBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public XBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.item_shape);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(linearLayout, layoutParams);
        int x9 = getResources().getDimensionPixelOffset(R.dimen.x9);
        int x32 = getResources().getDimensionPixelOffset(R.dimen.x32);
        roundAngleImageView = new RoundAngleImageView(context, getResources().getDimensionPixelOffset(R.dimen.x18));
        roundAngleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(roundAngleImageView);

        // Centres children horizontally, so a cover or name narrower than the tile sits in the
        // middle.
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        nameTextView = new TextView(context);
        nameTextView.setGravity(Gravity.CENTER);
        nameTextView.setSingleLine();
        nameTextView.setMaxLines(1);
        linearLayout.addView(nameTextView);

        vipImageView = new ImageView(context);
        vipImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The badge is x64 by x38 and sits x32 from the left and x9 from the top, the same top
        // inset as the cover's margin, so it lies inside the cover's upper edge.
        LayoutParams vipLayoutParams = new LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.x64),
                getResources().getDimensionPixelOffset(R.dimen.x38));
        vipImageView.setBackgroundResource(R.drawable.vip_tag);
        vipImageView.setVisibility(View.GONE);
        vipLayoutParams.setMargins(x32, x9, 0,0);
        vipLayoutParams.leftMargin = x32;
        vipLayoutParams.topMargin = x9;
        addView(vipImageView, vipLayoutParams);

        // With wrap-content width and match-parent height, the name fills the height left under
        // the cover in the vertical layout, with 2*x9 side margins.
        LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textViewLayoutParam.setMargins(x9 * 2, 0, x9 * 2, 0);
        textViewLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        nameTextView.setLayoutParams(textViewLayoutParam);

        // Without attributes, the cover and name keep the params and empty text set above;
        // setRoundAngleImageViewParam and setName fill them in from code.
        if (attrs != null){
            int x247 = getResources().getDimensionPixelOffset(R.dimen.x247);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XBookView);

            int roundImageResId = typedArray.getResourceId(0, 0);
            // Width comes from index 2 and height from index 1, and both default to x247, so the
            // cover is square unless one is set.
            int roundImageWidth = typedArray.getDimensionPixelSize(2, x247);
            int roundImageHeight = typedArray.getDimensionPixelSize(1, x247);

            roundAngleImageView.setImageResource(roundImageResId);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    roundImageWidth, roundImageHeight);
            // No bottom margin, so the name starts right under the cover.
            layoutParams1.setMargins(x9, x9, x9,0);
            roundAngleImageView.setLayoutParams(layoutParams1);

            // A value that resolves to 0 here makes setFocused clear the background instead of
            // drawing a highlight.
            selectdImage = typedArray.getResourceId(6, R.drawable.item_selected_background);

            // If the attribute is missing, getString returns null and the TextView shows empty
            // text.
            String value = typedArray.getString(3);
            nameTextView.setText(value);

            int color = typedArray.getColor(4, Color.WHITE);
            nameTextView.setTextColor(color);

            // The default 18 is used as raw pixels, not scaled by density, because the size is
            // applied with COMPLEX_UNIT_PX.
            int size = typedArray.getDimensionPixelSize(5, 18);
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            typedArray.recycle();
        }
    }

    /**
     * This also forces the text to white, which overrides any colour set from attribute index 4.
     */
    public void setNameTextViewSize(float textSize){
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nameTextView.setTextColor(Color.WHITE);
    }

    public void setRoundAngleImageViewParam(LinearLayout.LayoutParams layoutParams){
        roundAngleImageView.setLayoutParams(layoutParams);
    }

    public void setVipImageViewParam(RelativeLayout.LayoutParams layoutParams){
        vipImageView.setLayoutParams(layoutParams);
    }

    /**
     * The new id only stored; it shows on the next setFocused call, so an already focused tile
     * keeps its old background until then.
     */
    public void setSelectedImage(int selectdImage) {
        this.selectdImage = selectdImage;
    }

    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused && selectdImage != 0){
            setBackgroundResource(selectdImage);
        }else {
            setBackgroundDrawable(null);
        }
    }

    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, roundAngleImageView);
    }

    /**
     * The parameter shadows the field, so "this." is needed to reach the TextView.
     */
    public void setName(String nameTextView) {
        this.nameTextView.setText(nameTextView);
    }

    public void setIsVip(boolean isVip) {
        if (isVip){
            vipImageView.setVisibility(View.VISIBLE);
        }else {
            vipImageView.setVisibility(View.GONE);
        }
    }
}
