/*
 * Focusable navigation tab with an icon and a name label that reports focus and clicks to an
 * XBViewInterface. The constructor inflates tv_navigate_tille and applies the optional src
 * attribute. It then takes the text color and icon from HomeActivity.config when those fields are
 * longer than two characters, and otherwise falls back to tv_key_color and tv_navigation_icon.
 * Focus changes swap the tv_page_shape background and zoom the tab by 1.01, and gaining focus
 * reports position through changeFocusIndex. setNavitationTitle sets the label and the values a
 * click reports.
 */
package com.bribeno.xblibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.common.AnimaFactory;

public class XBNavigationTitleView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {
    private ImageView navitationImageView;
    private TextView navitationNameTextView;
    private RelativeLayout navigationView;
    private XBViewInterface xbViewInterface;
    /**
     * position stays -1 until setPosition or setNavitationTitle sets it, and it is what
     * changeFocusIndex receives.
     */
    private int position = -1;
    private String title;
    private int navigation_id;
    private Context contex;

    public XBNavigationTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contex = context;
        View pageView = View.inflate(context, R.layout.tv_navigate_tille, null);
        addView(pageView);
        navitationImageView = (ImageView) pageView.findViewById(R.id.tv_navigation_icon);
        navitationNameTextView = (TextView) pageView.findViewById(R.id.tv_navigation_name);
        navigationView = (RelativeLayout) pageView.findViewById(R.id.tv_navigation_view);

        // The TypedArray is recycled right after src is read, as the framework requires. A src of
        // 0 means the attribute is absent and leaves the layout's icon in place.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XBNavigationTitleView);
        int src = typedArray.getResourceId(R.styleable.XBNavigationTitleView_src, 0);
        if (src != 0) {
            navitationImageView.setImageResource(src);
        }
        typedArray.recycle();

        navigationView.setClickable(true);
        navigationView.setOnFocusChangeListener(this);
        // On release the view takes focus and then clicks. The release is then passed on as a cancel,
        // so the view's normal handling clears its pressed state without clicking again.
        navigationView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        v.requestFocus();
                        v.performClick();
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for any other string longer than two characters.
        if (HomeActivity.config != null && HomeActivity.config.categoryColor != null && HomeActivity.config.categoryColor.length() > 2) {
            navitationNameTextView.setTextColor(Color.parseColor(HomeActivity.config.categoryColor));
        } else {
            navitationNameTextView.setTextColor(getResources().getColor(R.color.tv_key_color));
        }


        if (HomeActivity.config != null && HomeActivity.config.categoryIcon != null && HomeActivity.config.categoryIcon.length() > 2) {
            setNavitationImageViewUrl(HomeActivity.config.categoryIcon);
        } else {
            // This branch replaces any icon set from the src attribute.
            navitationImageView.setImageDrawable(ContextCompat.getDrawable(contex, R.drawable.tv_navigation_icon));
        }
        navigationView.setOnClickListener(this);
    }


    /**
     * Loads the icon asynchronously through the ImageLoader singleton, cached on disk only and
     * decoded as ARGB_8888. A new options object is built on each call.
     */
    public void setNavitationImageViewUrl(String url) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoader.getInstance().displayImage(url, navitationImageView, options);
    }

    public void setNavitationNameTextViewText(String text) {
        navitationNameTextView.setText(text);
    }


    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Replaces only the listener; the title and id reported on click stay as they were.
     */
    public void setNavigationTitleViewInterface(XBViewInterface xbViewInterface) {
        this.xbViewInterface = xbViewInterface;
    }

    /**
     * Sets the label text. title and navigation_id are what onClick reports.
     */
    public void setNavitationTitle(String text, XBViewInterface xbViewInterface, int position, int navigation_id) {
        navitationNameTextView.setText(text);
        this.position = position;
        title = text;
        this.navigation_id = navigation_id;
        this.xbViewInterface = xbViewInterface;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            navigationView.setBackgroundResource(R.drawable.tv_page_shape);
            // The zoom applies to this whole tab, while focus is tracked on the inner
            // navigationView.
            AnimaFactory.zoomInView(this, 1.01f);
            if (xbViewInterface != null)
                xbViewInterface.changeFocusIndex(position, this);
        } else {
            // Resource 0 clears the background.
            navigationView.setBackgroundResource(0);
            AnimaFactory.zoomOutView(this, 1.01f);
        }
    }

    /**
     * Whether focusable is true or false, this also resets the text color and icon to the
     * defaults, overriding any config color or URL icon. A null Boolean throws
     * NullPointerException when unboxed.
     */
    public void setCanFocus(Boolean focusable) {
        navigationView.setFocusable(focusable);
        navigationView.setFocusableInTouchMode(focusable);
        navitationNameTextView.setTextColor(getResources().getColor(R.color.tv_key_color));
        navitationImageView.setImageDrawable(ContextCompat.getDrawable(contex, R.drawable.tv_navigation_icon));
    }

    @Override
    public void onClick(View v) {
        // navigation_id is 0 and title null until setNavitationTitle is called.
        if (xbViewInterface != null)
            xbViewInterface.titleViewClick(navigation_id, title);
    }
}
