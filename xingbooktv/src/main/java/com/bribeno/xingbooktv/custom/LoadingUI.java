/*
 * A full-size overlay that stacks three centred panels over a parent's content: a loading panel
 * with an animated icon and message, an empty panel with an icon and text, and a failed panel with
 * an icon and bold message. setup() builds the overlay and appends it as the parent's last child,
 * so it draws above the siblings already there. startLoading, emptyData, failedLoading,
 * succeedLoading and resetState each switch panels so that at most one is visible. The loading
 * animation starts when its panel appears and stops in the hide path. Tapping the empty or failed
 * icon calls Callback.reload().
 */
package com.bribeno.xingbooktv.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribeno.xingbooktv.R;

public class LoadingUI extends RelativeLayout {
    // 颜色对应问题
    private static final int COLOR_FAILED_TEXTCOLOR = 0xFFFFFFFF;
    private static final int COLOR_LOADING_TEXTCOLOR = 0xFF18B0FF;
    private int textColor = COLOR_FAILED_TEXTCOLOR;
    /**
     * 加载中界面
     */
    private LinearLayout loadingLayout = null;
    /**
     * 加载中动画图标
     */
    private ImageView loadingAniView = null;
    /**
     * 无内容的界面
     */
    private LinearLayout emptyLayout = null;
    /**
     * 无内容的图标
     */
    private ImageView emptyImage = null;
    /**
     * 无内容的提示
     */
    private TextView emptyMagView = null;
    /**
     * 加载中信息视图
     */
    private TextView loadingMsgView = null;
    /**
     * 显示失败图标视图
     */
    private LinearLayout failedLayout = null;
    private ImageView failedIconView = null;
    private TextView failedMsgView = null;

