/*
 * Plays one book in a full-screen HTML5 reading engine on a TV device, with the book and user
 * taken from the launching intent. onCreate builds the engine options and registers runtime
 * callbacks. The page then reports, through runEventListener, the names of its key, permit and
 * setting functions, and later sends PLAYER_LOADED, PLAY_END or NEED_PAY events through
 * eventListener. Key presses, setting toggles, payment results and broadcasts are turned into JSON
 * control events for the page. The flags isPause, isPaying, isNextReject and isPlayend are shared
 * across these paths. When the origin marks set-top-box mode, state changes are also broadcast to
 * the home screen as numbered eventType codes.
 */
package com.bribeno.xblibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.DeviceUitil;
import com.bribeno.xblibrary.common.LogAsyncTask;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.common.XbUtils;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.IsBuy;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.model.egret.EgretEvent;
import com.bribeno.xblibrary.model.egret.EgretInterfaceModel;
import com.bribeno.xblibrary.model.egret.Event;
import com.bribeno.xblibrary.model.egret.Permit;
import com.bribeno.xblibrary.receiver.PlayBroadcastReceiver;
import com.bribeno.xblibrary.view.GameLoadingView;
import com.bribeno.xblibrary.view.GuideDialog;
import com.bribeno.xblibrary.view.LoadingDialog;
import com.bribeno.xblibrary.view.PauseDialog;
import com.bribeno.xblibrary.view.PayCallBack;
import com.bribeno.xblibrary.view.XBSettingDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretframeworknative.engine.EgretGameEngine;

/**
 * Acts as the click listener handed to XBSettingDialog and as the PayCallBack whose paySucess and
 * payCancel resume or end reading.
 */
public class EgretReadActivity extends FullscreenBaseActivity implements View.OnClickListener, PayCallBack {

    private EgretGameEngine gameEngine;
    private String gameId;
    private String loaderUrl;

    /**
     * These three names are filled only by the runEventListener callback and stay null until the
     * page registers. Calls that need a name skip or depend on it until then.
     */
    private String keyEventFunction;
    private String permitInterfaceName;
    private String settingInterfaceName;

    /**
     * The game root is this folder under the app's private files directory. The zip name is passed
     * to the engine as publishZip, and it becomes the loaderUrl in setLoaderUrl's default mode.
     */
    private static final String EGRET_ROOT = "egret-game";
    private static final String EGRET_PUBLISH_ZIP = "game_code_171124182515.zip";
    private String egretRoot;
    private String updateUrl;

    private LoadingDialog loadingDialog;
    private PauseDialog pauseDialog;
    private XBSettingDialog xbSettingDialog;

    private User user;
    private RemoteBroadcastReceiver remoteBroadcastReceiver;
    private PlayBroadcastReceiver playBroadcastReceiver;
    private ControlHandle controlHandle;
    /**
     * Time of the last Back press, read by the double-press exit check in onKeyDown. It starts at
     * 0, so the first press only shows the toast.
     */
    private long mExitTime;
    /**
     * Start of the current reading stretch. It is reset in onResume and resume(), and pauseNoView
     * logs the time elapsed since it.
     */
    private long readingTime;

    private boolean isPaying = false;//标识是否正在支付
    private XBook book;

    private String orgin;// 从哪个页面进入播放

    /**
     * Becomes true in pauseNoView and false in resume(). Enter toggles it, and onPause reads it to
     * tell a user or payment pause from going to the background.
     */
    private boolean isPause = false;
    /**
     * Throttle for navigation keys. It is set when a move is sent and cleared by ControlHandle 500
     * ms later, so at most one page move goes out per 500 ms from local or remote keys.
     */
    private boolean isNextReject = false;

    private boolean isRemote = false; // 机顶盒模式
    private boolean isRemoteFinish = false; // 机顶盒模式下被远程关闭
    /**
     * Outside set-top-box mode, getGameOptions may overwrite this with user.sid. onCreate then
     * passes it to setVipState.
     */
    private String token = ""; // 机顶盒token
    private String resId = ""; // 机顶盒resId

    public boolean isBackground = false; //标识是否进入后台

    /**
     * Shape of a callback the engine invokes with the string sent from the page for a registered
     * runtime interface name.
     */
    private interface IRuntimeInterface {
        void callback(String message);
    }

