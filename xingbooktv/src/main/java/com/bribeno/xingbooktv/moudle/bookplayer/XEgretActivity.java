/*
 * Hosts the Egret game engine as a full-screen TV player for one picture book and connects it to
 * login, VIP and series-purchase checks, player settings and a paired phone remote. onCreate reads
 * the book detail from the intent, then builds the engine from getGameOptions and registers two
 * runtime interfaces. Through "runEventListener" the game reports the names of its own key, permit
 * and setting interfaces, and the activity stores them. Game events on "eventListener" then drive
 * loading, paywall and end-of-book handling. D-pad keys, the Menu key and RxBus remote codes
 * become JSON control messages sent to the stored key interface, while isPaying keeps payment
 * flows from overlapping and isNextReject throttles page turns.
 */
package com.bribeno.xingbooktv.moudle.bookplayer;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.dorvetra.api.XPay;
import com.dorvetra.api.XPayCallback;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.database.table.ResourceSeriesBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.model.UserInfo;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.rxhttp.utils.StorageUtils;
import com.dorvetra.rxhttp.utils.StringUtil;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.commend.Constant;
import com.bribeno.xingbooktv.moudle.bookplayer.api.DorveTraPlayerApi;
import com.bribeno.xingbooktv.moudle.bookplayer.bean.EgretEvent;
import com.bribeno.xingbooktv.moudle.bookplayer.bean.EgretInterfaceModel;
import com.bribeno.xingbooktv.moudle.bookplayer.commend.DorvetraSettingsManger;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.BookLoadingPage;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.BuyDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.GameLoadingView;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.LoadingDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.PauseDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.SettingDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.VipDialog;
import com.bribeno.xingbooktv.moudle.remote.Model.Response;
import com.bribeno.xingbooktv.moudle.remote.NettySerivice;
import com.bribeno.xingbooktv.moudle.resource.api.ResourceApi;
import com.bribeno.xingbooktv.moudle.rxbus.RxBus;
import com.bribeno.xingbooktv.moudle.rxbus.RxEven;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.utils.AppUtils;
import com.bribeno.xingbooktv.utils.LimitUtils;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;
import com.bribeno.xingbooktv.utils.XbUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class XEgretActivity extends BaseActivity implements XPayCallback {

    /**
     * Read only when EXTRA_REMOTE is true; otherwise the token comes from the book detail, as
     * chosen in getToken.
     */
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    public static final String EXTRA_REMOTE = "EXTRA_REMOTE";
    /**
     * Shared by every JSON step here: parsing the runEventListener handshake, serialising
     * EgretEvent control messages and saving the settings map. The date format only affects Date
     * fields.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    private static final String EGRET_ROOT = "egret-game";
    /**
     * Passed to the engine as the publishZip option, and used by setLoaderUrl as the loader URL in
     * its default case.
     */
    private static final String EGRET_PUBLISH_ZIP = "game_code_171124182515.zip";
    /**
     * egretRoot, gameId, loaderUrl and updateUrl must be set in initEgret before getGameOptions
     * reads them into the engine options.
     */
    private String egretRoot;
    private String loaderUrl;
    private String updateUrl;
    private String gameId;
    private EgretGameEngine gameEngine;
    /**
     * Set from the intent in remote mode or by RxBus event 530001, but getToken returns it only
     * while isRemote is true.
     */
    private String token;
    private LiveData<UserInfo> mUserInfo;
    private static final int REQUEST_LOGIN = 1;
    /**
     * Built in onCreate on the main thread, so its messages, including the delayed page-turn
     * unlock and the loading dismissal, run on the main thread.
     */
    private ControlHandle controlHandle;
    protected Subscription rxSubscription;

    private SettingDialog settingDialog;
    /**
     * Guards needPay so one payment flow runs at a time. Set in needPay and cleared by every
     * dialog cancel, pay callback and matching activity result; while set, further NEED_PAY events
     * are ignored.
     */
    private boolean isPaying = false;


    private RelativeLayout mainLayout;

    private LoadingDialog loadingDialog;
    private ResourceDetailBean resourceDetailBean;
    /**
     * Toggled by pauseNoView and resume; the Enter and D-pad centre keys read it to choose between
     * them.
     */
    private boolean isPause = false;
    private VipDialog vipDialog;
    /**
     * Set only once game_engine_init has returned; onPause and finish skip engine calls until
     * then.
     */
    private boolean engineInited = false;
    private boolean isRemote = false;
    private PauseDialog pauseDialog;
    /**
     * Measures reading time: setStartReadTime marks a start, and addTime on pause or onPause adds
     * the elapsed span.
     */
    private LimitUtils limitUtils = new LimitUtils();
    /**
     * Created when a series purchase starts in buy and reported to TCAgent when OnPaySucess
     * arrives.
     */
    private Order order;
    private XPay pay;
    /**
     * Time of the last Back press; a second press within 2000 ms of it leaves the player.
     */
    private long mExitTime;
    private String mSorid;
    /**
     * Throttle for page turns: true for 500 ms after a D-pad or remote page key has been
     * forwarded, during which further ones are dropped.
     */
    private boolean isNextReject = false;
    /**
     * These three interface names arrive from the game through runEventListener and stay null
     * until then; handleKeyEvent, setVipState and setSetting skip their engine call while their
     * name is null.
     */
    private String keyEventFunction;
    private String permitInterfaceName;
    private String settingInterfaceName;
    private static final int REQUEST_VIP = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //获取上个页面传递过来的详情数据
        resourceDetailBean = getIntent().getParcelableExtra("com.bribeno.utils.INTENT_SERIALIZABLE_DETALDATA");
        mSorid = getIntent().getStringExtra(ExtraKeyConstant.EXTRA_SORID);
        isRemote = getIntent().getBooleanExtra(EXTRA_REMOTE,false);
        if(isRemote){
            token = getIntent().getStringExtra(EXTRA_TOKEN);
        }
        //新建loadingdailog
        loadingDialog = new LoadingDialog(this);
        // Cancelling the loading dialog, for example with Back, closes the whole player rather
        // than leaving a blank engine view.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                if(loadingDialog!=null){
                    loadingDialog.dismissDestory();
                    finish();
                }
            }
        });
        loadingDialog.show();

        controlHandle = new ControlHandle();
        // Created before any payment can start; onActivityResult forwards unrelated results to it.
        pay = XPay.getPayApiInstance(this);
        //初始化egret
        initEgret();
        //初始化监听
        initListen();
    }

    /**
     * Reloads the book detail for the given id and replaces resourceDetailBean with the response,
     * so isNeedPay then sees the fresh pay and buy flags. It then sends the permit JSON, adding
     * the token only if payment is still needed. Network errors are ignored, leaving the old
     * detail in place.
     */
    public void updateData(String orid) {
        RxHttpUtils.getInstance().createApi(DorveTraPlayerApi.class).getDetailApi(orid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceDetailBean>>() {
                    @Override
                    protected void onError(String errorMsg) {

                    }

                    @Override
                    public void onNext(ResponseBean<ResourceDetailBean> retrofitEntity) {
                        resourceDetailBean = retrofitEntity.getResult();
                        HashMap<String, String> objectObjectHashMap = new HashMap<>();
                        objectObjectHashMap.put("permit", "true");
                        if (isNeedPay()) {
                            objectObjectHashMap.put("token", getToken());
                        }
                        setVipState(new JSONObject(objectObjectHashMap).toString());
                    }
                });


    }

    private String getToken() {
        // Example: a remote session returns the token from the intent or from RxBus event 530001;
        // a local session returns the detail's token, or "" when there is no detail.
        return isRemote ? token:(resourceDetailBean == null ? "" : resourceDetailBean.getToken());
    }



    /**
     * The engine needs its options and loading view before game_engine_init, and its view exists
     * only after init. Both runtime interfaces are registered last, once the engine object is
     * live.
     */
    private void initEgret() {
        egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();
        // Sent as egret.runtime.gameId in the engine options.
        gameId = "local";
        // Type 1 selects the remote update manifest as the loader URL and leaves updateUrl empty.
        setLoaderUrl(1);
        gameEngine = new EgretGameEngine();
        HashMap<String, Object> options = getGameOptions();
        gameEngine.game_engine_set_options(options);

        gameEngine.game_engine_set_loading_view(new GameLoadingView(this));

        gameEngine.game_engine_init(this);
        engineInited = true;
        View gameEngineView = gameEngine.game_engine_get_view();
        setContentView(gameEngineView);
        registEvent();
        setEventListener();

    }


    /**
     * Callback shape registered with setRuntimeInterface; the engine calls it with the string
     * message the game sent to that name.
     */
    private interface IRuntimeInterface {
        void callback(String message);
    }

    private void setInterfaces() {
        // Answers any message on "RuntimeInterface" by sending a fixed text to the game's
        // "EgretInterface"; the incoming message is not read.
        gameEngine.setRuntimeInterface("RuntimeInterface", new IRuntimeInterface() {

            @Override
            public void callback(String message) {
                gameEngine.callEgretInterface("EgretInterface", "A message from runtime");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN || REQUEST_VIP == requestCode) {
            isPaying = false;
        } else {
            if (requestCode == 11) {
                isPaying = false;
            }
            pay.callback(requestCode, resultCode, data);
        }
    }

    @Override
    public void OnPaySucess(String gameId) {
        isPaying = false;
        resourceDetailBean.setBuyFlag(true);
        if (gameId != null && UserManger.getInstance().getIPCUserInfo() != null) {
            TCAgent.onOrderPaySucc(UserManger.getInstance().getIPCUserInfo().getSuberId(), Constant.sChannel, order);
        }


        HashMap<String, String> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("permit", "true");
        if (isNeedPay()) {
            objectObjectHashMap.put("token", getToken());
        }
        setVipState(new JSONObject(objectObjectHashMap).toString());

    }

    @Override
    public void OnPayError(String gameId) {
        // The argument is shown as the toast text, and clearing isPaying lets the next NEED_PAY
        // event start a new flow.
        ToastUtils.showToast(XEgretActivity.this, gameId);
        isPaying = false;
    }


    @SuppressLint("DefaultLocale")
    private HashMap<String, Object> getGameOptions() {
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("egret.runtime.egretRoot", egretRoot);
        options.put("egret.runtime.gameId", gameId);
        options.put("egret.runtime.loaderUrl", loaderUrl);
        options.put("egret.runtime.publishZip", EGRET_PUBLISH_ZIP);
        options.put("egret.runtime.updateUrl", updateUrl);
        options.put("m", "tv");
        options.put("q", 1);
        //分辨率
        final WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        if (AppUtils.getTotalMemory(this) > 1280) {
            options.put("screen", String.format("%d*%d", width, height));
        } else {
            options.put("screen", "1280*720");
        }

        options.put("orid", resourceDetailBean.getDorveTraPlayId());
        options.put("resid", resourceDetailBean.getId());
        // uid is added only when a subscriber id is known and non-empty, so guests send no uid
        // key.
        String subid = "";
        if (UserManger.getInstance().getUserInfo() != null && UserManger.getInstance().getUserInfo().getValue() != null) {
            subid = UserManger.getInstance().getUserInfo().getValue().getSuberId();
        }
        if (!StringUtil.isNullOrEmpty(subid)) {
            options.put("uid", subid);
        }
        options.put("v", resourceDetailBean.getBookVersion());


        return options;
    }

    private void registEvent() {
        // First half of the handshake with the game. The game sends JSON naming its event, key,
        // permit and setting interfaces; the last three are kept for later calls, and the reply
        // tells the event interface to report events to "eventListener". The reply is posted
        // through the main-thread executor.
        gameEngine.setRuntimeInterface("runEventListener", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                EgretInterfaceModel egretInterfaceModel = GSON.fromJson(message,
                        EgretInterfaceModel.class);
                keyEventFunction = egretInterfaceModel.egretInterfaceName;
                permitInterfaceName = egretInterfaceModel.permitInterfaceName;
                settingInterfaceName = egretInterfaceModel.settingInterfaceName;
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        gameEngine.callEgretInterface(
                                egretInterfaceModel.eventInterfaceName,
                                "eventListener");
                    }
                });

            }
        });
    }

    private void setEventListener() {

        // Receives {"type": ..., "data": ...} messages from the game and dispatches on type. Every
        // game-driven step after the handshake starts here: applying settings, closing the loading
        // dialog, granting permit, the paywall and end of book.
        gameEngine.setRuntimeInterface("eventListener", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                Event event = new Event();
                JsonParser parser = new JsonParser();
                JsonObject object = (JsonObject) parser.parse(message);
                event.type = object.get("type").getAsString();
                event.data = object.get("data");
                switch (event.type) {
                    case "PLAYER_LOADED":
                        // The listener is registered again, then the saved settings JSON is pushed
                        // to the game and the reading timer starts.
                        setEventListener();
                        String playersettings = StorageUtils.getConfig4String(XEgretActivity.this, "playersettings");
                        setSetting(playersettings);
                        limitUtils.setStartReadTime();
                        break;
                    case "BOOK_LOAD_ERROR":
                        ToastUtils.showToast(XEgretActivity.this, "没有找到该资源，试试播放其他资源吧");
                        // The toast is shown before finish is posted to the main thread.
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                        break;
                    case "BOOK_PAGE_LOAD_SUCCESS":
                        // Only a page load that arrives while the loading dialog is showing does
                        // work. The dialog is nulled once it is dismissed, so later page loads
                        // skip this block until replay creates a new dialog.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            // Dismissal waits 1000 ms, and the engine pause and resume that follow
                            // start playback on the first page; the permit JSON below is sent at
                            // once, without waiting.
                            controlHandle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismissDestory();

                                        loadingDialog = null;
                                        //首页开始播放
                                        gameEngine.game_engine_onPause();
                                        gameEngine.game_engine_onResume();
                                    }
                                }
                            }, 1000);
                            HashMap<String, String> objectObjectHashMap = new HashMap<>();
                            objectObjectHashMap.put("permit", "true");
                            if (isNeedPay()) {
                                objectObjectHashMap.put("token", getToken());
                            }
                            setVipState(new JSONObject(objectObjectHashMap).toString());

                        }
                        break;
                    case "PLAY_END":
                        // Remote sessions tell the phone the book ended through a Netty response
                        // on the network thread; local sessions show the pause dialog with outTime
                        // true.
                        if(isRemote){
                            ToastUtils.showToast(XEgretActivity.this,"到底了~");
                            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    NettySerivice.getInstance().sendResponse(new Response(4, null, 2));
                                }
                            });
                        } else {
                            pause(true);
                        }

                        break;
                    case "NEED_PAY":
                        needPay();
                        break;
                    case "ON_SHARE_CLICK":

                        break;
                    case "ON_SETTING_CHANGED":
                        // Only the voice and autoFlip keys present in the data are copied into the
                        // shared settings map. The whole map is then saved under "playersettings",
                        // the same key that PLAYER_LOADED and the settings observer read back.
                        JsonObject jsonObject = (JsonObject) parser.parse(event.data.toString());
                        if (jsonObject.has("voice")) {
                            boolean voice = jsonObject.get("voice").getAsBoolean();
                            DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("voice", voice);
                        }
                        if (jsonObject.has("autoFlip")) {
                            boolean autoFlip = jsonObject.get("autoFlip").getAsBoolean();
                            DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("autoFlip", autoFlip);
                        }
                        StorageUtils.saveConfig4String(XEgretActivity.this, "playersettings", GSON.toJson(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting()));
                        break;
                    case "ON_HOME_CLICK":
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initListen() {
        // Sets up three listeners tied to this activity: UserInfo changes, the shared settings
        // LiveData and RxBus player events. The RxBus subscription is kept in rxSubscription so
        // onDestroy can end it.
        mUserInfo = UserManger.getInstance().getUserInfo();

        mUserInfo.observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                // Once the user is a logged-in VIP, the detail is reloaded so that updateData
                // re-evaluates payment and re-sends the permit.
                if (userInfo.isLogin() && userInfo.getVipFlag() == 1) {

                    updateData(resourceDetailBean.getId());
                }
            }
        });
        UserManger.getInstance().getAccountInfo();
        MutableLiveData<Map<String, Boolean>> settings = DorvetraSettingsManger.getInstance().getSettings();
        // Whatever value the settings LiveData carries, the stored "playersettings" string is sent
        // to the game rather than the map passed in.
        settings.observe(this, new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(@Nullable Map<String, Boolean> stringBooleanMap) {
                String playersettings = StorageUtils.getConfig4String(XEgretActivity.this, "playersettings");
                setSetting(playersettings);
            }
        });

        rxSubscription = RxBus.getInstance().toObserverable(RxEven.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxEven>() {
                    @Override
                    public void call(RxEven even) {
                        switch (even.getEven()) {
                            case RxEven.EVEN_PLAY_START:
                                finish();
                                break;
                            case 530001:
                                // Stores the delivered token and sends permit with a token key on
                                // every such event, not only when isNeedPay is true; getToken
                                // returns this stored token only in remote mode.
                                token = even.getMessage();
                                HashMap<String, String> objectObjectHashMap = new HashMap<>();
                                objectObjectHashMap.put("permit", "true");
                                objectObjectHashMap.put("token", getToken());
                                setVipState(new JSONObject(objectObjectHashMap).toString());
                                break;
                            case RxEven.EVEN_PLAY_KEY_CODE:
                                // Remote key codes arrive as strings and go through ControlHandle,
                                // which checks they are numeric before excuteKeyEvent runs.
                                Message message = new Message();
                                message.what = ControlHandle.WHAT_UDP_KEYCODE;
                                message.obj = even.getMessage();
                                controlHandle.sendMessage(message);
                                break;
                            case RxEven.EVEN_FINISH_DORVETRA_PLAYER:
                                // Finishing is delayed by 300 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },300);
                                break;
                            case RxEven.EVEN_DORVETRA_REPLAYER:
                                replay();
                                break;
                            case RxEven.EVEN_PLAY_OTHER:
                                String orid = even.getMessage();
                                // A different book is opened through BookLoadingPage with the same
                                // series id, and this player closes.
                                Intent intent = new Intent(XEgretActivity.this, BookLoadingPage.class);
                                intent.putExtra(ExtraKeyConstant.EXTRA_ORID, orid);
                                intent.putExtra(ExtraKeyConstant.EXTRA_SORID, mSorid);
                                startActivity(intent);
                                finish();
                                break;

                        }
                    }
                });
    }

    /**
     * Type 2 clears both URLs; any other type not 1 uses the bundled zip name as the loader URL.
     */
    private void setLoaderUrl(int type) {
        switch (type) {
            case 1:
                loaderUrl = "https://update.example//static/update-ott.json";
                updateUrl = "";
                break;
            case 2:
                loaderUrl = "";
                updateUrl = "";
                break;
            default:
                loaderUrl = EGRET_PUBLISH_ZIP;
                updateUrl = "";
                break;
        }
    }


    /**
     * Pauses the game without showing a dialog: marks the state paused, adds read time and sends a
     * PAUSE controlEvent to the game's key interface. The Menu settings dialog uses it.
     */
    private void pauseNoView() {
        isPause = true;
        limitUtils.addTime();
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                EgretEvent egretEvent = new EgretEvent();
                egretEvent.type = "controlEvent";
                egretEvent.code = "PAUSE";
                gameEngine.callEgretInterface(keyEventFunction, GSON.toJson(egretEvent));
            }
        });

    }

    /**
     * Any existing pause dialog is dismissed first; its dismiss listener resumes the engine and
     * the game before they are paused again here. Dismissing the new dialog resumes both the
     * engine and the game. outTime is true only when called from PLAY_END.
     */
    private void pause(boolean outTime) {
        if (pauseDialog != null) {
            if (pauseDialog.isShowing()) {
                pauseDialog.dismiss();
            }
            pauseDialog = null;
        }
        pauseNoView();
        gameEngine.game_engine_onPause();
        pauseDialog = new PauseDialog(XEgretActivity.this, resourceDetailBean.getId(), mSorid, outTime);

        pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                gameEngine.game_engine_onResume();
                resume();

            }
        });

        pauseDialog.show();
    }

    /**
     * The argument is the whole permit JSON, e.g. {"permit":"true","token":"abc"}, not a bare
     * token. It is dropped until runEventListener has set permitInterfaceName, the interface it
     * goes to.
     */
    private void setVipState(final String token) {
        Log.e("XTvDorveTra", "NSM");
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (permitInterfaceName != null) {
                    gameEngine.callEgretInterface(permitInterfaceName, token);
                }

            }
        });
    }


    /**
     * Reverses pauseNoView: clears the pause state, restarts the reading timer and sends a PLAY
     * controlEvent.
     */
    private void resume() {
        isPause = false;
        limitUtils.setStartReadTime();
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                EgretEvent egretEvent = new EgretEvent();
                egretEvent.type = "controlEvent";
                egretEvent.code = "PLAY";
                gameEngine.callEgretInterface(keyEventFunction, GSON.toJson(egretEvent));
            }
        });

    }

    /**
     * The raw stored settings string is forwarded unchanged; nothing is sent until the handshake
     * has named the setting interface.
     */
    private void setSetting(final String setting) {

        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (settingInterfaceName != null) {
                    gameEngine.callEgretInterface(settingInterfaceName, setting);
                }

            }
        });

    }

    /**
     * A fresh loading dialog is shown, so the BOOK_PAGE_LOAD_SUCCESS handling runs again for the
     * replayed book and re-sends permit.
     */
    private void replay() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                if(loadingDialog!=null){
                    loadingDialog.dismissDestory();
                    finish();
                }
            }
        });
        loadingDialog.show();
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                EgretEvent egretEvent = new EgretEvent();
                egretEvent.type = "controlEvent";
                egretEvent.code = "REPLAY";
                gameEngine.callEgretInterface(keyEventFunction, GSON.toJson(egretEvent));
            }
        });

    }





    /**
     * Decides whether the permit should carry a token. Guests pay unless the book is free. For a
     * logged-in non-VIP user on a VIP book the empty branch falls through to return true.
     * Otherwise payment is needed only for a paid series not yet bought. Example: a logged-in VIP
     * user with a paid series and buyFlag false returns true; the same user with buyFlag true
     * returns false.
     */
    private boolean isNeedPay() {

        //如果未登陆并且后台返回非免费 需要付费
        if (!UserManger.getInstance().isLogin()) {
            if (resourceDetailBean.isPayFree()) {
                return false;
            }
            return true;
        } else if (resourceDetailBean.isPayVip() && UserManger.getInstance().getVipFlag() != 1) {
        } else if (!resourceDetailBean.isPaySeri() || resourceDetailBean.isBuyFlag()) {
            return false;
        }

        return true;
    }


    /**
     * Remote sessions hand payment to the phone with a Netty response and start no local flow.
     * Locally, the branches mirror isNeedPay: guests and non-VIP users on a VIP book get the VIP
     * dialog, and an unbought paid series starts the series purchase. When nothing is owed, permit
     * is sent without a token and isPaying is cleared again.
     */
    private void needPay() {
        if(isRemote){
            ToastUtils.showToast(this,"请在手机端完成绘本支付");
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    NettySerivice.getInstance().sendResponse(new Response(2, null, 0));
                }
            });

        }



        else {
            // Returns early while a flow is open, so repeated NEED_PAY events during one dialog do
            // not stack dialogs or payments.
            if (isPaying) {
                return;
            } else {
                isPaying = true;
            }

            if (!UserManger.getInstance().isLogin()) {
                showVipDialog();
            } else if (resourceDetailBean.isPayVip() && UserManger.getInstance().getVipFlag() != 1) {
                showVipDialog();
            } else if (resourceDetailBean.isPaySeri() && !resourceDetailBean.isBuyFlag()) {
                getSeriesInfo();
                ToastUtils.showToast(XEgretActivity.this, "此专辑需要购买,才能观看");
            } else {
                isPaying = false;
                HashMap<String, String> objectObjectHashMap = new HashMap<>();
                objectObjectHashMap.put("permit", "true");
                setVipState(new JSONObject(objectObjectHashMap).toString());
            }

        }
    }


    /**
     * The dialog is built once and reused, while its cancel listener is set again on each show.
     * Buying opens UserActivity for REQUEST_VIP, and isPaying stays set until onActivityResult
     * clears it. Each show is logged as a VipPopup action.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialog(this, new VipDialog.OnVipDialogClick() {
                @Override
                public void cancel() {
                    isPaying = false;
                }

                @Override
                public void goToBuy() {
                    Intent intent = new Intent(XEgretActivity.this, UserActivity.class);
                    startActivityForResult(intent, REQUEST_VIP);
                }
            });
        }
        vipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isPaying = false;
            }
        });
        vipDialog.show();
        UserActionManager.getInstance().putAliLog(new AliLogBean()
                .setCurrent(UserActionManager.getRunningActivityName(XEgretActivity.this))
                .setType("VipPopup")
                .setCurrentId(resourceDetailBean.getId())
                .setOthers(resourceDetailBean.getTitle()));
    }

    private void getSeriesInfo() {
        // The progress dialog is hidden in both the success and error paths.
        MoreLinkHelper.getInstance().showDialog(this);
        // The series is looked up by series id when one was passed in, otherwise by the current
        // book's id; both lookups end in buy or in clearing isPaying.
        if (mSorid != null && !mSorid.equals("")) {
            RxHttpUtils.getInstance().createApi(ResourceApi.class).getSeriesList(mSorid)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsAPICallback<ResponseBean<ResourceSeriesBean>>() {
                        @Override
                        public void onNext(ResponseBean<ResourceSeriesBean> resourceSeriesBeanResponseBean) {
                            MoreLinkHelper.getInstance().hideDialog();
                            buy(resourceSeriesBeanResponseBean.getResult());

                        }


                        @Override
                        protected void onError(String errorMsg) {
                            MoreLinkHelper.getInstance().hideDialog();
                            isPaying = false;
                            ToastUtils.showToast(XEgretActivity.this, errorMsg);
                        }

                    });
        } else {
            RxHttpUtils.getInstance().createApi(ResourceApi.class).getSeriesListByCurrentRes(resourceDetailBean.getId())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsAPICallback<ResponseBean<ResourceSeriesBean>>() {
                        @Override
                        public void onNext(ResponseBean<ResourceSeriesBean> resourceSeriesBeanResponseBean) {
                            MoreLinkHelper.getInstance().hideDialog();
                            buy(resourceSeriesBeanResponseBean.getResult());
                        }

                        @Override
                        protected void onError(String errorMsg) {
                            ToastUtils.showToast(XEgretActivity.this, errorMsg);
                            isPaying = false;
                            MoreLinkHelper.getInstance().hideDialog();

                        }
                    });
        }


        // This log is written as soon as the lookup starts, before either request returns, and
        // uses the same VipPopup type as showVipDialog.
        UserActionManager.getInstance().putAliLog(new AliLogBean()
                .setCurrent(UserActionManager.getRunningActivityName(XEgretActivity.this))
                .setType("VipPopup")
                .setCurrentId(resourceDetailBean.getId())
                .setOthers(resourceDetailBean.getTitle()));
    }


    private void buy(final ResourceSeriesBean resourceSeriesBean) {
        // The dialog's own cancel button clears isPaying and closes the player, while cancelling
        // it with Back only clears isPaying.
        BuyDialog buyDialog = new BuyDialog(XEgretActivity.this, resourceSeriesBean, new BuyDialog.OnBuyDialogClick() {
            @Override
            public void cancel() {
                isPaying = false;
                finish();
            }

            @Override
            public void goToBuy() {
                UserActionManager.getInstance().putAliLog(new AliLogBean()
                        .setCurrent(UserActionManager.getRunningActivityName(XEgretActivity.this))
                        .setType("GoToBuy")
                        .setCurrentId(resourceSeriesBean.getId())
                        .setOthers(resourceSeriesBean.getName()));
                // The payment result comes back through OnPaySucess or OnPayError, and isPaying
                // stays set until then.
                pay.pay(resourceSeriesBean.getId(), false, XEgretActivity.this);

                order = Order.createOrder(resourceSeriesBean.getId(), resourceSeriesBean.getPayPrice(), "CNY");
                if (UserManger.getInstance().getIPCUserInfo() != null) {
                    TCAgent.onPlaceOrder(UserManger.getInstance().getIPCUserInfo().getSuberId(), order);
                }


            }
        });
        buyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isPaying = false;
            }
        });
        buyDialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isNextReject) {
                        return false;
                    }
                    isNextReject = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isNextReject = false;
                        }
                    }, 500);

                    handleKeyEvent(event.getAction(), event.getKeyCode());
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (isPause) {
                        resume();
                    } else {
                        pause(false);
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (System.currentTimeMillis() - mExitTime > 2000) {
                        ToastUtils.showToast(this, "再按一次退出播放");
                        mExitTime = System.currentTimeMillis();
                        return true;
                    }
                    if(isRemote){
                        AppExecutors.getInstance().networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                NettySerivice.getInstance().sendResponse(new Response(5, null, 1));
                            }
                        });
                    }
                    finish();
                    return true;
                default:
                    break;
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

            if (settingDialog != null && settingDialog.isShowing()) {
                settingDialog.dismiss();
                settingDialog = null;
            } else {

                pauseNoView();
                settingDialog = new SettingDialog(this,isRemote);
                settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resume();
                    }
                });

                settingDialog.show();

            }


            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Builds {"type":"keyEvent","action":action,"code":"<keyCode>"}; for example
     * KEYCODE_DPAD_RIGHT (22) is sent with code "22". Nothing is sent before the handshake names
     * the key interface.
     */
    private void handleKeyEvent(final int action, final int keyCode) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (keyEventFunction != null) {
                    EgretEvent egretEvent = new EgretEvent();
                    egretEvent.type = "keyEvent";
                    egretEvent.action = action;
                    egretEvent.code = "" + keyCode;
                    String event = GSON.toJson(egretEvent);
                    gameEngine.callEgretInterface(keyEventFunction, event);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        if (engineInited) {
            Log.e("XTvDorveTra", "onPause :engineInited");
            gameEngine.game_engine_onPause();
        }
        Log.e("XTvDorveTra", "onPause");
        limitUtils.addTime();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the RxBus subscription so remote events no longer reach this activity once it is
        // destroyed.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (engineInited) {
            Log.e("XTvDorveTra", "onResume :engineInited");
        }
        Log.e("XTvDorveTra", "onResume");
        // The engine is created in onCreate, before the first onResume, so it is resumed here
        // without checking engineInited.
        gameEngine.game_engine_onResume();
        limitUtils.setStartReadTime();
    }



    @Override
    public void finish() {
        if(pauseDialog !=null&& pauseDialog.isShowing()){
            pauseDialog.dismiss();
        }
        if(settingDialog !=null&& settingDialog.isShowing()){
            settingDialog.dismiss();
        }
        if(loadingDialog !=null&& loadingDialog.isShowing()){
            loadingDialog.dismissDestory();
            loadingDialog = null;
        }
        if(pay !=null){
            pay.cancalPollcheck();
        }
        if (engineInited)
            gameEngine.game_engine_onStop();
        super.finish();
    }

    /**
     * Holds one parsed game event: type is the dispatch key and data the raw JSON element,
     * re-parsed where a case needs it.
     */
    public class Event {
        String type = "";
        Object data = "";
    }

    // Remote control codes received from the paired phone
    private void excuteKeyEvent(int keyCode) {
        switch (keyCode) {
            case 3: // pause
                // Remote sessions ignore the pause code.
                if (!isRemote) {
                    pause(false);
                }
                break;
            case 4: // resume
                // Dismissing the pause dialog resumes the engine and the game through its dismiss
                // listener.
                if (pauseDialog != null && pauseDialog.isShowing()) {
                    pauseDialog.dismiss();
                }
                break;
            case 5: // previous
                if (!isNextReject) {
                    isNextReject = true;
                    // Page codes share the isNextReject throttle; ControlHandle clears it 500 ms
                    // later. Each is sent to the game as an ACTION_UP D-pad key.
                    controlHandle.sendEmptyMessageDelayed(ControlHandle.WHAT_NEXT_REJEXT, 500);
                    handleKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
                }
                break;
            case 1: // next page
                if (!isNextReject) {
                    isNextReject = true;
                    controlHandle.sendEmptyMessageDelayed(ControlHandle.WHAT_NEXT_REJEXT, 500);
                    handleKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                break;
            case 2: // previous page
                if (!isNextReject) {
                    isNextReject = true;
                    controlHandle.sendEmptyMessageDelayed(ControlHandle.WHAT_NEXT_REJEXT, 500);
                    handleKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
                }
                break;
            case 10: // close
                finish();
                break;
            case 6: // voice on
                DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("voice", true);
                // The setting is saved with the application context under the same key the game
                // reads, and an open settings dialog is refreshed so it shows the new value.
                StorageUtils.saveConfig4String(XTvApplication.getApplication(), "playersettings", GSON.toJson(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting()));
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.init(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting());
                }
                DorvetraSettingsManger.getInstance().updateSettings();
                break;
            case 7: // voice off
                DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("voice", false);
                StorageUtils.saveConfig4String(XTvApplication.getApplication(), "playersettings", GSON.toJson(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting()));
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.init(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting());
                }
                DorvetraSettingsManger.getInstance().updateSettings();
                break;
            case 8: // auto flip on
                DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("autoFlip", true);
                StorageUtils.saveConfig4String(XTvApplication.getApplication(), "playersettings", GSON.toJson(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting()));
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.init(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting());
                }
                DorvetraSettingsManger.getInstance().updateSettings();
                break;
            case 9: // auto flip off
                DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("autoFlip", false);
                StorageUtils.saveConfig4String(XTvApplication.getApplication(), "playersettings", GSON.toJson(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting()));
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.init(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting());
                }
                DorvetraSettingsManger.getInstance().updateSettings();
                break;
            case 11: // replay

                replay();

                break;
        }
    }

    /**
     * Runs remote-control work on the main thread: WHAT_NEXT_REJEXT ends the page-turn throttle
     * and WHAT_UDP_KEYCODE dispatches a remote key string.
     */
    private class ControlHandle extends Handler {

        static final int WHAT_NEXT_REJEXT = 1;
        static final int WHAT_UDP_KEYCODE = 2;
        static final int WHAT_REPAY = 3;


        @Override
        public void handleMessage(Message msg) {

            if (msg.what == WHAT_NEXT_REJEXT) {
                isNextReject = false;
            } else if (msg.what == WHAT_UDP_KEYCODE) {
                String keyCode = (String) msg.obj;
                // Non-numeric strings are dropped, so Integer.parseInt below only sees digit
                // strings.
                if (!XbUtils.isNumeric(keyCode)) {
                    return;
                }

                excuteKeyEvent(Integer.parseInt(keyCode));
            } else if (msg.what == WHAT_REPAY) {
            }
            super.handleMessage(msg);
        }


    }
}
