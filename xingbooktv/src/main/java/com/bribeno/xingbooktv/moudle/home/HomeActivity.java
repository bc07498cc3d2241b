/*
 * Runs the home screen of a TV app: a header row plus server-provided content series in a recycler
 * list, using a disk-cached copy of the last response while fresh data loads. onCreate binds the
 * views and starts a wifi/clock helper that posts updates through ShowHandler. It builds the list
 * through init and starts a remote-control TCP service on a background thread, which reports
 * events back through onReceiveEvent. A remote play event fetches the resource detail, records it
 * in the history database off the main thread, and then opens the player. Lifecycle methods start
 * and stop the UDP helper, and onKeyDown finishes only on a second back press within two seconds.
 */
package com.bribeno.xingbooktv.moudle.home;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.tendcloud.tenddata.TCAgent;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.database.table.Resource;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.rxhttp.utils.StringUtil;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.custom.LoadingUI;
import com.bribeno.xingbooktv.custom.XROnScrollListener;
import com.bribeno.xingbooktv.custom.XRecyclerView;
import com.bribeno.xingbooktv.custom.adpter.FlexAdapter;
import com.bribeno.xingbooktv.custom.bean.Flexible;
import com.bribeno.xingbooktv.custom.bean.FlexibleDetailBean;
import com.bribeno.xingbooktv.custom.bean.FlexibleSeriesBean;
import com.bribeno.xingbooktv.custom.inter.OnFlexibleItemClickListener;
import com.bribeno.xingbooktv.custom.inter.ResourceItemClick;
import com.bribeno.xingbooktv.custom.select.XViewGroup;
import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.bribeno.xingbooktv.moudle.bookplayer.api.DorveTraPlayerApi;
import com.bribeno.xingbooktv.moudle.history.HistoryActivity;
import com.bribeno.xingbooktv.moudle.home.api.HomeApi;
import com.bribeno.xingbooktv.moudle.home.tool.WifiHelper;
import com.bribeno.xingbooktv.moudle.home.ui.HeaderAdapter;
import com.bribeno.xingbooktv.moudle.home.ui.OnHeaderItemClick;
import com.bribeno.xingbooktv.moudle.rank.RankActivity;
import com.bribeno.xingbooktv.moudle.remote.Model.Event;
import com.bribeno.xingbooktv.moudle.remote.NettySerivice;
import com.bribeno.xingbooktv.moudle.remote.RemoteCallback;
import com.bribeno.xingbooktv.moudle.remote.RemoteTcpInterface;
import com.bribeno.xingbooktv.moudle.remote.UdpHelper;
import com.bribeno.xingbooktv.moudle.rxbus.RxBus;
import com.bribeno.xingbooktv.moudle.rxbus.RxEven;
import com.bribeno.xingbooktv.moudle.search.SearchActivity;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.utils.CacheServerResponse;
import com.bribeno.xingbooktv.utils.LogUtil;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;

import java.lang.ref.WeakReference;
import java.net.BindException;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主要界面
 */