    /**
     * Stops PlayEndActivity from being started twice for one ending. It is cleared by
     * onActivityResult and by PlayHandle message 5 before a replay.
     */
    private boolean isPlayend = false;

    /**
     * Picks a code from the dialog's current flag: sound on gives 6 and off gives 7, auto-read on
     * gives 8 and off gives 9. These are the same codes excuteKeyEvent accepts from the remote
     * side. Any other view gives 0, which setSetting sends to the page without broadcasting.
     */
    @Override
    public void onClick(View v) {
        int msg = 0;
        if (v.getId() == R.id.tv_sound_offon) {
            if (xbSettingDialog.isSound) {
                msg = 6;
            } else {
                msg = 7;
            }
        } else if (v.getId() == R.id.tv_read_model) {
            if (xbSettingDialog.isAutoRead) {
                msg = 8;
            } else {
                msg = 9;
            }
        }
        setSetting(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before setContentView, which happens further down once the
        // engine view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        book = (XBook) getIntent().getSerializableExtra("xbook");
        user = (User) getIntent().getSerializableExtra("user");
        orgin = getIntent().getStringExtra("orgin");
        // Set-top-box mode is chosen only for this exact origin, compared case-insensitively. Only
        // then are token and resId read from the intent; otherwise both stay empty strings.
        if ("OTT://app/0/0".equalsIgnoreCase(orgin)) {
            isRemote = true;
            token = getIntent().getStringExtra("token");
            resId = getIntent().getStringExtra("resId");
        }

        //定义游戏根目录
        egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();

        //设置游戏ID
        gameId = "local";

        //设置 loaderUrl
        setLoaderUrl(1);
        //新建游戏引擎
        gameEngine = new EgretGameEngine();

        // getGameOptions reads egretRoot, gameId, loaderUrl and updateUrl, so the assignments
        // above must come first. It may also replace the token field.
        HashMap<String, Object> options = getGameOptions();
        gameEngine.game_engine_set_options(options);
        gameEngine.game_engine_set_loading_view(new GameLoadingView(this));

        // Runtime interfaces are registered before game_engine_init.
        setInterfaces();

        // After init, retry_download starts the engine fetching the loader and game.
        gameEngine.game_engine_init(this);
        gameEngine.game_engine_retry_download();

        View gameEngineView = gameEngine.game_engine_get_view();
        setContentView(gameEngineView);

        // The dialog's sound and auto-read flags are the settings that setSetting sends to the
        // page.
        xbSettingDialog = new XBSettingDialog(this, this, isRemote);

        pauseDialog = new PauseDialog(this);
        // Any dismissal of the pause dialog resumes playback: by the user, by remote key 4, or
        // after a successful payment.
        pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                resume();
            }
        });

        loadingDialog = new LoadingDialog(this);
        // The loading dialog stays up until the page sends PLAYER_LOADED. Cancelling it ends the
        // activity.
        loadingDialog.show();
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // The handler must exist before the receivers below are registered, because
        // RemoteBroadcastReceiver posts remote key codes to it.
        controlHandle = new ControlHandle();
        registEvent();

        // The guide image appears only on the first reading, as recorded in Cache.
        if (Cache.getInstance(this).isFirstWatchXbook()) {
            GuideDialog guideDialog = new GuideDialog(this, R.drawable.tv_guide_xbook);
            guideDialog.show();
            Cache.getInstance(this).setFirstWatchXbook();
        }

        setEventListener();

        // 接收广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
        // PlayHandle is created on the main thread, so its messages, and therefore the payment and
        // playback actions, run on the UI thread.
        playBroadcastReceiver = new PlayBroadcastReceiver(new PlayHandle());
        registerAppReceiver(playBroadcastReceiver, filter);
        IntentFilter remoteFilter = new IntentFilter();
        remoteFilter.addAction(RemoteBroadcastReceiver.INTENT_FILTER);
        remoteBroadcastReceiver = new RemoteBroadcastReceiver();
        registerAppReceiver(remoteBroadcastReceiver, remoteFilter);

        // The permit is sent only if the page has already reported permitInterfaceName; otherwise
        // this call does nothing.
        setVipState(token);

    }

    /**
     * From API 33 the receivers are registered as not exported, so only broadcasts from this app
     * or the system reach them.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Each time the window regains focus in set-top-box mode, eventType 10 is broadcast to the
     * home screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (isRemote) {
                Intent intent = new Intent();
                intent.setAction("com.bribeno.xblibrary.activity.HomeActivity.SendBroadcastReceiver");
                intent.putExtra("eventType", 10);
                sendBroadcast(intent);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Whatever message arrives on RuntimeInterface, the runtime answers with a fixed text to the
     * page's EgretInterface.
     */
    private void setInterfaces() {
        gameEngine.setRuntimeInterface("RuntimeInterface", new IRuntimeInterface() {
            public void callback(String message) {
                gameEngine.callEgretInterface("EgretInterface", "A message from runtime");
            }
        });
    }

    /**
     * Builds the option map passed to the engine. The screen size is the real screen height then
     * width, joined by "*", only when DeviceUitil reports total memory above 1280. Otherwise it is
     * fixed at 1280*720. uid and token use the user's values only when they are longer than two
     * characters, else they stay empty or keep the intent token. Example: suberId "ab" gives uid
     * "", while suberId "abc" gives uid "abc". sp and resid are added only in set-top-box mode.
     */
    @SuppressLint("DefaultLocale")
    private HashMap<String, Object> getGameOptions() {
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("egret.runtime.egretRoot", egretRoot);
        options.put("egret.runtime.gameId", gameId);
        options.put("egret.runtime.loaderUrl", loaderUrl);
        options.put("egret.runtime.publishZip", EGRET_PUBLISH_ZIP);
        options.put("egret.runtime.updateUrl", updateUrl);
        options.put("m", "tv");
        options.put("q", 2);
        if (orgin != null) {
            options.put("orgin", orgin);
        }
        DeviceUitil deviceUitil = new DeviceUitil(this);
        if (deviceUitil.getTotalMemory(this) > 1280) {
            options.put("screen", String.format("%d*%d", Manager.getInstance(this).getScreenHeight(this), Manager.getInstance(this).getScreenWidth(this)));
        } else {
            options.put("screen", "1280*720");
        }
        options.put("orid", book.orid);
        String suberId = "";
        if (user != null && user.suberId != null && user.suberId.length() > 2) {
            suberId = user.suberId;
        }
        options.put("uid", suberId);
        if (!isRemote && user != null && user.sid != null && user.sid.length() > 2) {
            token = user.sid;
        }
        options.put("token", token);
        if (isRemote) {
            options.put("sp", "true");
            options.put("resid", resId);
        }

        return options;
    }

    /**
     * onCreate always passes 1, which sets a remote loader URL. Mode 2 leaves both URLs empty, and
     * any other mode loads the bundled zip. updateUrl is empty in every mode.
     */
    private void setLoaderUrl(int mode) {

        switch (mode) {
            case 1:
                loaderUrl = "http://books.example/update.json";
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

    @Override
    public void onPause() {
        super.onPause();
        // The engine is paused on every onPause, even when playback was already paused.
        gameEngine.game_engine_onPause();
        // 统计页面
        MobclickAgent.onPageEnd("EgretReadActivity");
        MobclickAgent.onPause(this);
        // Only when not already paused. Marking isBackground lets onResume restart playback. A
        // pause started by the user or by the pay flow stays paused after returning. pauseNoView
        // logs the time read.
        if (!isPause) {
            isBackground = true;
            pauseNoView();
        }

    }

    @Override
    public void onResume() {
        // The reading clock restarts on every resume. Playback is resumed only if onPause paused
        // it, which leaves a user or payment pause in place.
        super.onResume();
        MobclickAgent.onPageStart("EgretReadActivity");
        MobclickAgent.onResume(this);
        gameEngine.game_engine_onResume();
        readingTime = System.currentTimeMillis();
        if (isBackground) {
            resume();
            isBackground = false;
        }
        
    }

    /**
     * Only non-up events are handled; up events are consumed by returning true. Back exits only if
     * pressed twice within 2000 ms. For example, presses at 0 and 1500 ms exit, but presses at 0
     * and 2500 ms just show the toast again. A rejected arrow key returns false, and handled
     * arrows and Enter still reach super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        ToastUitl.showToast(EgretReadActivity.this, "再按一次退出播放", Toast.LENGTH_SHORT);
                        mExitTime = System.currentTimeMillis();
                    } else {
                        if (isRemote) {
                            Intent intent = new Intent();
                            intent.setAction("com.bribeno.xblibrary.activity.HomeActivity.SendBroadcastReceiver");
                            intent.putExtra("eventType", 5);
                            sendBroadcast(intent);
                        }
                        finish();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (isNextReject) {
                        return false;
                    }
                    isNextReject = true;
                    // The delayed message clears isNextReject after 500 ms. Until then, further
                    // arrow keys are rejected above.
                    controlHandle.sendEmptyMessageDelayed(ControlHandle.WHAT_NEXT_REJEXT, 500);
                    handleKeyEvent(event.getAction(), event.getKeyCode());
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // 暂停
                    if (isPause) {
                        resume();
                    } else {
                        pause();
                    }
                    break;
                default:
                    break;
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Sends a keyEvent JSON with the action and the key code as a string. The key is dropped
     * silently until the page has reported its key function.
     */
    private void handleKeyEvent(int action, int code) {
        if (keyEventFunction != null) {
            EgretEvent egretEvent = new EgretEvent();
            egretEvent.type = "keyEvent";
            egretEvent.action = action;
            egretEvent.code = code + "";
            String s = OkHttpClientManager.GSON.toJson(egretEvent);
            gameEngine.callEgretInterface(keyEventFunction, s);
        }
    }

    /**
     * The page calls runEventListener with JSON that names its functions, and these are stored for
     * later calls. Then, on the UI thread, the page's event function is told to use the runtime's
     * eventListener interface. setSetting(0) then pushes the current sound and auto-flip flags.
     */
    private void registEvent() {
        gameEngine.setRuntimeInterface("runEventListener", new IRuntimeInterface() {
            public void callback(final String message) {
                final EgretInterfaceModel egretInterfaceModel = OkHttpClientManager.GSON.fromJson(message, EgretInterfaceModel.class);
                keyEventFunction = egretInterfaceModel.egretInterfaceName;
                permitInterfaceName = egretInterfaceModel.permitInterfaceName;
                settingInterfaceName = egretInterfaceModel.settingInterfaceName;
                runOnUiThread(new Runnable() {
                    public void run() {
                        gameEngine.callEgretInterface(egretInterfaceModel.eventInterfaceName, "eventListener");
                        setSetting(0);
                    }
                });
            }
        });
    }

    /**
     * PLAYER_LOADED closes the loading dialog directly on the callback thread. PLAY_END and
     * NEED_PAY are posted to the UI thread because they start activities. Other event types are
     * ignored.
     */
    private void setEventListener() {
        gameEngine.setRuntimeInterface("eventListener", new IRuntimeInterface() {
            @Override
            public void callback(final String message) {
                final Event event = OkHttpClientManager.GSON.fromJson(message, Event.class);
                if ("PLAYER_LOADED".equalsIgnoreCase(event.type)) {
                    OnLoadingComplete();
                } else if ("PLAY_END".equalsIgnoreCase(event.type)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onReadComplete();
                        }
                    });
                } else if ("NEED_PAY".equalsIgnoreCase(event.type)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            needWXPay();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * The field is nulled so that a repeated PLAYER_LOADED event finds nothing to dismiss.
     */
    private void OnLoadingComplete() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDestory();
            loadingDialog = null;
        }
    }

    /**
     * In set-top-box mode the end is reported to the home screen as eventType 4. Otherwise
     * PlayEndActivity is started once per ending, guarded by isPlayend.
     */
    private void onReadComplete() {
        if (isRemote) {
            Intent intent = new Intent();
            intent.setAction("com.bribeno.xblibrary.activity.HomeActivity.SendBroadcastReceiver");
            intent.putExtra("eventType", 4);
            sendBroadcast(intent);
        } else {
            if (!isPlayend) {
                isPlayend = true;
                Intent intent = new Intent(this, PlayEndActivity.class);
                intent.putExtra("xbook", book);
                startActivity(intent);
            }
        }
    }

    /**
     * Results from PayActivity (request 504) arrive here. Any result other than RESULT_OK ends
     * reading, and requestCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isPlayend = false; // 重置播放结束标识
        if (Activity.RESULT_OK != resultCode) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In set-top-box mode the user is told to pay on the phone, and eventType 2 is broadcast. A
     * TV-package user (vipFlag 1) whose book is not txyy goes to PayActivity without the isPaying
     * guard or a pause. Otherwise the first NEED_PAY pauses without a dialog and opens BuyActivity
     * when the user has a sid, or PayActivity with isPay. Later NEED_PAY events are ignored until
     * paySucess, payCancel or payend clears isPaying.
     */
    private void needWXPay() {

        if (isRemote) {
            ToastUitl.showToast(this, "请在手机端完成支付...", 3000);
            Intent intent = new Intent();
            intent.setAction("com.bribeno.xblibrary.activity.HomeActivity.SendBroadcastReceiver");
            intent.putExtra("eventType", 2);
            sendBroadcast(intent);
        } else {
            if (!book.txyy && (user != null) && (user.vipFlag == 1)) { // 电视包用户进入充值页面
                Intent intent = new Intent(this, PayActivity.class);
                startActivityForResult(intent, 504);
            } else {

                if (!isPaying) {
                    isPaying = true;
                    pauseNoView();
                    if (user != null && user.sid != null) {
                        Intent intent = new Intent(this, BuyActivity.class);
                        intent.putExtra("book", book);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, PayActivity.class);
                        intent.putExtra("isPay", true);
                        startActivityForResult(intent, 504);
                    }
                }
            }
        }
    }

    /**
     * Marks playback paused, sends PAUSE to the page and logs the reading time since readingTime.
     * Example: resumed at 10,000 ms and paused at 70,000 ms logs 60,000.
     */
    private void pauseNoView() {
        isPause = true;
        EgretEvent egretEvent = new EgretEvent();
        egretEvent.type = "controlEvent";
        egretEvent.code = "PAUSE";
        gameEngine.callEgretInterface(keyEventFunction, OkHttpClientManager.GSON.toJson(egretEvent));
        new LogAsyncTask(this).execute("LOG_XBOOK_READ", System.currentTimeMillis() - readingTime);
    }

    /**
     * Shows the pause dialog only if it is not already up, then pauses the same way as a
     * background pause.
     */
    private void pause() {
        if (pauseDialog != null && !pauseDialog.isShowing()) {
            pauseDialog.show();
        }
        pauseNoView();
    }

    /**
     * Sends PLAY and starts a new reading stretch for the next pauseNoView log.
     */
    private void resume() {
        isPause = false;
        EgretEvent egretEvent = new EgretEvent();
        egretEvent.type = "controlEvent";
        egretEvent.code = "PLAY";
        gameEngine.callEgretInterface(keyEventFunction, OkHttpClientManager.GSON.toJson(egretEvent));
        readingTime = System.currentTimeMillis();
    }

    /**
     * REPLAY changes neither isPause nor the reading clock.
     */
    void replay() {
        EgretEvent egretEvent = new EgretEvent();
        egretEvent.type = "controlEvent";
        egretEvent.code = "REPLAY";
        gameEngine.callEgretInterface(keyEventFunction, OkHttpClientManager.GSON.toJson(egretEvent));
    }

    /**
     * Needs both the dialog and the page's setting function, and otherwise does nothing. A
     * non-zero code in set-top-box mode is forwarded to the home screen as eventType 3 with the
     * code as a string. Code 0 only syncs the page. The page always receives the dialog's current
     * voice and autoFlip flags.
     */
    private void setSetting(int keyCode) {
        if (xbSettingDialog != null && settingInterfaceName != null) {
            if (keyCode != 0 && isRemote) {
                Intent intent = new Intent();
                intent.putExtra("keyEvent", keyCode + "");
                intent.setAction("com.bribeno.xblibrary.activity.HomeActivity.SendBroadcastReceiver");
                intent.putExtra("eventType", 3);
                sendBroadcast(intent);
            }
            EgretEvent egretEvent = new EgretEvent();
            egretEvent.voice = xbSettingDialog.isSound;
            egretEvent.autoFlip = xbSettingDialog.isAutoRead;
            gameEngine.callEgretInterface(settingInterfaceName, OkHttpClientManager.GSON.toJson(egretEvent));
        }
    }

    @Override
    public void finish() {
        // Stops the engine and unregisters both receivers. Nulling the fields keeps onDestroy from
        // stopping or unregistering a second time.
        gameEngine.game_engine_onStop();
        if (remoteBroadcastReceiver != null) {
            unregisterReceiver(remoteBroadcastReceiver);
            remoteBroadcastReceiver = null;
        }
        if (playBroadcastReceiver != null) {
            unregisterReceiver(playBroadcastReceiver);
            playBroadcastReceiver = null;
        }
        super.finish();
    }

    /**
     * Reloads the user from Cache. A TV-package user with a non-txyy book resumes at once.
     * Otherwise the server is asked whether this orid is bought. If it is bought, the code sends
     * the permit, dismisses the pause dialog, records the purchase in the database on a background
     * thread and resumes. If it is not bought, BuyActivity opens again and isPaying stays true. A
     * non-zero resultCode, a network error or a missing user or sid ends reading.
     */
    void payend() {
        user = Cache.getInstance(this).getUser();
        if (user != null && user.sid != null) {
            if (!book.txyy && user.vipFlag == 1) {

                setVipState(user.sid);

                if (pauseDialog != null && pauseDialog.isShowing()) {
                    pauseDialog.dismiss();
                }
                resume();
                isPaying = false;
            } else {
                ToastUitl.showToast(this, "正在同步用户信息...", 3000);
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("orid", book.orid);
                OkHttpClientManager.getInstance(this).get("http://books.example/zxott/login/isBuy", null, param, new RpcCallback<IsBuy>() {
                    @Override
                    public void onSuccess(final IsBuy result) {
                        // The callback may arrive off the UI thread. The result is handled on the
                        // UI thread because it touches the dialog, the engine and the activity
                        // stack.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.resultCode == 0) {
                                    book.txyy = result.result.txyy;
                                    if (result.result.buy) {
                                        isPaying = false;
                                        setVipState(user.sid);
                                        if (pauseDialog != null && pauseDialog.isShowing()) {
                                            pauseDialog.dismiss();
                                        }
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Manager.getInstance(EgretReadActivity.this).getDatabaseHelper().updateBuy(true, book.orid);
                                            }
                                        }).start();
                                        resume();
                                    } else {
                                        Intent intent = new Intent(EgretReadActivity.this, BuyActivity.class);
                                        intent.putExtra("book", book);
                                        startActivity(intent);
                                    }
                                } else {
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(IOException e, String msg) {
                        finish();
                    }
                }, IsBuy.class);
            }
        } else {
            finish();
            isPaying = false;
        }
    }

    /**
     * A Menu key down toggles the settings dialog. The event is always passed on to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (xbSettingDialog != null && !xbSettingDialog.isShowing()) {
                xbSettingDialog.show();
            } else {
                xbSettingDialog.dismiss();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Handles messages from PlayBroadcastReceiver. 1 and 2 are the payment outcome. 3 copies buy
     * and txyy from arg1 and arg2, where 1 means true. 4 opens BuyActivity. 5 clears isPlayend and
     * replays. 6 ends reading and broadcasts the next book from obj. 7 only ends reading.
     */
    class PlayHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    paySucess();
                    break;
                case 2:
                    payCancel();
                    break;
                case 3:
                    book.buy = msg.arg1 == 1;
                    book.txyy = msg.arg2 == 1;
                    break;
                case 4:
                    Intent intent = new Intent(EgretReadActivity.this, BuyActivity.class);
                    intent.putExtra("book", book);
                    startActivity(intent);
                    break;
                case 5:
                    isPlayend = false;
                    replay();
                    break;
                case 6:
                    finish();
                    XBook xBook = (XBook) msg.obj;
                    playNext(xBook);
                    break;
                case 7:
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Grants the permit with the given token. It is skipped until the page has reported
     * permitInterfaceName.
     */
    private void setVipState(String token) {
        if (permitInterfaceName != null) {
            Permit permit = new Permit();
            permit.permit = true;
            permit.token = token;
            gameEngine.callEgretInterface(permitInterfaceName, OkHttpClientManager.GSON.toJson(permit));
        }
    }

    /**
     * WHAT_NEXT_REJEXT ends the navigation throttle. WHAT_UDP_KEYCODE carries a remote key code as
     * a string, which is ignored unless XbUtils.isNumeric accepts it. WHAT_REPAY opens
     * BuyActivity.
     */
    @SuppressLint("HandlerLeak")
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
                if (!XbUtils.isNumeric(keyCode)) {
                    return;
                }
                excuteKeyEvent(Integer.parseInt(keyCode));
            } else if (msg.what == WHAT_REPAY) {
                Intent intent = new Intent(EgretReadActivity.this, BuyActivity.class);
                intent.putExtra("book", book);
                startActivity(intent);
            }
            super.handleMessage(msg);
        }
    }

    // 处理远程发来的按键码
    private void excuteKeyEvent(int keyCode) {
        // Remote codes 1, 2 and 5 move right, left and up, with the same 500 ms throttle as local
        // keys, but they are sent as ACTION_UP while local keys send the down action. Code 4
        // dismisses the pause dialog, which resumes playback through its dismiss listener. Codes 6
        // to 9 set the dialog flags directly and sync with code 0, so they are not echoed back to
        // the home screen. Code 10 ends reading only in set-top-box mode, and 11 replays.
        switch (keyCode) {
            case 1:

                if (!isNextReject) {
                    isNextReject = true;
                    controlHandle.sendEmptyMessageDelayed(ControlHandle.WHAT_NEXT_REJEXT, 500);
                    handleKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                break;
            case 2:

                if (!isNextReject) {
                    isNextReject = true;
                    controlHandle.sendEmptyMessageDelayed(ControlHandle.WHAT_NEXT_REJEXT, 500);
                    handleKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
                }
                break;
            case 4:
                if (pauseDialog != null && pauseDialog.isShowing()) {
                    pauseDialog.dismiss();
                }
                break;
            case 5:

                if (!isNextReject) {
                    isNextReject = true;
                    controlHandle.sendEmptyMessageDelayed(ControlHandle.WHAT_NEXT_REJEXT, 500);
                    handleKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
                }
                break;
            case 6:

                xbSettingDialog.isSound = true;
                setSetting(0);
                break;
            case 7:

                xbSettingDialog.isSound = false;
                setSetting(0);
                break;
            case 8:
                xbSettingDialog.isAutoRead = true;
                setSetting(0);
                break;
            case 9:
                xbSettingDialog.isAutoRead = false;
                setSetting(0);
                break;
            case 10:
                if (!isRemote) break;
                finish();
                break;
            case 11:
                replay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The engine is stopped here only when finish() has not already run, which is shown by a
        // receiver still being registered.
        if (remoteBroadcastReceiver != null || playBroadcastReceiver != null) {
            gameEngine.game_engine_onStop();
        }
        if (remoteBroadcastReceiver != null) {
            unregisterReceiver(remoteBroadcastReceiver);
            remoteBroadcastReceiver = null;
        }
        if (playBroadcastReceiver != null) {
            unregisterReceiver(playBroadcastReceiver);
            playBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * A cancelled payment ends reading instead of returning to a paused book.
     */
    @Override
    public void payCancel() {
        isPaying = false;
        finish();
    }

    @Override
    public void paySucess() {
        isPaying = false;
        resume();
        setVipState(user.sid);
        if (pauseDialog != null && pauseDialog.isShowing()) {
            pauseDialog.dismiss();
        }
    }

    /**
     * Hands the next book to another receiver by broadcast. PlayHandle calls this right after
     * finishing the current activity.
     */
    private void playNext(XBook book) {
        Intent intent = new Intent();
        intent.setAction("com.bribeno.xblibrary.XbookBroadcastReceiver");
        intent.putExtra("book", book);
        sendBroadcast(intent);
    }

    /**
     * Home-screen commands arrive by eventType. 1 reloads the user from Cache. 2 is a remote
     * close. 3 forwards a non-empty eventValue to ControlHandle, so parsing and key handling run
     * on its thread. 5 stores a new token and sends the permit with it.
     */
    class RemoteBroadcastReceiver extends BroadcastReceiver {

        public static final String INTENT_FILTER = "com.bribeno.xblibrary.activity.EgretReadActivity.RemoteBroadcastReceiver";

        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("eventType", 0);
            switch (type) {
                case 1:
                    user = Cache.getInstance(EgretReadActivity.this).getUser();
                    break;
                case 2:
                    isRemoteFinish = true;
                    finish();
                    break;
                case 3:
                    String value = intent.getStringExtra("eventValue");
                    if (value != null && value.length() >= 1) {
                        Message message = new Message();
                        message.what = ControlHandle.WHAT_UDP_KEYCODE;
                        message.obj = value;
                        controlHandle.sendMessage(message);
                    }
                    break;
                case 5:
                    token = intent.getStringExtra("token");
                    setVipState(token);
                    break;
                default:
                    break;
            }
        }
    }

}
