/*
 * Exposes native actions to a page loaded in a WebViewFactory. Methods marked with
 * JavascriptInterface can be called from JavaScript, and answers go back by calling a named page
 * function through callJsFunction. Some calls only start work and park the page's callback name in
 * a field such as loginCallback or chooseImageCallback. BaseWebActivity later invokes the login
 * one when the matching RxBus event arrives and then clears it. The pay, share and sun calls only
 * show a toast.
 */
package com.bribeno.xingbooktv.moudle.web.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvetra.rxhttp.DeviceUuidFactory;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.model.UserInfo;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.commend.Constant;
import com.bribeno.xingbooktv.custom.ShowDialog;
import com.bribeno.xingbooktv.moudle.rxbus.RxBus;
import com.bribeno.xingbooktv.moudle.rxbus.RxEven;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.moudle.web.WebViewActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注入H5的JS方法
 */
public class BaseJsFunction implements JsFunction {
    /**
     * Request code passed to startActivityForResult by chooseImage, so the host activity can tell
     * the album result apart in onActivityResult.
     */
    public static final int REQUEST_CODE_ALBUM = 2001;

    protected Activity activity;
    protected WebViewFactory webView;
    /**
     * Page function to call with "1" when BaseWebActivity sees a purchase event. It is cleared
     * after one use.
     */
    public String mBuyCallback;
    private String mDownloadcallback;
    public boolean buySunVip = false;
    public int mResType;
    private static String TAG = "BaseJsFunction";
    public String chooseImageCallback;
    public String loginCallback;
    protected Gson gson = new Gson();

    /**
     * Guard for openUrlByClient. It is 1 while a scheduled open is pending and 0 otherwise.
     */
    private int delayed = 0;
    public String sunPayCallback;
    private static final String PHOTO_TYPE_FILTER = "image";

