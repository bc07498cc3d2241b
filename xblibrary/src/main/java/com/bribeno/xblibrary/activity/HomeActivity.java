/*
 * Runs the TV home screen. A StartView covers the layout until the configured background image
 * settles, and cached home data and config show at once before the server's copy replaces them. A
 * side menu, built from the home items plus a final search entry, follows the content section that
 * has focus. Remote events from NettySerivice reach onReceiveEvent and go to the reader as
 * broadcasts, while SendBroadcastReceiver sends the reader's broadcasts back as Responses. Work
 * from other threads reaches the views through ShowHandler, and the shared state is menuPositin,
 * isLoading and home.
 */
package com.bribeno.xblibrary.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBookManager;
import com.bribeno.xblibrary.adapter.XBHomeAdapter;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.AnimaFactory;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.common.FileUitil;
import com.bribeno.xblibrary.common.LogAsyncTask;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.TimeHelper;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.BaseModel;
import com.bribeno.xblibrary.model.Boot;
import com.bribeno.xblibrary.model.BootModel;
import com.bribeno.xblibrary.model.ConfigModel;
import com.bribeno.xblibrary.model.Home;
import com.bribeno.xblibrary.model.HomeModel;
import com.bribeno.xblibrary.model.VipUser;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.receiver.XbookBroadcastReceiver;
import com.bribeno.xblibrary.remote.Model.Event;
import com.bribeno.xblibrary.remote.Model.Response;
import com.bribeno.xblibrary.remote.NettySerivice;
import com.bribeno.xblibrary.remote.RemoteCallback;
import com.bribeno.xblibrary.remote.RemoteTcpInterface;
import com.bribeno.xblibrary.remote.UdpHelper;
import com.bribeno.xblibrary.view.DelayOnClickListener;
import com.bribeno.xblibrary.view.StartView;
import com.bribeno.xblibrary.view.XBListView;
import com.bribeno.xblibrary.view.XBViewInterface;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.BindException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Serves as the adapter's XBViewInterface callback and as the listener for the menu entries. It
 * also serves as NettySerivice's RemoteTcpInterface.
 */
