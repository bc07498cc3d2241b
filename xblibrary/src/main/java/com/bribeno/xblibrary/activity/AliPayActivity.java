/*
 * Hosts a fullscreen login-and-membership screen: an embedded WebView shows a scan-to-log-in QR
 * code, and after login the user can claim a free membership or start a paid order whose payment
 * status is then polled. Login runs through the page's JavaScript bridge: onPageFinished injects a
 * cached script or extracts the user JSON, getImage shows the QR image, and getUserInfo stores the
 * user in OkHttpClientManager. Network callbacks fill a Message and send it to UIhandle, which
 * does all the resulting view changes on the main thread. The isLoading flag is shared by
 * getFreeVip, alipay, getCodeUrl and pollCheck, so each of them skips its request while it is set.
 */
package com.bribeno.xblibrary.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.QCodeHelper;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.AliOrder;
import com.bribeno.xblibrary.model.AliOrderModel;
import com.bribeno.xblibrary.model.Code;
import com.bribeno.xblibrary.model.CodeUrl;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.VipUser;
import com.bribeno.xblibrary.view.RoundAngleImageView;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付宝支付页面
 */
public class AliPayActivity extends FullscreenBaseActivity implements View.OnFocusChangeListener,
        View.OnClickListener {
    private ImageView xcodeImageView;
    private RoundAngleImageView manView;
    private RoundAngleImageView womenView;
    private RelativeLayout beforeLoginView;
    private LinearLayout afterLoginView;
    private TextView seridTextView;
    private TextView vipDateTextView;
    private LinearLayout freeLayout;
    private WebView mVebView;
    /**
     * Script URL from Cache that is run on the authorization page; it is null when nothing was
     * cached, which only triggers the unstable-network toast.
     */
    private String javascript;
    /**
     * Set when a request starts and cleared in its callback; while set, new free-gift, order, code
     * and poll requests are skipped rather than queued.
     */
    private boolean isLoading = false;
    private RelativeLayout payLayout;
    private Button wxButton;
    private TextView tv_vip_text;
    private TextView tv_free_text;
    private RelativeLayout mainLayout;
    /**
     * Message codes sent to UIhandle; each one selects a branch in handleMessage.
     */
    private final static int START_GET_LOGININFO = 1;
    private final static int START_LOGIN_SUCEESS = 2;
    private final static int Web_LOAD_SUCESS = 3;
    private final static int START_PAY_VIP = 4;
    private final static int PAY_VIP_SUCESS = 5;
    private final static int PAY_VIP_ERROR = 6;
    private final static int GET_CODEURL_SUCESS = 7;
    private final static int GET_CODEURL_ERROR = 8;
    private final static int GET_ALIORDER_SUCESS = 9;
    private final static int GET_ALIORDER_ERROR = 10;
    private UIhandle uIhandle;
    /**
     * Time of the menu press that opened the current two-second counting window; it changes only
     * when a new window starts.
     */
    private long mExitTime;
    private LinearLayout tv_line;
    private ImageView tv_pay_code_image;
    /**
     * Menu presses counted inside the current window; onKeyDown opens the quit dialog once this
     * passes 5.
     */
    private int pressCount = 0;
    /**
     * Read from the launching intent; when true, a VIP-only toast is shown and the back key
     * returns RESULT_OK to the caller.
     */
    private boolean isPay = false;
    /**
     * Set by the GET_ALIORDER_SUCESS branch and sent as the orderId parameter by pollCheck; it
     * stays null until an order has been created.
     */
    private String orderId;
    /**
     * Timer and task that drive pollCheck; timerToPayCallback and a successful poll cancel both
     * and null them, so at most one polling loop runs.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Builds the views, sets up the WebView bridge, then either starts the web login or, when a
     * user is already in memory, goes straight to the login-success animation.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_login);
        // Defaults to false, so the normal screen is shown when the caller did not ask for
        // payment.
        isPay = getIntent().getBooleanExtra("isPay", false);
        bindView();
        javascript = Cache.getInstance(this).getLoginJava();
        if (javascript == null) {
            ToastUitl.showToast(AliPayActivity.this, "当前网络不稳定", Toast.LENGTH_LONG);
        }
        uIhandle = new UIhandle(this);
        freeLayout.setOnFocusChangeListener(this);
        // JavaScript and DOM storage let the login page run, and addJavascriptInterface exposes
        // the @JavascriptInterface methods of this activity to page scripts as window.tv_login.
        mVebView.getSettings().setJavaScriptEnabled(true);
        mVebView.getSettings().setDomStorageEnabled(true);
        mVebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mVebView.addJavascriptInterface(this, "tv_login");
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The authorization page is recognised by having both appid= and redirect_uri= in
                // its URL, and the cached script is loaded on it as a URL.
                if (url.contains("appid=") && url.contains("redirect_uri=")) {

                    view.loadUrl(javascript);
                } else if (url.contains("state=") && url.contains("code=")) {
                    view.loadUrl("javascript:window.tv_login.getUserInfo(" +
                            "document.getElementsByTagName('pre')[0].innerHTML);");
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        };


        mVebView.setWebViewClient(webViewClient);
        wxButton.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        // loadingBar is inherited; it is built over mainLayout and shown or hidden by the handler
        // branches.
        loadingBar = XbLoadingBar.build(mainLayout, AliPayActivity.this);
        // With no user in memory, the QR placeholder spinner starts and the login page loads from
        // a runnable queued on the WebView.
        if (OkHttpClientManager.getInstance(this).user == null) {
            showWebLoading();
            mVebView.post(new Runnable() {
                              @Override
                              public void run() {
                                  mVebView.loadUrl("http://ott.demo.example/zxott/login/index");
                              }
                          }
            );

        } else {
            // The message is handled later on the main thread, so init() below has already chosen
            // the visible panel before setAnimation runs.
            uIhandle.sendEmptyMessage(START_LOGIN_SUCEESS);
        }
        init();
        // Shown after init(), so the hint appears whether or not the user is logged in.
        if (isPay) {
            ToastUitl.showToast(this, "您所观看的内容为VIP专享，请订购后享受VIP服务", Toast.LENGTH_LONG);
        }
    }

    /**
     * @param image 获取网页上二维码图片
     */
    @JavascriptInterface
    public void getImage(final String image) {
        // Page scripts call this on a WebView-owned thread, so view work is moved to the UI
        // thread; values of two characters or fewer are ignored.
        if (image != null && image.length() > 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page supplies only a path, which is appended to a fixed host before the
                    // image is loaded into the QR view, and the spinner is stopped.
                    setBgImageView("https://open.weixin.qq.com" + image, xcodeImageView, false, null);
                    dismissWebLoading();
                }
            });
            // Makes the before-login panel visible once a QR image has arrived.
            uIhandle.sendEmptyMessage(Web_LOAD_SUCESS);
        }
    }

    /**
     * @param jsonStr 获取网页上用户登录信息
     */
    @JavascriptInterface
    public void getUserInfo(String jsonStr) {
        // Also called from page script; the JSON is parsed into a User, and the result becomes the
        // shared user even when the login fails.
        OkHttpClientManager.getInstance(this).user = OkHttpClientManager.GSON.fromJson(jsonStr
                , User.class);
        // Login counts as successful only with a parsed user that has a non-null sid; anything
        // else shows a login-failed toast.
        if (OkHttpClientManager.getInstance(this).user != null && OkHttpClientManager.
                getInstance(this).user.sid != null) {
            // The raw JSON string is cached so a later launch starts with a user, and the sid is
            // reported to the analytics agent as a profile sign-in.
            Cache.getInstance(this).setUser(jsonStr);
            MobclickAgent.onProfileSignIn("weixing", OkHttpClientManager.
                    getInstance(this).user.sid);
            uIhandle.sendEmptyMessage(START_LOGIN_SUCEESS);
        } else {
            ToastUitl.showToast(this, "登录失败", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the WebView and marks the page start for analytics; onPause
        // mirrors both calls.
        if (mVebView != null) {
            mVebView.onResume();
        }
        MobclickAgent.onPageStart("AliPayActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVebView != null) {
            mVebView.onPause();
        }
        MobclickAgent.onPageEnd("AliPayActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 绑定view
     */
    private void bindView() {
        manView = (RoundAngleImageView) findViewById(R.id.tv_user_man);
        womenView = (RoundAngleImageView) findViewById(R.id.tv_user_woman);
        beforeLoginView = (RelativeLayout) findViewById(R.id.tv_before_login);
        afterLoginView = (LinearLayout) findViewById(R.id.tv_after_login);
        xcodeImageView = (ImageView) findViewById(R.id.tv_code_image);
        freeLayout = (LinearLayout) findViewById(R.id.tv_get_vip);
        seridTextView = (TextView) findViewById(R.id.tv_login_serid);
        vipDateTextView = (TextView) findViewById(R.id.tv_vip_date);
        tv_vip_text = (TextView) findViewById(R.id.tv_vip_text);
        tv_free_text = (TextView) findViewById(R.id.tv_free_text);
        tv_line = (LinearLayout) findViewById(R.id.tv_line);
        mVebView = (WebView) findViewById(R.id.webview);
        payLayout = (RelativeLayout) findViewById(R.id.tv_pay_code);
        wxButton = (Button) findViewById(R.id.tv_pay_button);
        tv_pay_code_image = (ImageView) findViewById(R.id.tv_pay_code_image);
        mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
    }

    /**
     * 初始化页面内容
     */
    private void init() {
        // The shared user decides the panel: a user shows the after-login panel and fills it,
        // while no user shows the QR login panel.
        if (OkHttpClientManager.getInstance(this).user != null) {
            beforeLoginView.setVisibility(View.GONE);
            afterLoginView.setVisibility(View.VISIBLE);
            initAfterView();
        } else {
            beforeLoginView.setVisibility(View.VISIBLE);
            afterLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化登录后的页面
     */
    @SuppressLint("SimpleDateFormat")
    private void initAfterView() {
        // Requires a non-null user; init() calls this only in that case.
        seridTextView.setText(OkHttpClientManager.getInstance(this).user.nickName);
        // Expiry times are built with new Date(long), so expiresTime is taken as epoch
        // milliseconds and shown in a year-month-day Chinese pattern.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        // A vipFlag of 0 means no active membership: a null expiry shows the no-VIP string and a
        // past expiry shows the expired message with its date, both in red.
        if (OkHttpClientManager.getInstance(this).user.vipFlag == 0) {
            if (OkHttpClientManager.getInstance(this).user.expiresTime == null) {
                vipDateTextView.setText(getResources().getString(R.string.tv_no_vip));
            } else {
                String expireDate = df.format(new Date(OkHttpClientManager.getInstance(this).user.expiresTime));
                vipDateTextView.setText("你的会员服务已过期\n到期时间：" + expireDate);
            }

            vipDateTextView.setTextColor(getResources().getColor(R.color.red));
        } else if (OkHttpClientManager.getInstance(this).user.expiresTime != null) {
            String expireDate = df.format(new Date(OkHttpClientManager.getInstance(this).user.expiresTime));
            vipDateTextView.setText("您已订购VIP包月\n到期时间：" + expireDate);

            vipDateTextView.setTextColor(getResources().getColor(R.color.white));
        }
        // Once the free gift has been claimed, freeLayout cannot take D-pad focus and shows the
        // claimed label; otherwise it is focusable and takes focus as the default target.
        if (OkHttpClientManager.getInstance(this).user.getFree) {
            freeLayout.setFocusable(false);
            freeLayout.setFocusableInTouchMode(false);
            tv_free_text.setText("已领取");
        } else {
            freeLayout.setFocusable(true);
            freeLayout.setFocusableInTouchMode(true);
            tv_free_text.setText("免费领取");
            freeLayout.requestFocus();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only freeLayout has this listener; on focus both labels are marked selected and the
        // underline gets the key colour, and on losing focus they go back to white.
        if (v == freeLayout) {
            if (hasFocus) {
                tv_free_text.setSelected(true);
                tv_vip_text.setSelected(true);
                tv_line.setBackgroundColor(getResources().getColor(R.color.tv_key_color));
            } else {
                tv_free_text.setSelected(false);
                tv_vip_text.setSelected(false);
                tv_line.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only wxButton and freeLayout get this listener, so any other id means freeLayout. The
        // pay button needs a logged-in user and then starts an order through alipay().
        if (v.getId() == R.id.tv_pay_button) {
            if (OkHttpClientManager.getInstance(this).user == null) {
                ToastUitl.showToast(this, "请先登录，登录后再进行支付", Toast.LENGTH_LONG);
            } else {
                alipay();
            }
        } else {
            // A click on freeLayout requests the free gift.
            getFreeVip();
        }
    }

    /**
     * 登录成功后按性别移动头像并淡出另一个头像
     */
    private void setAnimation(int sex) {
        float beginX;
        final ImageView img;
        final ImageView hideImageView;
        // Sex 1 moves the man avatar by +0.2 of the parent width (1f * 0.2f) and fades the woman
        // avatar; any other value moves the woman avatar by -0.2 and fades the man avatar.
        if (sex == 1) {
            beginX = 1f;
            img = manView;
            hideImageView = womenView;
        } else {
            beginX = -1f;
            img = womenView;
            hideImageView = manView;
        }
        // The user's head image is loaded into the moving avatar only when headUrl is non-empty;
        // otherwise it keeps its default picture.
        if (OkHttpClientManager.getInstance(this).user.headUrl != null && OkHttpClientManager.getInstance(this).user.headUrl.length() > 0) {
            setBgImageView(OkHttpClientManager.getInstance(this).user.headUrl, img, false, null);
        }
        // The horizontal offset is relative to the parent and the vertical offset is zero, so the
        // avatar slides sideways only.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_PARENT, beginX * 0.2f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // fillAfter keeps the avatar at its end position, and the bounce interpolator makes it
        // settle over one second.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new BounceInterpolator());
        img.startAnimation(translateAnimation);
        // The fade also lasts 1000 ms, so it ends together with the slide, and its end listener
        // switches the panels.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade, the other avatar is hidden for good and init() fills in the
                // after-login details.
                beforeLoginView.setVisibility(View.GONE);
                afterLoginView.setVisibility(View.VISIBLE);
                hideImageView.setVisibility(View.INVISIBLE);
                init();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation attaches the fade without calling startAnimation, so it begins when the
        // view is next drawn.
        hideImageView.setAnimation(alphaAnimation);
    }

    /**
     * Clears the cached login, restarts the spinner, reloads the login page and refreshes the
     * panels with init().
     */
    private void quit() {
        // For init() to show the login panel, the shared user must be null after the cache is
        // cleared.
        Cache.getInstance(this).clearLoginInfo(this);
        showWebLoading();
        mVebView.loadUrl("http://ott.demo.example/zxott/login/index");
        init();
    }

    /**
     * Created in onCreate on the main thread, so every message, including those sent from network
     * or timer threads, is handled on the main thread.
     */
    private class UIhandle extends Handler {

        /**
         * The activity is read through a weak reference, and each branch uses the instance
         * returned by ref.get().
         */
        private WeakReference<AliPayActivity> ref;

        UIhandle(AliPayActivity act) {
            ref = new WeakReference<AliPayActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPayActivity activity = ref.get();
            super.handleMessage(msg);
            switch (msg.what) {
                // START_GET_LOGININFO hides the login panel, and Web_LOAD_SUCESS shows it again
                // once the QR image has loaded.
                case START_GET_LOGININFO:
                    activity.beforeLoginView.setVisibility(View.INVISIBLE);
                    break;
                // Needs a non-null shared user; both senders ensure this before sending.
                case START_LOGIN_SUCEESS:
                    activity.setAnimation(OkHttpClientManager.getInstance(activity).user.sex);
                    break;
                case Web_LOAD_SUCESS:
                    activity.beforeLoginView.setVisibility(View.VISIBLE);
                    break;
                // Sent by getFreeVip and getCodeUrl before their requests; each response branch
                // hides the bar again.
                case START_PAY_VIP:
                    activity.loadingBar.show();
                    break;
                // The message holds the refreshed User from the free-gift or payment check; it
                // replaces the shared user, is cached, and the panels are refreshed, which also
                // hides any open payment QR code.
                case PAY_VIP_SUCESS:
                    activity.loadingBar.hide();
                    activity.payLayout.setVisibility(View.INVISIBLE);
                    OkHttpClientManager.getInstance(activity).user = (User) msg.obj;
                    Cache.getInstance(activity).setUser(OkHttpClientManager.getInstance(activity).user);
                    activity.init();
                    break;
                // The message holds either a VipUser for a server-side failure or a String for a
                // network error.
                case PAY_VIP_ERROR:
                    activity.loadingBar.hide();
                    if (msg.obj instanceof VipUser) {
                        VipUser vipUser = (VipUser) msg.obj;
                        // Result code 2 is treated as not logged in: the user is told to log in
                        // and the session is reset through quit().
                        if (vipUser.resultCode == 2) {
                            ToastUitl.showToast(AliPayActivity.this, "请先登录，登录后再进行支付", Toast.LENGTH_LONG);
                            activity.quit();
                        } else {
                            ToastUitl.showToast(AliPayActivity.this, vipUser.resultMsg, Toast.LENGTH_LONG);
                        }
                    } else {
                        ToastUitl.showToast(AliPayActivity.this, msg.obj + "", Toast.LENGTH_LONG);
                    }
                    break;
                // The code URL is rendered as a square QR bitmap with w_500 as both width and
                // height, and polling for the payment result starts right after.
                case GET_CODEURL_SUCESS:
                    activity.loadingBar.hide();
                    CodeUrl codeUrl = (CodeUrl) msg.obj;
                    activity.payLayout.setVisibility(View.VISIBLE);
                    activity.tv_pay_code_image.setImageBitmap(QCodeHelper.createQRImage(codeUrl.code_url
                            , getResources().getDimensionPixelSize(R.dimen.w_500)
                            , getResources().getDimensionPixelSize(R.dimen.w_500)));
                    timerToPayCallback();
                    break;
                case GET_CODEURL_ERROR:
                    activity.loadingBar.hide();
                    ToastUitl.showToast(AliPayActivity.this, String.valueOf(msg.obj), Toast.LENGTH_LONG);
                    break;
                // Only the order id is kept here; pollCheck sends it as its orderId parameter.
                case GET_ALIORDER_SUCESS:
                    activity.loadingBar.hide();
                    AliOrder aliOrder = (AliOrder) msg.obj;
                    AliPayActivity.this.orderId = aliOrder.orderId;
                    break;
                // Shows the server message or network error text, then falls through to default,
                // which only breaks.
                case GET_ALIORDER_ERROR:
                    activity.loadingBar.hide();
                    ToastUitl.showToast(AliPayActivity.this, String.valueOf(msg.obj), Toast.LENGTH_LONG);
                default:
                    break;
            }

        }
    }

    /**
     * 菜单键连按退出登录，返回键关闭支付二维码
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu presses return false without calling super; other keys go to the base class unless
        // the back key closes the payment QR code first.
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // Trace: the first press at time T sets mExitTime to T and pressCount to 0; six more
            // presses within 2000 ms of T raise pressCount to 6, which is more than 5, so the quit
            // dialog opens.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // 如果两次按键时间间隔大于2000毫秒，则重新计数
                mExitTime = System.currentTimeMillis(); // 更新mExitTime
                pressCount = 0;
            } else {

                // Later presses in the same window keep counting, so each one after the sixth
                // opens the dialog again.
                pressCount++;
                if (pressCount > 5) {
                    onQuitPressed();
                }
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                // When the payment QR code is showing, back only hides it and consumes the key.
                if (payLayout.getVisibility() == View.VISIBLE) {
                    payLayout.setVisibility(View.INVISIBLE);
                    return true;
                }
                // When launched for payment, RESULT_OK is set before finishing so the caller can
                // react; the key still goes to super afterwards.
                if (isPay) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 退出
     */
    public void onQuitPressed() {
        // Only the positive button acts, by calling quit(); the negative button just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认退出吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                quit();
                            }
                        }
                )
                .setNegativeButton("返回",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }
                )
                .show();

    }

    /**
     * 免费获取包月
     */
    private void getFreeVip() {
        // One Message is built before the request and filled by whichever callback runs, so it is
        // sent only once.
        if (!isLoading) {
            isLoading = true;
            final Message message = new Message();
            uIhandle.sendEmptyMessage(START_PAY_VIP);
            OkHttpClientManager.getInstance(this).
                    get("http://ott.demo.example/zxott/ott/getFreeGift",
                            null, null,
                            new RpcCallback<VipUser>() {
                                @Override
                                public void onSuccess(VipUser result) {
                                    // Result code 0 sends the inner User for PAY_VIP_SUCESS and
                                    // logs the free-VIP click event; any other code sends the
                                    // whole VipUser so the handler can check resultCode.
                                    if (result.resultCode == 0) {
                                        message.obj = result.result;
                                        message.what = PAY_VIP_SUCESS;
                                        MobclickAgent.onEvent(AliPayActivity.this, "Click_Free_VIP");
                                    } else {
                                        message.obj = result;
                                        message.what = PAY_VIP_ERROR;
                                    }
                                    // The flag is cleared before the message is sent, so a new
                                    // request can start as soon as the response has been handled.
                                    isLoading = false;
                                    uIhandle.sendMessage(message);
                                }

                                @Override
                                public void onError(IOException e, String msg) {
                                    message.obj = msg;
                                    message.what = PAY_VIP_ERROR;
                                    isLoading = false;
                                    uIhandle.sendMessage(message);
                                }
                            }, VipUser.class);
        }

    }

    /**
     * 显示二维码加载动画
     */
    private void showWebLoading() {
        // Clears any animation and image so the animation-list background shows, then starts it.
        xcodeImageView.clearAnimation();
        xcodeImageView.setImageDrawable(null);
        xcodeImageView.setBackgroundResource(R.drawable.loading_pb_drawable);
        AnimationDrawable anim = (AnimationDrawable) xcodeImageView
                .getBackground();
        anim.start();

    }

    /**
     * 二维码加载完成后隐藏加载动画
     */
    private void dismissWebLoading() {
        // The background is reset to the loading drawable, stopped, and then replaced with white
        // so the QR image sits on a plain background.
        xcodeImageView.setBackgroundResource(R.drawable.loading_pb_drawable);
        AnimationDrawable anim = (AnimationDrawable) xcodeImageView
                .getBackground();
        anim.stop();
        xcodeImageView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Returns the base class result unchanged.
     */
    @Override
    public TextView getNoBooks() {
        return super.getNoBooks();
    }

    /**
     * Creates a payment order; on success the handler keeps its orderId. It does not send
     * START_PAY_VIP, so no loading bar is shown while it runs.
     */
    private void alipay() {
        if (!isLoading) {
            isLoading = true;
            final Message message = new Message();
            OkHttpClientManager.getInstance(this).
                    get("http://ott.demo.example/zxott/aliplay/order",
                            null, null,
                            new RpcCallback<AliOrderModel>() {
                                @Override
                                public void onSuccess(AliOrderModel result) {
                                    // Result code 0 sends the AliOrder; code 2 also runs quit() on
                                    // the UI thread, and every non-zero code sends resultMsg as
                                    // the error text.
                                    if (result.resultCode == 0) {
                                        message.obj = result.result;
                                        message.what = GET_ALIORDER_SUCESS;

                                    } else {
                                        if (result.resultCode == 2) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    quit();
                                                }
                                            });
                                        }
                                        message.what = GET_ALIORDER_ERROR;
                                        message.obj = result.resultMsg;
                                    }
                                    isLoading = false;
                                    uIhandle.sendMessage(message);
                                }

                                @Override
                                public void onError(IOException e, String msg) {
                                    isLoading = false;
                                    message.obj = msg;
                                    message.what = GET_ALIORDER_ERROR;
                                    isLoading = false;
                                    uIhandle.sendMessage(message);
                                }
                            }, AliOrderModel.class);
        }
    }

    /**
     * 获取微信支付二维码
     */
    private void getCodeUrl() {
        // Requests the payment code URL with the loading bar shown; GET_CODEURL_SUCESS then draws
        // the QR code and starts polling.
        if (!isLoading) {
            isLoading = true;
            final Message message = new Message();
            uIhandle.sendEmptyMessage(START_PAY_VIP);
            OkHttpClientManager.getInstance(this).
                    get("http://ott.demo.example/zxott/weixin/unifiedorder",
                            null, null,
                            new RpcCallback<Code>() {
                                @Override
                                public void onSuccess(Code result) {
                                    // Same handling of result codes as alipay(): 0 sends the
                                    // CodeUrl, 2 also resets the session, and other codes send
                                    // resultMsg.
                                    if (result.resultCode == 0) {
                                        message.obj = result.result;
                                        message.what = GET_CODEURL_SUCESS;

                                    } else {
                                        if (result.resultCode == 2) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    quit();
                                                }
                                            });
                                        }
                                        message.what = GET_CODEURL_ERROR;
                                        message.obj = result.resultMsg;
                                    }
                                    isLoading = false;
                                    uIhandle.sendMessage(message);
                                }

                                @Override
                                public void onError(IOException e, String msg) {
                                    isLoading = false;
                                    message.obj = msg;
                                    message.what = GET_CODEURL_ERROR;
                                    isLoading = false;
                                    uIhandle.sendMessage(message);
                                }
                            }, Code.class);
        }
    }

    /**
     * 获取支付二维码后间隔3s查询支付结果
     */
    private void timerToPayCallback() {
        // Any earlier task and timer are cancelled first, so a repeated QR request does not start
        // a second polling loop.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The task runs on the Timer's own thread, so pollCheck and its sends to the handler
        // happen off the main thread.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                pollCheck();
            }

        };
        timer = new Timer();
        // First check after 1 ms, then one every 3000 ms until a successful result or a new call
        // cancels it.
        timer.schedule(timerTask, 1, 3000);
    }

    /**
     * 查询支付结果
     */
    private void pollCheck() {
        // A tick that comes while any request is still running is dropped; the next tick three
        // seconds later tries again.
        if (!isLoading) {
            isLoading = true;
            Map<String, Object> param = new HashMap<String, Object>();
            // orderId is whatever the last successful alipay() order stored; it is null if no
            // order has been created.
            param.put("orderId", orderId);
            final Message message = new Message();
            OkHttpClientManager.getInstance(this).
                    get("http://ott.demo.example/zxott/aliplay/orderquery",
                            null, param,
                            new RpcCallback<VipUser>() {
                                @Override
                                public void onSuccess(VipUser result) {
                                    // Only result code 0 acts: the refreshed User goes to the
                                    // handler, the payment event is logged, and the timer is
                                    // stopped. Other codes just wait for the next tick.
                                    if (result.resultCode == 0) {
                                        message.obj = result.result;
                                        message.what = PAY_VIP_SUCESS;
                                        MobclickAgent.onEvent(AliPayActivity.this, "Click_Pay");
                                        uIhandle.sendMessage(message);
                                        if (timerTask != null) {
                                            timerTask.cancel();
                                            timerTask = null;
                                        }
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                    }
                                    isLoading = false;
                                }

                                @Override
                                public void onError(IOException e, String msg) {
                                    // Network errors only clear the flag, so polling carries on at
                                    // the next three-second tick.
                                    isLoading = false;
                                }
                            }, VipUser.class);
        }
    }
}