public class HomeActivity extends BaseActivity
        implements OnFlexibleItemClickListener, ResourceItemClick, OnHeaderItemClick,RemoteTcpInterface {

    /**
     * Intent extra key: exit() sets it, and onNewIntent finishes the activity when it is true, so
     * other screens can close the home screen by relaunching it.
     */
    private static final String TAG_EXIT="exit";

    /**
     * Created and started once in onCreate, stopped and nulled in onDestroy; it sends time and
     * wifi-state messages to showHandler.
     */
    private WifiHelper wifiHelper;
    /**
     * Created in onCreate, started in onResume when not running, and stopped and nulled in finish
     * or onDestroy.
     */
    private UdpHelper udpHelper;


    /**
     * Back-to-top button: tapping it scrolls to the top and detaches it from the layout, and onTop
     * adds it back when the list is scrolled far enough.
     */
    @BindView(R.id.xvg_back_first)
    XViewGroup backLiner;
    @BindView(R.id.rv_home)
    XRecyclerView homeRecyclerView;
    @BindView(R.id.tv_time)
    TextView timeTextView;
    @BindView(R.id.iv_wifi)
    ImageView wifiImageView;
    @BindView(R.id.rl_main)
    RelativeLayout mainRelativeLayout;


    private HeaderAdapter headAdpter;
    private FlexAdapter flexAdapter;
    /**
     * Parsed series currently shown, also the list the adapter is constructed with; a size of zero
     * is how loadDate and its callbacks decide whether to show the loading UI.
     */
    private List<FlexibleSeriesBean> seriesBeans = new LinkedList<>();
    /**
     * Raw result text of the last cached or loaded response; loadDate compares each new response
     * against it to skip rebuilding identical content.
     */
    private String beanString = "";//  缓存数据
    private LoadingUI loadingUI;
    /**
     * The same name is used to read the cache in init and to write it in saveHome.
     */
    private String cacheFilename = "dorvetra-home";  // 要缓存的文件名字
    private String type = "home";
    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first back
     * press always shows the hint.
     */
    private long mExitTime;
    /**
     * Cover overlay: removed at once unless the launching intent asks for it, otherwise removed
     * 2000 ms after onCreate.
     */
    @BindView(R.id.rl_cover)
    RelativeLayout coverImageView;
    /**
     * Delivers WifiHelper's time and wifi updates to the views on the main thread.
     */
    private Handler showHandler=new ShowHandler(HomeActivity.this);

    /**
     * The back-to-top case posts the scroll so it runs after pending layout work, then detaches
     * the button after 200 ms.
     */
    @OnClick({R.id.xiv_history, R.id.xiv_search, R.id.xiv_me, R.id.xvg_back_first})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xiv_history:
                Intent historyIntent = new Intent(this, HistoryActivity.class);
                startActivity(historyIntent);
                break;
            case R.id.xiv_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.xiv_me:
                UserActivity.doLogin(this);
                break;
            case R.id.xvg_back_first:
                homeRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        homeRecyclerView.scrollToPosition(0);
                    }
                });
                backLiner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onTop re-adds the button only when it is not attached, so detaching it
                        // here keeps that later add valid.
                        mainRelativeLayout.removeView(backLiner);
                    }
                }, 200);
                break;
        }
    }

    /**
     * The first header item opens the rank screen; the other two build an "interface" link with a
     * list endpoint and a title, and hand it to MoreLinkHelper the same way a server-provided link
     * is handled.
     */
    @Override
    public void headerItemClick(int id) {
        switch (id) {
            case R.id.item_book_1:
                Intent rankIntent = new Intent(this, RankActivity.class);
                startActivity(rankIntent);
                break;
            case R.id.item_book_2:
                FlexibleDetailBean flexibleDetailBean = new FlexibleDetailBean();
                flexibleDetailBean.setLinkType("interface");
                flexibleDetailBean.setLinkValue("https://content.example/ottpad/resource/serial/list?resType=book");
                flexibleDetailBean.setName("绘本专辑");
                MoreLinkHelper.getInstance().excuteLinkValue(this, flexibleDetailBean);
                break;
            case R.id.item_book_3:
                FlexibleDetailBean detailBean = new FlexibleDetailBean();
                detailBean.setLinkType("interface");
                detailBean.setLinkValue("https://content.example/ottpad/resource/serial/list?resType=video");
                detailBean.setName("视频专辑");
                MoreLinkHelper.getInstance().excuteLinkValue(this, detailBean);
                break;
        }
    }




    /**
     * Type 2 starts remote playback of event.resId, type 3 forwards event.data over RxBus as a key
     * code, and type 5 posts event.token on RxBus with code 530001. Each of these reports result 0
     * with no payload to the callback. Other types are only logged, and the callback is not
     * called.
     */
    @Override
    public void onReceiveEvent(final Event event,final RemoteCallback remoteCallback) {
         LogUtil.e("XTvDorveTra",":"+event.eventType+"--"+event.data);
         switch (event.eventType){
              case 2:
                  onXbookRecevice(event.data,event.token,event.resId);
                  remoteCallback.onRemoteCallback(0,null);
                  break;
              case 3:
                  RxBus.getInstance().post(new RxEven(RxEven.EVEN_PLAY_KEY_CODE,event.data));
                  remoteCallback.onRemoteCallback(0,null);
                  break;
              case 5:
                  RxBus.getInstance().post(new RxEven(530001,event.token));
                  remoteCallback.onRemoteCallback(0,null);
                  break;
         }
    }

    /**
     * Announces playback start on RxBus and brings this activity to the front by starting it
     * again. It then queues remotePlay on the main-thread executor, so the dialog and request run
     * on the main thread even though events come from the network service.
     */
    public void onXbookRecevice(Object book,String token,String resId){
        RxBus.getInstance().post(new RxEven(RxEven.EVEN_PLAY_START));
        final Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                remotePlay(token,resId);
            }
        });
    }
    /**
     * Shows a progress dialog and requests the resource detail on the IO scheduler, handling the
     * result on the main thread. On success the detail is stamped with the current time and
     * inserted into history on the disk executor. The player is opened 500 ms later with the
     * detail, its id, a remote flag and the token, and an action log records the play.
     */
    private void remotePlay(final String token, final String resId) {
        MoreLinkHelper.getInstance().showDialog(this);
        RxHttpUtils.getInstance().createApi(DorveTraPlayerApi.class)
                .getDetailApi(resId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceDetailBean>>() {
                    @Override
                    protected void onError(String message) {
                        MoreLinkHelper.getInstance().hideDialog();
                        ToastUtils.showToast(XTvApplication.getApplication(), message);
                    }

                    @Override
                    public void onNext(ResponseBean<ResourceDetailBean> retrofitEntity) {
                        final ResourceDetailBean data = retrofitEntity.getResult();
                        MoreLinkHelper.getInstance().hideDialog();
                        if (data == null) {
                            ToastUtils.showToast(XTvApplication.getApplication(), "内容为空");
                            return;
                        }
                        // Stamped before the asynchronous insert so the history record carries the
                        // play time.
                        data.setDate(System.currentTimeMillis());
                        AppExecutors.getInstance().diskIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    XTvApplication.getDataBase().historyDao().insert(data);
                                } catch (SQLiteFullException ex) {
                                    ex.printStackTrace();
                                    TCAgent.onError(HomeActivity.this, ex);
                                }
                            }
                        });

                        // This Handler binds to the main looper, because onNext is observed on the
                        // main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(HomeActivity.this, XEgretActivity.class);
                                intent.putExtra(ExtraKeyConstant.EXTRA_ORID, data.getId());
                                // The detail is passed as a Parcelable, so the cast requires
                                // ResourceDetailBean to implement it.
                                intent.putExtra("com.bribeno.utils.INTENT_SERIALIZABLE_DETALDATA", (Parcelable) data);
                                intent.putExtra("EXTRA_REMOTE",true);
                                intent.putExtra("EXTRA_TOKEN",token);
                                startActivity( intent);
                            }
                        },500);

                        UserActionManager.getInstance().putAliLog(new AliLogBean()
                                .setCurrent(UserActionManager.getRunningActivityName(HomeActivity.this))
                                .setType("PlayDorveTra")
                                .setCurrentId(data.getId())
                                .setOthers("投屏:" + data.getTitle()));
                    }
                });

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Views must be bound before any of the steps below touch them.
        ButterKnife.bind(this);
        // The activity itself is the global focus listener; onDestroy unregisters it.
        mainRelativeLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        if (wifiHelper == null) {
            wifiHelper = new WifiHelper(showHandler, this);
            wifiHelper.run();
        }

        init();

        // When need-cover is false the cover is removed now; when true it is brought to the front
        // over the list and then removed by the 2000 ms delayed task below.
        boolean needCover=getIntent().getBooleanExtra("need-cover", false);
        if (!needCover){
            mainRelativeLayout.removeView(coverImageView);
        }else{
            coverImageView.bringToFront();
        }
        Handler hdr = new Handler();
        hdr.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainRelativeLayout.removeView(coverImageView);
            }
        },2000);

        udpHelper = new UdpHelper();

        // The callback is set before the service starts, so the first events reach this activity.
        // The start runs on its own thread, and a BindException, such as a port already in use, is
        // only printed.
        NettySerivice.getInstance().setRemoteTcpInterface(this);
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
    }
    /**
     * 初始化
     */
    private void init() {

        // The loading UI's retry calls loadDate. The adapter is created before loadDate runs,
        // because its success path calls flexAdapter.clear and refresh.
        loadingUI = LoadingUI.setup(this, mainRelativeLayout, new LoadingUI.Callback() {
            @Override
            public void reload() {
                loadDate();
            }
        });


        homeRecyclerView.addOnScrollListener(new XROnScrollListener() {
            @Override
            public void onBottom() {
                // Asks the adapter for more content when the list reaches its bottom.
                flexAdapter.loadMore();
            }

            @Override
            public void onTop(int lastCount) {
                // A lastCount above 24 shows the back-to-top button, re-adding it if an earlier
                // tap detached it. At 24 or below it is hidden; for example, 30 shows the button
                // and 10 hides it.
                if (lastCount > 24) {
                    if (!ViewCompat.isAttachedToWindow(backLiner)) {
                        mainRelativeLayout.addView(backLiner);
                    }
                    backLiner.setVisibility(View.VISIBLE);
                } else {
                    backLiner.setVisibility(View.GONE);
                }
            }


        });

        homeRecyclerView.setItemAnimator(null);
        // 缓存数据
        boolean isFailure = CacheServerResponse.isCacheDataFailure(this, cacheFilename);
        // The cache is read only when isCacheDataFailure returns false, and the cast assumes the
        // file holds the ResponseBean written by saveHome. Cached content makes the list visible
        // at once, so the network refresh skips the loading UI.
        if (!isFailure) {
            ResponseBean<String> bean = (ResponseBean<String>) CacheServerResponse.readObject(this, cacheFilename);
            if (bean != null) {
                beanString = bean.getResult();
                seriesBeans.addAll(parseNoHeaderJArray(beanString));
                homeRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        // The adapter is built over seriesBeans, and the header is added before the first notify.
        flexAdapter = new FlexAdapter<>(seriesBeans, this ,homeRecyclerView);
        addHeaderView();
        flexAdapter.setFlexibleItemClickListener(this);
        flexAdapter.setOnResourceClick(this);
        flexAdapter.notifyDataChanged();
        loadDate();
    }

    /**
     * 添加头部
     */
    public void addHeaderView() {
        // Each call creates a new header adapter and adds it; loadDate calls this again after
        // flexAdapter.clear(), which keeps the header through a refresh.
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        this.headAdpter = new HeaderAdapter(this, singleLayoutHelper, this);
        flexAdapter.addHead(headAdpter);
    }
    public void getData(String type, AbsAPICallback callback) {
        // The request runs on the IO scheduler, and the callback runs on the main thread.
        RxHttpUtils.getInstance().createApi(HomeApi.class)
                .getHomeData(type)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
    /**
     * 加载数据
     */
    public void loadDate() {
        // The spinner shows and the list hides only when nothing is displayed yet; with cached
        // content the refresh happens without a visible reload.
        if (seriesBeans.size() == 0) {
            loadingUI.startLoading("");
            homeRecyclerView.setVisibility(View.INVISIBLE);
        }
        getData(type, new AbsAPICallback<ResponseBean<String>>() {
            @Override
            protected void onError(String message) {
                // Errors are surfaced only when there is no content to fall back on.
                if (seriesBeans.size() == 0) {
                    loadingUI.failedLoading(message);
                    homeRecyclerView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNext(ResponseBean<String> responseBean) {
                // Only result code 0 counts as success; any other code changes nothing here.
                if (responseBean.getResultCode() == 0) {
                    if (seriesBeans.size() == 0) {
                        loadingUI.succeedLoading();
                        homeRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // Rebuild only when there is no cached text or the new text differs; an equal
                    // response leaves the list and the cache file as they are.
                    if (StringUtil.isNullOrEmpty(beanString) ||
                            !responseBean.getResult().equals(beanString)) {
                        // 加載数据
                        saveHome(responseBean, cacheFilename);
                        // The cache write is queued before beanString changes. For example, with
                        // cached text A a response B saves B and rebuilds the list, while a second
                        // response B does nothing.
                        beanString = responseBean.getResult();
                        // The list is cleared and refilled in place, so the field stays the same
                        // object passed to the adapter at construction.
                        seriesBeans.clear();
                        seriesBeans.addAll(parseNoHeaderJArray(beanString));
                        //  清除
                        flexAdapter.clear();
                        // addHeader
                        addHeaderView();
                        // The order is clear the adapter, re-add the header, then refresh with the
                        // new series.
                        flexAdapter.refresh(seriesBeans);
                        homeRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 把从服务器拉下来的数据保存
     *
     * @param bean
     * @param fileName
     */
    public void saveHome(final ResponseBean<String> bean, final String fileName) {
        // The cache file is written on the disk executor to keep file I/O off the main thread, and
        // only the outcome is logged.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                if (CacheServerResponse.saveObject(HomeActivity.this, fileName, bean)) {
                    LogUtil.v(fileName + "缓存成功");
                } else {
                    LogUtil.v(fileName + "缓存失败");
                }
            }
        });
    }

    @Override
    public void OnFlexibleItemClick(Flexible flexible) {
        // Server-provided items open through the same link handler as the header shortcuts.
        MoreLinkHelper.getInstance().excuteLinkValue(this, flexible);
    }

    /**
     * 资源点击
     *
     * @param bean
     */
    @Override
    public void OnResourceClick(Resource bean) {
        // The fifth argument is passed as an empty string for list clicks.
        MoreLinkHelper.getInstance().excuteResource(this, bean.getResType(), bean.getId(), bean.isSeriesFlag(), "",bean.getTitle());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the focus listener added in onCreate.
        mainRelativeLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroy();
        if (wifiHelper != null) {
            wifiHelper.stop();
            wifiHelper = null;
        }
        // The UDP helper is stopped here only if it is still running, since finish() may already
        // have stopped and nulled it.
        if (udpHelper != null && udpHelper.isRunning()) {
            udpHelper.stop();
            udpHelper = null;
        }
    }

    /**
     * 退出
     */
    public static void exit(Context context) {
        // Relaunches this activity with the exit flag. When the existing instance receives it
        // through onNewIntent, which depends on the activity's launch mode, it finishes itself.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(TAG_EXIT, true);
        context.startActivity(intent);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isExit = intent.getBooleanExtra(TAG_EXIT, false);
            if (isExit) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Stopping UDP here covers both the back-press exit and the exit flag, because both go
        // through finish.
        if (udpHelper != null && udpHelper.isRunning()) {
            udpHelper.stop();
            udpHelper = null;
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-up events are consumed, so only key-down reaches the switch. A back press more than
        // 2000 ms after the last hint shows the hint and records the time; a press within 2000 ms
        // finishes. For example, presses at 10000, 11500 and 12500 ms give hint, finish, and hint
        // again if the activity were still open.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    ToastUtils.showToast(this, "再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                    return true;
                } else {
                    finish();
                    return true;
                }


        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // UDP listening restarts on return only if the helper still exists; finish and onDestroy
        // null it after stopping.
        if (udpHelper != null && !udpHelper.isRunning()) {
            udpHelper.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a destroyed
     * activity in memory. WHAT_UPDATE_TIME carries a WifiAndTime whose time text and icon resource
     * go to the clock and wifi views; other message codes are ignored.
     */
    static public class ShowHandler extends Handler {
        public static final int WHAT_UPDATE_TIME = 1;
        private WeakReference<HomeActivity> ref;

        ShowHandler(HomeActivity act) {
            ref = new WeakReference<>(act);
        }

        @Override
        public void
        handleMessage(Message msg) {
            HomeActivity activity = ref.get();

            switch (msg.what) {
                case WHAT_UPDATE_TIME:
                    WifiHelper.WifiAndTime wifiAndTime=(WifiHelper.WifiAndTime)msg.obj;
                    activity.timeTextView.setText(wifiAndTime.time);
                    activity.wifiImageView.setImageResource(wifiAndTime.wifi_state);
                    break;
            }
        }
    }
}