public class HomeActivity extends FullscreenBaseActivity implements
        XBViewInterface, View.OnClickListener, View.OnFocusChangeListener, RemoteTcpInterface, View.OnTouchListener {
    /**
     * Handles the action "...HomeActivity.SendBroadcastReceiver", registered in
     * registSendBroadcastReceiver. Types 2 to 5 each send a Response whose first argument repeats
     * the event type; type 10 only clears isLoading.
     */
    class SendBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // A missing extra gives 0, which matches no case, so such a broadcast is ignored.
            int eventType = intent.getIntExtra("eventType", 0);

            switch (eventType) {
                case 2:
                    // The send runs on Manager.threadPool, not on the thread onReceive is called
                    // on.
                    Manager.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {

                            Response response = new Response(2, null, 0);
                            NettySerivice.getInstance().sendResponse(response);
                        }
                    });

                    break;

                case 3:
                    Manager.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Case 3 is the only case whose Response carries text: the intent's
                            // "keyEvent" string. It is read inside the runnable from the captured
                            // final intent.
                            String msg = intent.getStringExtra("keyEvent");
                            Response response = new Response(3, msg, 3);
                            NettySerivice.getInstance().sendResponse(response);
                        }
                    });

                    break;
                case 4:
                    Manager.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Response response = new Response(4, null, 2);
                            NettySerivice.getInstance().sendResponse(response);
                        }
                    });

                    break;
                case 5:
                    Manager.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Response response = new Response(5, null, 1);
                            NettySerivice.getInstance().sendResponse(response);
                        }
                    });

                    break;
                case 10:
                    // Clearing the flag lets the next remote push through onXbookRecevice.
                    isLoading = false;
                    break;
            }
        }
    }

    /**
     * Static and filled from Cache in onCreate. It may be null, so every reader checks it before
     * using its pictures or fouceColor.
     */
    public static ConfigModel config = null;
    private XBHomeAdapter xbHomeAdapter;
    /**
     * Time of the last back press, in milliseconds. Starting at 0 means the first back press
     * always shows the exit toast.
     */
    private long mExitTime;
    private RelativeLayout mainLayout;
    private TimeHelper timeHelper;

    private XBListView homeListView;
    private ImageView bgImageView;

    private UdpHelper udpHelper;

    private ScrollView scrollView;

    private LinearLayout linearLayout;

    /**
     * Index into menuTextViews of the highlighted entry. initMenuView resets it to 0 when a
     * rebuilt menu is too short for it.
     */
    private int menuPositin = 0;
    /**
     * Holds one TextView per home item plus the search entry, which is last. Each view's tag is
     * its index as a string.
     */
    private List<TextView> menuTextViews = new LinkedList<TextView>();

    public Home home;

    private SendBroadcastReceiver sendBroadcastReceiver;
    public XbookBroadcastReceiver xbookBroadcastReceiver;

    private StartView startView;

    /**
     * Counted down once, when the background picture is absent, fails, is cancelled or completes.
     * The thread in initStartView waits on it before removing the StartView.
     */
    CountDownLatch countDownLatch = new CountDownLatch(1);

    private ImageView navigationImage;

    /**
     * Built during construction on the main thread, so its messages run on the main looper.
     * Callbacks and other threads use it to touch views.
     */
    private Handler showHandler = new ShowHandler(this);
    /**
     * Set by onXbookRecevice and cleared by remotePlay, onResume and a type-10 broadcast. It drops
     * remote pushes that arrive while one is pending.
     */
    private boolean isLoading = false;

    /**
     * bindView must run first, because every later step uses the fields it fills. Cached home and
     * config are read before initConfig and initView, so content shows before getHomeData answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_home);
        bindView();
        elseBootClick();
        loadingBar = XbLoadingBar.build(mainLayout, this);
        // The no-books view is always added; initView switches it between GONE and VISIBLE.
        mainLayout.addView(getNoBooks());

        xbHomeAdapter = new XBHomeAdapter(this, this);
        homeListView.setAdapter(xbHomeAdapter, scrollView);

        // Both are null until a previous run has cached them. In that case the default images and
        // the no-books view are shown.
        home = Cache.getInstance(this).getHomeData();
        config = Cache.getInstance(this).getConfig();

        initConfig();
        initStartView();

        initView();
        getHomeData();

        udpHelper = new UdpHelper();
        NettySerivice.getInstance().setRemoteTcpInterface(this);
        // The remote server starts on its own thread. A BindException, meaning the port is already
        // in use, is only printed, and the home screen carries on without it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NettySerivice.getInstance().startNettySerivice();
                } catch (BindException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        registSendBroadcastReceiver();
        startTimeTheard();

    }

    /**
     * 初始化各种配置包括背景图，导航图等
     */
    private void initConfig() {

        // A picture string of 5 characters or fewer counts as absent. For example, "" or "a.png"
        // gives the built-in background and counts the latch down at once.
        if (config == null || config.backgroundPicture == null || config.backgroundPicture.length() <= 5) {
            countDownLatch.countDown();
            bgImageView.setImageResource(R.drawable.tv_main_bg);
        } else {
            // Only the three end callbacks count the latch down. The latch therefore opens once
            // loading ends, whether it succeeded, failed or was cancelled.
            setBgImageView(config.backgroundPicture, bgImageView, false, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    bgImageView.setImageResource(R.drawable.tv_main_bg);
                    countDownLatch.countDown();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    countDownLatch.countDown();

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    bgImageView.setImageResource(R.drawable.tv_main_bg);
                    countDownLatch.countDown();
                }
            });
        }


        // Uses the same threshold of more than 5 characters; otherwise the built-in navigation
        // icon is used.
        if (config != null && config.navigationIcon != null && config.navigationIcon.length() > 5) {
            setBgImageView(config.navigationIcon, navigationImage, false, null);
        } else {
            navigationImage.setImageResource(R.drawable.tv_dorvetra_icon_bg);
        }


        // The menu background is loaded as a bitmap and set on the menu's LinearLayout. A failure
        // or cancellation falls back to tv_menu_bg, like a missing value does.
        if (config != null && config.navigationBackgroundPicture != null && config.navigationBackgroundPicture.length() > 5) {
            ImageLoader.getInstance().loadImage(config.navigationBackgroundPicture, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    linearLayout.setBackgroundResource(R.drawable.tv_menu_bg);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    linearLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    linearLayout.setBackgroundResource(R.drawable.tv_menu_bg);
                }
            });
        } else {
            linearLayout.setBackgroundResource(R.drawable.tv_menu_bg);
        }
    }

    /**
     * The StartView fills the whole layout. A plain thread blocks on the latch so the main thread
     * does not wait. Removal comes 800 ms after the latch opens, and the handler then also fetches
     * the boot info.
     */
    private void initStartView() {
        startView = new StartView(this);
        mainLayout.addView(startView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                showHandler.sendEmptyMessageDelayed(ShowHandler.WHAT_REMOVE_STARTVIEW, 800);
            }
        }).start();

    }

    private void elseBootClick() {
        // Set when the activity is launched from a boot image: "linkContent" carries the XBook to
        // open.
        boolean isViewBoot = getIntent().getBooleanExtra("isViewBoot", false);
        if (isViewBoot) {
            XBook book = (XBook) getIntent().getSerializableExtra("linkContent");

            // Type 0 opens PayActivity with startActivity, not with startActivityForResult as
            // XBookManager.excute does for RES_VIP.
            if (book.resType == 0) {
                Intent intent = new Intent(this, PayActivity.class);
                startActivity(intent);
            } else {
                XBookManager.excute(book, this, "OTT//:StartActivity/0/0");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears any guard left by a push whose reader was opened, so pushes are accepted again
        // after returning here.
        isLoading = false;


        // udpHelper is stopped and nulled only on exit or destroy, so here it is only restarted if
        // it stopped by itself.
        if (!udpHelper.isRunning()) {
            udpHelper.start();
        }
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("HomeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * TimeHelper gets showHandler. Its WHAT_UPDATE_TIME messages carry a TimeHelper.WifiAndTime to
     * the adapter's updateTime.
     */
    private void startTimeTheard() {
        timeHelper = new TimeHelper(showHandler, this);
        timeHelper.run();
    }

    private void bindView() {

        scrollView = (ScrollView) findViewById(R.id.tv_home_scrollView);
        mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
        linearLayout = (LinearLayout) findViewById(R.id.tv_menu);
        bgImageView = (ImageView) findViewById(R.id.tv_back_image);
        homeListView = (XBListView) findViewById(R.id.tv_main_LinearLayout);
        navigationImage = (ImageView) findViewById(R.id.tv_navigation_image);
    }


    /**
     * Called from onCreate with cached data and again through WHAT_INIT_VIEW when new data
     * arrives. Each call rebuilds the menu and the adapter's rows.
     */
    private void initView() {
        if (home != null) {
            getNoBooks().setVisibility(View.GONE);
            initMenuView();
            xbHomeAdapter.refreshData(home.items, homeListView);
            xbHomeAdapter.requestFocus();
        } else {
            getNoBooks().setVisibility(View.VISIBLE);
        }
    }

    // -----------------------接口事件---------------------------

    private void getHomeData() {
        // The loading bar shows only when nothing is cached. Otherwise the cached screen stays
        // usable while the request runs.
        if (home == null) {
            loadingBar.show();
        }
        OkHttpClientManager.getInstance(this).get("http://api.reader.example/zxott/ott/index", null, null, new RpcCallback<HomeModel>() {
            @Override
            public void onSuccess(HomeModel result) {
                // A non-zero resultCode is dropped without a message. A success is always cached,
                // but the views are rebuilt only when there was no data or the new Home is not
                // equal to the old one.
                if (result.resultCode == 0) {
                    Cache.getInstance(HomeActivity.this).setHomeData(result.result);
                    if (home == null) {
                        home = result.result;
                        showHandler.sendEmptyMessage(ShowHandler.WHAT_INIT_VIEW);
                    } else {
                        boolean isCache = home.equals(result.result);
                        if (!isCache) {
                            home = result.result;
                            showHandler.sendEmptyMessage(ShowHandler.WHAT_INIT_VIEW);
                        }
                    }
                }
            }

            @Override
            public void onError(IOException e, String msg) {
                // The error text goes through the handler: with no data it replaces the no-books
                // text, otherwise it shows as a toast.
                Message message = new Message();
                message.what = ShowHandler.WHAT_ERROR_MSG;
                message.obj = msg;
                showHandler.sendMessage(message);
            }
        }, HomeModel.class);

    }

    /**
     * Rebuilds the menu from scratch. With 3 items, the entries get tags "0", "1" and "2" and the
     * search entry gets "3", so menuTextViews holds 4 views. linearLayout holds 7 children, since
     * a divider follows each item.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initMenuView() {

        linearLayout.removeAllViews();
        menuTextViews.clear();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) getResources().getDimension(R.dimen.w_26);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.w_26);
        for (int i = 0; i < home.items.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(home.items.get(i).title);
            textView.setTextColor(getResources().getColor(R.color.navigation_text_color));
            textView.setBackgroundColor(0x0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.w_28));
            textView.setGravity(Gravity.CENTER);

            textView.setSelected(true);
            textView.setFocusable(true);
            textView.setOnTouchListener(this);
            textView.setFocusableInTouchMode(true);
            linearLayout.addView(textView, params);
            textView.setTag(i + "");
            textView.setClickable(true);
            textView.setOnFocusChangeListener(this);
            textView.setOnClickListener(new DelayOnClickListener(this));
            menuTextViews.add(textView);

            addLine();

        }

        // 添加收索
        TextView searchView = new TextView(this);
        searchView.setText(getResources().getString(R.string.tv_search));
        searchView.setTextColor(getResources().getColor(R.color.navigation_text_color));
        searchView.setBackgroundColor(0x0);
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.w_28));
        searchView.setGravity(Gravity.CENTER);

        searchView.setSelected(true);
        searchView.setFocusable(true);
        searchView.setOnTouchListener(this);
        searchView.setFocusableInTouchMode(true);
        linearLayout.addView(searchView, params);
        searchView.setTag(menuTextViews.size() + "");
        searchView.setClickable(true);
        searchView.setOnFocusChangeListener(this);

        searchView.setOnClickListener(new DelayOnClickListener(this));
        menuTextViews.add(searchView);

        // Keeps the stored index valid when the new menu is shorter. For example, 5 with a size of
        // 4 becomes 0.
        if (menuPositin >= menuTextViews.size()) {
            menuPositin = 0;
        }
        menuSelectAnimation(menuTextViews.get(menuPositin));

    }

    /**
     * Adds a divider 1 pixel high with w_45 margins on both sides. It takes up a child slot in
     * linearLayout but has no entry in menuTextViews.
     */
    private void addLine() {
        LinearLayout linearLayout1 = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int margin = (int) getResources().getDimension(R.dimen.w_45);
        params.setMargins(margin, 0, margin, 0);
        linearLayout1.setBackgroundResource(R.drawable.tv_line);
        linearLayout.addView(linearLayout1, params);
    }

    /**
     * Only the first push is taken while isLoading is set. It first sends eventType 2 to the
     * reader's RemoteBroadcastReceiver, then opens the reader 300 ms later. The book argument must
     * be a String, because remotePlay is given it by cast.
     */
    public void onXbookRecevice(final Object book, final String token, final String resId) {
        if (!isLoading) {
            isLoading = true;

            Intent intent = new Intent();
            intent.setAction("com.bribeno.xblibrary.activity.EgretReadActivity.RemoteBroadcastReceiver");
            intent.putExtra("eventType", 2);
            sendBroadcast(intent);
            mainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remotePlay((String) book, token, resId);
                }
            }, 300);

        }
    }

    /**
     * Forwards a remote key as eventType 3 with the string under "eventValue". It has no isLoading
     * guard.
     */
    public void onXbookControler(Object keyevent) {
        Intent intent = new Intent();
        intent.setAction("com.bribeno.xblibrary.activity.EgretReadActivity.RemoteBroadcastReceiver");
        intent.putExtra("eventType", 3);
        intent.putExtra("eventValue", (String) keyevent);
        sendBroadcast(intent);

    }

    /**
     * Passes a new token to the reader as eventType 5.
     */
    public void onTokenChange(String token) {
        Intent intent = new Intent();
        intent.setAction("com.bribeno.xblibrary.activity.EgretReadActivity.RemoteBroadcastReceiver");
        intent.putExtra("eventType", 5);
        intent.putExtra("token", token);
        sendBroadcast(intent);
    }

    /**
     * Types 2, 3 and 5 are answered with code 0 right after forwarding, before the reader has
     * acted. Any other type gets no callback.
     */
    @Override
    public void onReceiveEvent(Event event, RemoteCallback remoteCallback) {
        switch (event.eventType) {
            case 2:
                this.onXbookRecevice(event.data, event.token, event.resId);
                remoteCallback.onRemoteCallback(0, null);
                break;

            case 3:
                this.onXbookControler(event.data);
                remoteCallback.onRemoteCallback(0, null);
                break;

            case 5:
                this.onTokenChange(event.token);
                remoteCallback.onRemoteCallback(0, null);
                break;
            default:
                break;
        }
    }

    private void synchroUser(Event event, RemoteCallback remoteCallback) {
        if (event.data == null || event.data.length() < 1) {
            if (OkHttpClientManager.getInstance(this).user == null || OkHttpClientManager.getInstance(this).user.suberId == null) {
                remoteCallback.onRemoteCallback(0, null);
            } else {
                loginAuthorize(remoteCallback);
            }
        } else {
            getUserInfoBySuberId(event.data, remoteCallback);
        }
    }

    private void getUserInfoBySuberId(String suberId, final RemoteCallback remoteCallback) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("suberId", suberId);
        OkHttpClientManager.getInstance(this).get("http://api.reader.example/zxott/login/getUserInfoBySuberId", null, param, new RpcCallback<VipUser>() {
            @Override
            public void onSuccess(VipUser result) {
                if (result.resultCode == 0) {
                    if (result.result.vipFlag != 1 && OkHttpClientManager.getInstance(HomeActivity.this).user != null && OkHttpClientManager.getInstance(HomeActivity.this).user.vipFlag == 1) {
                        loginAuthorize(remoteCallback);
                    } else {
                        remoteCallback.onRemoteCallback(0, null);
                        OkHttpClientManager.getInstance(HomeActivity.this).user = result.result;
                        Cache.getInstance(HomeActivity.this).setUser(OkHttpClientManager.getInstance(HomeActivity.this).user);
                        Intent intent = new Intent("com.bribeno.xblibrary.activity.EgretReadActivity.RemoteBroadcastReceiver");
                        intent.putExtra("eventType", 1);
                        sendBroadcast(intent);
                    }
                } else {
                    remoteCallback.onRemoteCallback(202, null);
                }
            }

            @Override
            public void onError(IOException e, String msg) {
                remoteCallback.onRemoteCallback(202, null);
            }
        }, VipUser.class);


    }

    private void loginAuthorize(final RemoteCallback remoteCallback) {
        OkHttpClientManager.getInstance(HomeActivity.this).get("http://api.reader.example/zxott/login/authorize", null, null, new RpcCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result.resultCode == 0) {
                    remoteCallback.onRemoteCallback(1, OkHttpClientManager.getInstance(HomeActivity.this).user.suberId);
                } else {
                    remoteCallback.onRemoteCallback(202, null);
                }
            }

            @Override
            public void onError(IOException e, String msg) {
                remoteCallback.onRemoteCallback(202, null);
            }
        }, BaseModel.class);
    }

    /**
     * A fouceColor longer than 2 characters, such as "#f00", is passed to Color.parseColor.
     * Otherwise cyan is used, and the entry is zoomed to 1.1.
     */
    private void menuSelectAnimation(View v) {
        if (config != null && config.fouceColor != null && config.fouceColor.length() > 2) {
            ((TextView) v).setTextColor(Color.parseColor(config.fouceColor));
        } else {
            ((TextView) v).setTextColor(getResources().getColor(R.color.cyan));
        }
        AnimaFactory.zoomInView(v, 1.1f);

    }

    /**
     * Undoes menuSelectAnimation: the text turns white and the zoom to 1.1 is reversed.
     */
    private void menuOutSelectAnimation(View v) {
        ((TextView) v).setTextColor(0xffffffff);
        AnimaFactory.zoomOutView(v, 1.1f);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The login button gets a tinted tv_mine_normal background and scrolls the page to the top
        // when focused. It is tinted white when focus leaves.
        if (v.getId() == R.id.tv_login_button) {
            if (hasFocus) {
                scrollView.smoothScrollTo(0, 0);
                if (config != null && config.fouceColor != null && config.fouceColor.length() > 2) {
                    v.setBackground(tintDrawable(ContextCompat.getDrawable(this, R.drawable.tv_mine_normal),
                            ColorStateList.valueOf(Color.parseColor(config.fouceColor))));
                } else {
                    v.setBackground(tintDrawable(ContextCompat.getDrawable(this, R.drawable.tv_mine_normal),
                            ColorStateList.valueOf(getResources().getColor(R.color.tv_key_color))));
                }
            } else {
                v.setBackground(tintDrawable(ContextCompat.getDrawable(this, R.drawable.tv_mine_normal),
                        ColorStateList.valueOf(0xffffffff)));
            }
        } else {
            // Any other view is taken as a menu entry whose tag is its index. Losing focus changes
            // nothing, so the highlight stays on the last menu entry while focus moves into the
            // content.
            int position = Integer.parseInt(String.valueOf(v.getTag()));
            if (hasFocus) {

                if (menuPositin >= 0 && menuPositin < menuTextViews.size()) {
                    menuOutSelectAnimation(menuTextViews.get(menuPositin));
                }
                menuPositin = position;
                menuSelectAnimation(menuTextViews.get(position));
            }
        }
    }

    /**
     * DrawableCompat.wrap makes the tint list apply on older platform versions too. The wrapped
     * drawable is the one to set.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTintList(wrappedDrawable, colors);

        return wrappedDrawable;
    }

    /**
     * A tapped book records the row's itemid and opens through XBookManager.excute, with an origin
     * from getOrgin. Without a book, type 1 opens history and type 2 opens subscriptions; other
     * types are ignored.
     */
    @Override
    public void pageViewClick(int type, XBook book, int itemid, View view) {
        if (book != null) {
            book.itemid = itemid;
            XBookManager.excute(book, this, getOrgin("MainActivity", view));
        } else {
            switch (type) {
                case 1://播放历史
                    Intent intent = new Intent(this, HistoryActivity.class);
                    startActivity(intent);
                    break;
                case 2://我的收藏
                    Intent intent1 = new Intent(this, SubscriptionActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    }

    /**
     * Opens ClassifyActivity for a row title. The id and title go under the keys
     * "ClassifyActivity.CLASSIFY_ITEMID" and "ClassifyActivity.CLASSIFY_TITLE".
     */
    @Override
    public void titleViewClick(int id, String title) {
        Intent intent = new Intent(this, ClassifyActivity.class);
        intent.putExtra("ClassifyActivity.CLASSIFY_TITLE", title);
        intent.putExtra("ClassifyActivity.CLASSIFY_ITEMID", id);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On release, the touched entry is highlighted and the old one unhighlighted before
        // menuPositin moves. performClick then runs onClick for the entry.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            menuSelectAnimation(menuTextViews.get(Integer.parseInt((String) v.getTag())));
            if (menuPositin >= 0 && menuPositin < menuTextViews.size()) {
                menuOutSelectAnimation(menuTextViews.get(menuPositin));
            }

            menuPositin = Integer.parseInt((String) v.getTag());
            v.performClick();
        }
        // Returns false so the view's own touch handling still runs.
        return false;
    }

    /**
     * Called by the adapter when content focus moves to section postion. It scrolls if needed,
     * then moves the menu highlight there unless it is already there.
     */
    @Override
    public void changeFocusIndex(int postion, View view) {
        matchListView(view);
        if (postion != menuPositin) {
            menuSelectAnimation(menuTextViews.get(postion));
            if (menuPositin >= 0 && menuPositin < menuTextViews.size()) {
                menuOutSelectAnimation(menuTextViews.get(menuPositin));
            }
            menuPositin = postion;
        }
    }

    @Override
    public void onClick(View v) {
        // The last index is the search entry. With 3 items, tag "3" equals size - 1 = 3 and opens
        // SearchActivity. Any smaller index logs that item's title and scrolls the list to its
        // section.
        int postion = Integer.parseInt(String.valueOf(v.getTag()));
        if (postion == menuTextViews.size() - 1) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            new LogAsyncTask(this).execute("LOG_NAVIGATE", "收索");
        } else {
            new LogAsyncTask(this).execute("LOG_NAVIGATE", home.items.get(postion).title);
            homeListView.setSelection(postion);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back presses within 2000 ms of the last one exit. For example, presses at 10000 ms
            // and 11500 ms differ by 1500, so the second exits. A gap of 2500 would only show the
            // toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUitl.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
                mExitTime = System.currentTimeMillis();

            } else {
                if (udpHelper != null && udpHelper.isRunning()) {
                    udpHelper.stop();
                    udpHelper = null;
                }

                exit();
            }
            // Back is always consumed here, so super never sees it.
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // OK or Enter while no home data has loaded retries the fetch, as the error text from
            // WHAT_ERROR_MSG asks the user to do. The key still goes to super.
            if (home == null) {
                getHomeData();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void matchListView(View view) {
        // The limit is the value from Manager.getScreenWidth. If that value is 1080 and the
        // focused view's visible bottom is 1065, then 1065 > 1060 and the page scrolls down by 100
        // after 100 ms.
        int h = Manager.getInstance(this).getScreenWidth(this);
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        if (rect.bottom > h - 20) {
            scrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollBy(0, 100);
                }
            }, 100);

        } else if (rect.top < 10) {
            // A view whose top is above 10 pixels scrolls the page up by 40 at once.
            scrollView.smoothScrollBy(0, -40);
        }
    }

    /**
     * Compares the server's boot info with the cached Boot. A new boot is downloaded when none is
     * cached, a missing one clears the cache and file, and a changed one replaces the old image.
     * An equal one is downloaded again only if its file is gone. Errors are ignored.
     */
    private void getBootInfo() {
        OkHttpClientManager.getInstance(this).get("http://api.reader.example/zxott/ott/boot", null, null, new RpcCallback<BootModel>() {
            @Override
            public void onSuccess(BootModel bootModel) {
                if (bootModel.resultCode == 0) {
                    Boot boot = Cache.getInstance(HomeActivity.this).getBootInfo();
                    if (boot == null) {
                        if (bootModel.result != null) {
                            loadBootImage(bootModel.result);
                        }
                    } else if (bootModel.result == null) {
                        clearBootImage(boot.imgUrl);
                        Cache.getInstance(HomeActivity.this).setBootInfo(null);
                    } else if (!bootModel.result.toString().equalsIgnoreCase(boot.toString())) {
                        clearBootImage(boot.imgUrl);
                        loadBootImage(bootModel.result);
                    } else {
                        // The file name is the text after the last '/'; for example,
                        // "a/b/boot.png" gives "boot.png" under Constant.CACHE_PATH.
                        String filename = bootModel.result.imgUrl.substring(bootModel.result.imgUrl.lastIndexOf('/') + 1);
                        File f = new File(Constant.CACHE_PATH + filename);
                        if (!f.exists()) {
                            loadBootImage(bootModel.result);
                        }
                    }
                }
            }

            @Override
            public void onError(IOException e, String msg) {

            }
        }, BootModel.class);
    }

    /**
     * 加载开机图片
     */
    private void loadBootImage(final Boot boot) {
        // Nothing happens on failure or cancellation, so the cached Boot stays as it was until a
        // download completes.
        ImageLoader.getInstance().loadImage(boot.imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The Boot is cached only after the image has arrived. The bitmap is then saved by
                // its file name, the same name that getBootInfo checks under Constant.CACHE_PATH.
                Cache.getInstance(HomeActivity.this).setBootInfo(boot);
                String filename = boot.imgUrl.substring(boot.imgUrl.lastIndexOf('/') + 1);
                FileUitil.saveBitmap(filename, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 清楚老的开机图片
     */
    private void clearBootImage(String url) {
        // Drops the URL from the image loader's disk cache, then deletes the local copy named by
        // the URL's last path segment.
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
        ImageLoader.getInstance().getDiskCache().remove(url);
        String filename = url.substring(url.lastIndexOf('/') + 1);
        File f = new File(Constant.CACHE_PATH + filename);
        if (f.exists()) {
            f.delete();
        }

    }

    private void remotePlay(String orid, String token, String resId) {
        Intent intent = new Intent(this, EgretReadActivity.class);
        intent.putExtra("orgin", "OTT://app/0/0");
        // The reader gets an XBook built from the pushed string, plus the pushed token and resId
        // and the current user.
        intent.putExtra("xbook", new XBook(orid));
        intent.putExtra("token", token);
        intent.putExtra("resId", resId);
        intent.putExtra("user", OkHttpClientManager.getInstance(this).user);
        startActivity(intent);
        // Cleared right after the start, so the isLoading guard covers only the 300 ms between the
        // push and the reader opening.
        isLoading = false;

    }


    @Override
    protected void onDestroy() {

        // Each reference is nulled after it is released, so a repeat of these steps does nothing.
        if (sendBroadcastReceiver != null) {
            unregisterReceiver(sendBroadcastReceiver);
            sendBroadcastReceiver = null;
        }

        if (xbookBroadcastReceiver != null) {
            unregisterReceiver(xbookBroadcastReceiver);
            xbookBroadcastReceiver = null;
        }
        if (udpHelper != null && udpHelper.isRunning()) {
            udpHelper.stop();
            udpHelper = null;
        }
        if (timeHelper != null) {
            timeHelper.stop();
            timeHelper = null;
        }

        Manager.getInstance(this).getDatabaseHelper().close();

        super.onDestroy();
    }

    /**
     * Two receivers are registered. This activity's own receiver takes replies for the remote, and
     * an XbookBroadcastReceiver bound to this activity takes
     * "com.bribeno.xblibrary.XbookBroadcastReceiver". Both are unregistered in onDestroy.
     */
    private void registSendBroadcastReceiver() {
        sendBroadcastReceiver = new SendBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bribeno.xblibrary.activity.HomeActivity.SendBroadcastReceiver");
        registerReceiver(sendBroadcastReceiver, intentFilter);

        IntentFilter xbookFilter = new IntentFilter();
        xbookFilter.addAction("com.bribeno.xblibrary.XbookBroadcastReceiver");
        xbookBroadcastReceiver = new XbookBroadcastReceiver(this);
        registerReceiver(xbookBroadcastReceiver, xbookFilter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window regains focus, for example after returning from the reader, the
        // adapter refreshes its history on Manager.threadPool. It gets showHandler, whose
        // WHAT_UPDATE_HISTORY case passes a String to updateHistory.
        if (hasFocus) {
            Manager.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    xbHomeAdapter.setHistoryTextView(showHandler);
                }
            });
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Runs on the main looper. Some cases reach the activity through the weak reference and others
     * through the outer instance's fields.
     */
    @SuppressLint("HandlerLeak")
    public class ShowHandler extends Handler {

        /* 初始化视图 */
        static final int WHAT_INIT_VIEW = 0x01;
        /* 报错更新提示 */
        static final int WHAT_ERROR_MSG = 0x02;
        /* tcppush播放*/
        static final int WHAT_TCPPLAY_START = 0x03;
        /* tcppush播放成功*/
        static final int WHAT_TCPPLAY_SUCESS = 0x04;
        /* 更新时间*/
        public static final int WHAT_UPDATE_TIME = 0x05;
        /* tcppush播放错误*/
        static final int WHAT_TCPPLAY_ERROR = 0x06;
        /* 更新记录*/
        public static final int WHAT_UPDATE_HISTORY = 0x07;
        /* 移除开始界面*/
        public static final int WHAT_REMOVE_STARTVIEW = 0x08;

        private WeakReference<HomeActivity> ref;

        ShowHandler(HomeActivity act) {
            ref = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            HomeActivity activity = ref.get();
            switch (msg.what) {
                case WHAT_INIT_VIEW:
                    // Hides the loader and rebuilds the menu and rows from the current home.
                    loadingBar.hide();
                    initView();
                    break;
                case WHAT_ERROR_MSG:
                    // With no data, the no-books view shows the network-error text, which asks for
                    // OK. onKeyDown then retries. With data, only a toast appears.
                    if (home == null) {
                        loadingBar.hide();
                        getNoBooks().setText("网络异常，按OK键刷新！");
                    } else {
                        ToastUitl.showToast(activity, String.valueOf(msg.obj), Toast.LENGTH_LONG);
                    }

                    break;
                case WHAT_TCPPLAY_START:
                    activity.loadingBar.show();
                    break;
                case WHAT_TCPPLAY_SUCESS:
                    // exitToHome runs first, then the book from msg.obj opens with the fixed
                    // remote origin.
                    exitToHome();
                    XBookManager.excute((XBook) msg.obj, activity, "OTT://app/0/0");
                    break;
                case WHAT_TCPPLAY_ERROR:
                    activity.loadingBar.hide();
                    break;
                case WHAT_UPDATE_TIME:
                    activity.xbHomeAdapter.updateTime((TimeHelper.WifiAndTime) msg.obj);
                    break;
                case WHAT_UPDATE_HISTORY:
                    activity.xbHomeAdapter.updateHistory((String) msg.obj);
                    break;
                case WHAT_REMOVE_STARTVIEW:
                    // The boot info is fetched only after the StartView has been removed.
                    if (startView != null) {
                        mainLayout.removeView(startView);
                    }
                    getBootInfo();
                    break;

            }
        }
    }
}