    public BaseJsFunction(Activity activity, WebViewFactory webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    @android.webkit.JavascriptInterface
    public void duibaLogin() {
        UserActivity.doLogin(activity);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void login(String callback) {
        UserActivity.doLogin(activity);
        // Stored after starting login. BaseWebActivity calls it with "true" on EVEN_LOGIN_SUC and
        // then sets it to null, so one login answers one request.
        loginCallback = callback;
    }

    @android.webkit.JavascriptInterface
    public void log(String log){
        Gson gson = new Gson();
        // The string must be JSON matching AliLogBean. It is parsed and handed to
        // UserActionManager.
        AliLogBean aliLogBean = gson.fromJson(log,AliLogBean.class);
        UserActionManager.getInstance().putAliLog(aliLogBean);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void refresh() {
        webView.reload();
    }

    @Override
    @android.webkit.JavascriptInterface
    public String getHeadParams() {
        // Returns a JSON object of four string fields: fixed version and clientType values, the
        // channel code and the device UUID.
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("version", "2.0.1");//应用版本
        paramsMap.put("clientType", "6");//应用类型
        paramsMap.put("channelCode", Constant.sChannel);//渠道号
        paramsMap.put("imei", DeviceUuidFactory.getInstance(XTvApplication.getApplication()).getDeviceUuid());//设备号
        JSONObject jsonObject = new JSONObject(paramsMap);
        return jsonObject.toString();
    }

    @Override
    public void exchageVipSuc() {
        // Marks the cached user as VIP in place and posts event 540026 so subscribers can react.
        // getValue must not be null here.
        UserInfo userInfo = UserManger.getInstance().getUserInfo().getValue();
        userInfo.setVipFlag(1);
        RxBus.getInstance().post(new RxEven(540026));
    }

    @Override
    @android.webkit.JavascriptInterface
    public void shareByClient(String data) {
        ToastUtils.showToast(activity, "暂不支持分享");
    }

    @Override
    @android.webkit.JavascriptInterface
    public boolean checkLoginState() {
        return UserManger.getInstance().isLogin();
    }

    @Override
    @android.webkit.JavascriptInterface
    public void setScreen(String data) {
       // Any call that reaches this class throws, so a subclass has to override it to support the
       // call.
       throw new UnsupportedOperationException("setScreen is not implement in BaseJsFunction");
    }

    @Override
    @android.webkit.JavascriptInterface
    public void setWebViewTransParent() {
    }

    @Override
    @android.webkit.JavascriptInterface
    public void openUrlByClient(final String url) {
        if (url == null||url.equals("")) {
            ToastUtils.showToast(activity, "链接错误，请重试...");
            return;
        }
        // Debounces the open. The first call schedules it 500 ms later and sets delayed, and calls
        // arriving before that task resets delayed to 0 are dropped.
        if (delayed <= 0) {
            delayed = 1;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs its task on its own thread, so the intent is started on the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = Uri.parse(url);
                            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();

                            switch (scheme) {
                                default:
                                    // http and https links open inside this app's WebViewActivity.
                                    // Any other scheme, including a missing one mapped to an empty
                                    // string, goes to whatever app handles ACTION_VIEW, with a
                                    // toast if none does.
                                    if ("http".equals(scheme) || "https".equals(scheme)) {
                                        Intent intent = new Intent(activity, WebViewActivity.class);
                                        intent.putExtra(ExtraKeyConstant.EXTRA_VALUE,url);
                                        activity.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            activity.startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            ToastUtils.showToast(activity, "链接错误，请重试...");
                                        }
                                    }
                                    break;
                                // An xbmg link matches this empty case, so nothing is opened and
                                // only the guard is reset.
                                case "xbmg":

                            }
                            delayed = 0;
                        }
                    });
                }

            };
            new Timer().schedule(task, 500);
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void getUserInfo(String callback) {
        Gson gson = new Gson();
        // Serializes the current user object to JSON and passes it as the callback's argument.
        String result = gson.toJson(UserManger.getInstance().getUserInfo().getValue());
        webView.callJsFunction(callback, result);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void pay(String resourceInfo, final String callback) {
        ToastUtils.showToast(XTvApplication.getApplication(), "暂不支持");
    }

    @Override
    @android.webkit.JavascriptInterface
    public void chooseImage(String callback) {
        // Stores the callback and opens an image picker. The result comes back to the activity
        // under REQUEST_CODE_ALBUM.
        chooseImageCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_TYPE_FILTER);
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @JavascriptInterface
    public void sunInitState(String json) {
        ToastUtils.showToast(XTvApplication.getApplication(), "阳光计划,不支持");
    }

    @JavascriptInterface
    public void sunVipPay(String json) {
        ToastUtils.showToast(XTvApplication.getApplication(), "阳光计划,不支持");
    }

    @JavascriptInterface
    public void sunSinglePay(String perpayinfo, String json) {
        ToastUtils.showToast(XTvApplication.getApplication(), "阳光计划,不支持");
    }

    @JavascriptInterface
    public void close() {
        if (null != activity) {
            activity.finish();
        }
    }


    @Override
    @android.webkit.JavascriptInterface
    public void confirm(String string) {
        JsonParser parser = new JsonParser();
        // Expects a JSON object with string fields title, content and callback. A missing field
        // makes get return null, and the call then throws.
        JsonObject json = (JsonObject) parser.parse(string);

        String title = json.get("title").getAsString();
        String content = json.get("content").getAsString();
        final String callback = json.get("callback").getAsString();
        ShowDialog showDialog = new ShowDialog();

        showDialog.show(activity, title, content, "取消", "确定", new ShowDialog.OnBottomClickListener() {
            @Override
            public void positive() {
                // The page's callback receives "1" for the confirm button and "0" for cancel.
                webView.callJsFunction(callback, "1");
            }

            @Override
            public void negtive() {
                webView.callJsFunction(callback, "0");
            }
        }, 2, 1);
    }


}
