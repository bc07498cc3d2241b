/*
 * Keeps one shared loading overlay, a frame animation above an optional line of text, which is
 * attached to one RelativeLayout at a time. Either build overload creates the singleton on first
 * use and then calls setup. setup builds the overlay views once, sized by the Manager UI scale,
 * and moves them onto the given layout, centred and hidden. The show variants set the text, make
 * the overlay visible and start the animation, while hide does the reverse. Call build before
 * isShow, show or hide, because the views stay null until setup gets a non-null layout; release
 * detaches the overlay and drops the singleton.
 */
package com.bribeno.xblibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.common.Manager;

// 支持旋转动画加载条的模式
// 用于无需考虑加载进度的异步服务
// 可指定显示的文本信息
public class XbLoadingBar {
    /**
     * Holds the application context taken in setup; show(int) resolves string resources through
     * it.
     */
    private Context context;

    // 加载显示布局
    private LinearLayout  loadingView;

    /**
     * The layout the overlay is currently added to, or null when it is detached; setup compares
     * the incoming layout against it to decide whether to move the overlay.
     */
    private RelativeLayout mainLayout;
    /**
     * Created once with wrap-content size and CENTER_IN_PARENT, then reused for every layout the
     * overlay is added to.
     */
    private RelativeLayout.LayoutParams mainParams;

    // 动画显示控件
    private ImageView aniView;

    // 加载提示文本显示控件
    private TextView msgView;

    /**
     * Private, so the only instance is the one that build creates.
     */
    private XbLoadingBar(){
        context = null;
        loadingView = null;
        mainLayout = null;
        aniView = null;
        msgView = null;
    }

    /**
     * Shared by both build overloads; release sets it back to null, and the next build then starts
     * from fresh empty fields.
     */
    private static XbLoadingBar instance = null;

    // 获取加载对象
    public static XbLoadingBar build(RelativeLayout mainLayout, Activity act) {
        if (instance == null) {
            instance = new XbLoadingBar();
        }
        // setup runs on every call, so passing a different layout moves the existing overlay
        // there, while passing the same layout only refreshes the stored context.
        instance.setup(mainLayout, act);
        return instance;
    }

    /**
     * The context must be an Activity whenever mainLayout is non-null, because setup casts it to
     * Activity to read the UI scale.
     */
    public static XbLoadingBar build(RelativeLayout mainLayout, Context context) {
        if (instance == null) {
            instance = new XbLoadingBar();
        }
        instance.setup(mainLayout, context);
        return instance;
    }

    /**
     * Needs an earlier build with a non-null layout, since loadingView is null until then.
     */
    public boolean isShow(){
        return (this.loadingView.getVisibility() == View.VISIBLE);
    }

    /**
     * Passes null for both arguments, which detaches the overlay and, because the context is null,
     * clears the singleton.
     */
    public static void release(){
        if(instance != null){
            instance.setup(null, null);
        }
    }

    // 重置加载对象的主显示界面
    private void setup(RelativeLayout mainLayout, Context context){
        if (mainLayout == null) {
            if (this.mainLayout != null) {
                if (this.loadingView != null) {
                    this.mainLayout.removeView(this.loadingView);
                    // 清理前先停止动画
                    AnimationDrawable frameAnim = (AnimationDrawable)this.aniView.getBackground();
                    if(frameAnim != null && frameAnim.isRunning()){
                        frameAnim.stop();
                    }
                }
                this.mainLayout = null;
            }
            // A null layout with a non-null context only detaches the overlay and keeps the views
            // for reuse; only a null context also discards the instance.
            if(context == null){
                instance = null;
            }
        } else {
            // The overlay views are created from the application context, not from the context
            // passed in.
            this.context = context.getApplicationContext();
            // The views are built only once, so the scale read from the first Activity fixes their
            // sizes for later layouts.
            if (this.loadingView == null) {
                // 获取界面缩放比例
                float uiScale = Manager.getInstance(this.context).getUiScale((Activity)context);
                this.loadingView = new LinearLayout(this.context);
                this.loadingView.setOrientation(LinearLayout.VERTICAL);
                this.loadingView.setGravity(Gravity.CENTER);

                // 动画显示控件
                this.aniView = new ImageView(this.context);
                this.aniView.setBackgroundResource(R.drawable.loading_pb_drawable);
                // Sizes are in pixels scaled by uiScale; for example, a scale of 1.5 gives a 270
                // by 270 animation and 52.5 px text.
                LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(
                        (int)(180 * uiScale), (int)(180 * uiScale));
                this.aniView.setLayoutParams(pbParams);
                this.loadingView.addView(this.aniView);

                // 加载提示文本显示控件
                this.msgView = new TextView(this.context);
                this.msgView.setTextColor(0xff18b0ff);
                this.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * uiScale);
                LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                this.msgView.setLayoutParams(msgParams);
                this.loadingView.addView(this.msgView);
            }

            // 重设主显示界面
            if(!mainLayout.equals(this.mainLayout)) {
                if (this.mainLayout != null) {
                    // The overlay has to leave its old parent before it can be added to the new
                    // one.
                    this.mainLayout.removeView(this.loadingView);
                    AnimationDrawable frameAnim = (AnimationDrawable)this.aniView.getBackground();
                    if(frameAnim != null && frameAnim.isRunning()){
                        frameAnim.stop();
                    }
                }
                this.mainLayout = mainLayout;
                // After each move the overlay starts hidden, so the caller must call show to
                // display it.
                this.loadingView.setVisibility(View.GONE);
                if (this.mainParams == null) {
                    this.mainParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    this.mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                this.mainLayout.addView(this.loadingView, this.mainParams);
            }
        }
    }