    /**
     * The click handlers of the empty and failed icons call this without a null check, so a null
     * callback makes those taps throw a NullPointerException.
     */
    private Callback callback = null;
    /**
     * 一些常用数据的定义
     */
    public LoadingUI(Context context,Callback back) {
        super(context);
        this.callback = back;
        // The overlay's own padding on all four sides comes from R.dimen.x45, so every panel sits
        // inside that inset.
        int pad = getResources().getDimensionPixelOffset(R.dimen.x45);
        setPadding(pad,pad,pad,pad);
        // Of the sizes read here, padding19 pads the messages and pad1 is their text size in
        // pixels. emptyIcon1 is the square side of both the empty and failed icons, and failedTX
        // by loadingIcon1 sizes the loading animation.
        int padding19 = getResources().getDimensionPixelOffset(R.dimen.x30);
        int failedIcon = getResources().getDimensionPixelOffset(R.dimen.x76)*3;
        int loadingIcon = getResources().getDimensionPixelOffset(R.dimen.x82)*3;
        int emptyIcon = getResources().getDimensionPixelOffset(R.dimen.x300);
        int emptyTX = getResources().getDimensionPixelOffset(R.dimen.x303);
        int emptyIcon1 = getResources().getDimensionPixelOffset(R.dimen.x360);
        int loadingIcon1 = getResources().getDimensionPixelOffset(R.dimen.x336);
        int failedIcon1 = getResources().getDimensionPixelOffset(R.dimen.x600);
        int emptyTX1 = getResources().getDimensionPixelOffset(R.dimen.x666);
        int failedTX = getResources().getDimensionPixelOffset(R.dimen.x373);
        int pad1 = getResources().getDimensionPixelOffset(R.dimen.x36);
        int pad2 = getResources().getDimensionPixelOffset(R.dimen.x108);
        // 加载信息视图
        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        // MATCH_PARENT plus centre gravity keeps the icon and message in the middle of the
        // overlay; all panels cover the same area, which is why only one is made visible at a
        // time.
        RelativeLayout.LayoutParams loadingLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        loadingLayout.setLayoutParams(loadingLP);
        // Every panel starts GONE, so nothing shows until one of the state methods runs.
        loadingLayout.setVisibility(View.GONE);
        addView(loadingLayout);

        // 无内容视图
        emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams emptyLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(emptyLP);
        emptyLayout.setVisibility(View.GONE);
        // 空布局屏蔽点击事件, 防止误操作
        emptyLayout.setClickable(false);
        addView(emptyLayout);

        // 无内容图标
        emptyImage = new ImageView(context);
        emptyImage.setBackgroundResource(R.drawable.nodata_logo);
        emptyImage.setLayoutParams(new LinearLayout.LayoutParams(emptyIcon1, emptyIcon1));
        emptyLayout.addView(emptyImage);
        emptyImage.setClickable(true);
        // The icon, not the whole panel, is the tap target for retrying.
        emptyImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.reload();
            }
        });
        // 空布局提示信息
        emptyMagView = new TextView(context);
        emptyMagView.setTextColor(ContextCompat.getColor(context,R.color.ting_text_color));
        emptyMagView.setPadding(padding19, padding19, padding19, padding19);
        // pad1 is already in pixels, so COMPLEX_UNIT_PX stops the size being scaled a second time.
        emptyMagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pad1);
        emptyMagView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        emptyMagView.setText("这里什么也没有!");
        emptyLayout.addView(emptyMagView);

        // 加载动画图标
        loadingAniView = new ImageView(context);
        // showLoadingLayout and hideLoadingLayout cast this background to AnimationDrawable, so
        // the resource must be an animation drawable or those casts throw ClassCastException.
        loadingAniView.setBackgroundResource(R.drawable.loading_pb_drawable);
        loadingAniView.setLayoutParams(new LinearLayout.LayoutParams(failedTX,
                loadingIcon1));
        loadingLayout.addView(loadingAniView);
        // 加载提示信息
        loadingMsgView = new TextView(context);
        loadingMsgView.setTextColor(ContextCompat.getColor(context,R.color.ting_text_color));
        loadingMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pad1);
        loadingMsgView.setPadding(padding19, padding19, padding19, padding19);
        loadingMsgView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        loadingLayout.addView(loadingMsgView);

        failedLayout = new LinearLayout(context);
        failedLayout.setBackgroundColor(0x01FFFFFF);
        failedLayout.setOrientation(LinearLayout.VERTICAL);
        failedLayout.setGravity(Gravity.CENTER);
        failedLayout.setLayoutParams(emptyLP);
        failedLayout.setVisibility(View.GONE);
        addView(failedLayout);

        // 失败的图标
        failedIconView = new ImageView(context);
        failedIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY stretches the error image to fill the emptyIcon1-sided square regardless of its
        // aspect ratio.
        failedIconView.setImageResource(R.drawable.load_error);
        failedIconView.setLayoutParams(new LinearLayout.LayoutParams(emptyIcon1,emptyIcon1));
        failedLayout.addView(failedIconView);
        // Setting a click listener also makes the view clickable, so no separate setClickable call
        // is needed here.
        failedIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.reload();
            }
        });
        // 失败的提示信息
        failedMsgView = new TextView(context);
        failedMsgView.setGravity(Gravity.CENTER);
        failedMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pad1);
        failedMsgView.setTextColor(ContextCompat.getColor(context,R.color.ting_text_color));
        // The top padding is doubled to separate the message from the icon above it.
        failedMsgView.setPadding(padding19, padding19 * 2, padding19, padding19);
        failedMsgView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        failedMsgView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        failedLayout.addView(failedMsgView);
    }

    /**
     * Inserting at getChildCount() appends the overlay after the existing children, so it is drawn
     * above them; RelativeLayout.LayoutParams are given whatever the parent's type is.
     */
    public static LoadingUI setup(Activity act, ViewGroup parent,Callback back) {
        LoadingUI b = new LoadingUI(act,back);
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        b.setLayoutParams(lp);
        parent.addView(b, parent.getChildCount());
        return b;
    }

    /**
     * 带有文字效果的显示
     *
     */
    public void setEmptyMsg(String msg) {
        if (emptyMagView != null) {
            emptyMagView.setText(msg);
        }
    }

    /**
     * 显示加载布局和文字
     */
    private void showLoadingLayout(String str) {
        // A null message shows as blank text rather than failing.
        loadingMsgView.setText((str == null ? "" : str));
        // Visibility is only changed when it differs, and the failed and empty panels are hidden
        // so the loading panel is the only one shown.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (failedLayout.getVisibility() == View.VISIBLE) {
            failedLayout.setVisibility(View.GONE);
        }
        if (emptyLayout.getVisibility() == VISIBLE) {
            emptyLayout.setVisibility(GONE);
        }
        AnimationDrawable loadAnim = (AnimationDrawable) loadingAniView.getBackground();
        // Starting only when not running means repeated startLoading calls update the text without
        // restarting the animation.
        if (!loadAnim.isRunning()) {
            loadAnim.start();
        }
    }



    /**
     * 展示这是个啥都没有的页面
     */
    public void emptyData() {
        // Hides the loading and failed panels and shows the empty panel, whose text can be changed
        // through setEmptyMsg.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (failedLayout.getVisibility() == View.VISIBLE) {
            failedLayout.setVisibility(View.GONE);
        }
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏动画的
     */
    private void hideLoadingLayout() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (failedLayout.getVisibility() == View.VISIBLE) {
            failedLayout.setVisibility(View.GONE);
        }
        if (emptyLayout.getVisibility() == VISIBLE) {
            emptyLayout.setVisibility(GONE);
        }

        AnimationDrawable loadAnim = (AnimationDrawable) loadingAniView.getBackground();
        // Stopping the animation here keeps its frames from running while the panel is GONE.
        if (loadAnim.isRunning()) {
            loadAnim.stop();
        }
    }

    /**
     * 显示错误提示视图
     *
     */
    private void showFailedLayout(String str) {
        // A null message falls back to a default tap-to-retry prompt.
        failedMsgView.setText(str == null ? "轻触屏幕重试" : str);
        // Other panels are left as they are; failedLoading hides them first so that only this
        // panel shows.
        failedLayout.setVisibility(View.VISIBLE);
    }

    // 这里的start为开始状态，failed为失败的状态
    public void startLoading(String str) {
        showLoadingLayout(str);
    }

    /**
     * 显示加载失败视图
     *
     */
    public void failedLoading(String str) {
        // Hiding first stops the animation and clears the other panels before the failed panel is
        // shown.
        hideLoadingLayout();
        showFailedLayout(str);
    }

    /**
     * 判断是否失败
     */
    public boolean isFailed() {
        // Stays true from failedLoading until startLoading, emptyData, succeedLoading or
        // resetState hides the failed panel.
        return failedLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 加载成功
     */
    public void succeedLoading() {
        // Success hides all three panels and stops the animation, while the overlay itself stays
        // attached to the parent.
        hideLoadingLayout();
    }

    public void resetState() {
        hideLoadingLayout();
        failedLayout.setVisibility(View.GONE);
    }

    public void setTextColor(int color) {
        textColor = color;
        // All three messages get the new colour, replacing the ting_text_color set in the
        // constructor.
        loadingMsgView.setTextColor(color);
        failedMsgView.setTextColor(color);
        emptyMagView.setTextColor(color);
    }

    /**
     * Implemented by the screen that owns the overlay; reload() runs when the empty or failed icon
     * is tapped.
     */
    public interface Callback {
        void reload();
    }


}