    // 重置加载对象的主显示界面
    private void setup(RelativeLayout mainLayout, Activity act){
        if (mainLayout == null) {
            if (this.mainLayout != null) {
                if (this.loadingView != null) {
                    this.mainLayout.removeView(this.loadingView);
                    // 清理前先停止动画
                    AnimationDrawable frameAnim = (AnimationDrawable)this.aniView.getBackground();
                    if(frameAnim != null && frameAnim.isRunning()){
                        frameAnim.stop();
                    }
                }
                this.mainLayout = null;
            }
            if(act == null){
                instance = null;
            }
        } else {
            this.context = act.getApplicationContext();
            if (this.loadingView == null) {
                // 获取界面缩放比例
                float uiScale = Manager.getInstance(this.context).getUiScale(act);
                this.loadingView = new LinearLayout(this.context);
                this.loadingView.setOrientation(LinearLayout.VERTICAL);
                this.loadingView.setGravity(Gravity.CENTER);

                // 动画显示控件
                this.aniView = new ImageView(this.context);
                this.aniView.setBackgroundResource(R.drawable.loading_pb_drawable);
                LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(
                        (int)(180 * uiScale), (int)(180 * uiScale));
                this.aniView.setLayoutParams(pbParams);
                this.loadingView.addView(this.aniView);

                // 加载提示文本显示控件
                this.msgView = new TextView(this.context);
                this.msgView.setTextColor(0xff18b0ff);
                this.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * uiScale);
                LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                this.msgView.setLayoutParams(msgParams);
                this.loadingView.addView(this.msgView);
            }

            // 重设主显示界面
            if(!mainLayout.equals(this.mainLayout)) {
                if (this.mainLayout != null) {
                    this.mainLayout.removeView(this.loadingView);
                    AnimationDrawable frameAnim = (AnimationDrawable)this.aniView.getBackground();
                    if(frameAnim != null && frameAnim.isRunning()){
                        frameAnim.stop();
                    }
                }
                this.mainLayout = mainLayout;
                this.loadingView.setVisibility(View.GONE);
                if (this.mainParams == null) {
                    this.mainParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    this.mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                this.mainLayout.addView(this.loadingView, this.mainParams);
            }
        }
    }

    // 显示（不显示提示文本）
    public void show(){
        // Clears any text left by an earlier show call, so only the animation is visible.
        this.msgView.setText("");
        if(this.loadingView.getVisibility() != View.VISIBLE){
            this.loadingView.setVisibility(View.VISIBLE);
        }
        AnimationDrawable frameAnim = (AnimationDrawable)this.aniView.getBackground();
        // The animation is started only when it is not already running, so repeated show calls
        // don't restart it.
        if(!frameAnim.isRunning()) {
            frameAnim.start();
        }
    }

    // 显示（可在加载时自定义提示文本）
    public void show(String msg){
        // A null message is treated like no message and clears the text.
        if(msg != null){
            this.msgView.setText(msg);
        }else {
            this.msgView.setText("");
        }
        if(this.loadingView.getVisibility() != View.VISIBLE){
            this.loadingView.setVisibility(View.VISIBLE);
        }
        AnimationDrawable frameAnim = (AnimationDrawable)this.aniView.getBackground();
        if(!frameAnim.isRunning()) {
            frameAnim.start();
        }
    }

    // 显示（可在加载时自定义提示文本）
    public void show(int id){
        String msg = null;
        // An id of zero or less skips the resource lookup and shows the built-in fallback text; a
        // positive id must name an existing string resource.
        if(id > 0){
            msg = this.context.getResources().getString(id);
        }
        if(msg != null){
            this.msgView.setText(msg);
        }else {
            this.msgView.setText("拼命加载中···");
        }
        if(this.loadingView.getVisibility() != View.VISIBLE){
            this.loadingView.setVisibility(View.VISIBLE);
        }
        AnimationDrawable frameAnim = (AnimationDrawable)this.aniView.getBackground();
        if(!frameAnim.isRunning()) {
            frameAnim.start();
        }
    }

    // 隐藏
    public void hide(){
        // Unlike show, hide never changes the text; the next show call replaces it.
        if(this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.setVisibility(View.GONE);
        }
        AnimationDrawable frameAnim = (AnimationDrawable)this.aniView.getBackground();
        // Stopping the animation here lets the next show call start it again.
        if(frameAnim.isRunning()) {
            frameAnim.stop();
        }
    }
}
