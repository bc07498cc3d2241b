/*
 * Singleton that queues log events and uploads them in batches from a background HandlerThread.
 * putAliLog adds events from the disk IO executor and wakes the handler at once at most every five
 * seconds; otherwise the handler re-checks on its own timer. A check sends the whole queue as one
 * JSON array unless a send is in flight. On success it removes the sent entries on the handler
 * thread. start must run before events can trigger sends, and quit ends the loop.
 */
package com.dorvetra.rxhttp.user.useraction;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.just.agentwebX5.LogUtils;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.HttpApplication;
import com.dorvetra.rxhttp.bean.ResultBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.rxhttp.user.useraction.constant.AliLogPageConstant;
import com.dorvetra.rxhttp.utils.StorageUtils;
import com.dorvetra.rxhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户行为记录管理类
 */
public class UserActionManager {

    private static final String TAG = "UserActionManager";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static UserActionManager manager;

    /**
     * Gate checked by the handler; when false, the loop neither sends nor schedules another check.
     */
    private boolean mRunHandler = true;
    public void setRunHandler(boolean runHandler) {
        mRunHandler = runHandler;
    }

    private UserActionManager(){

    }

    public synchronized static UserActionManager getInstance(){
        if (manager == null){
            manager = new UserActionManager();
        }
        return manager;
    }

    /**
     * Drops the pending check and, on API 18 and later, stops the looper after the messages
     * already due. On older versions the thread keeps running, but the false flag ends the loop.
     */
    public void quit() {
        if (mCheckMsgHandler != null){
            mCheckMsgHandler.removeMessages(MSG_UPDATE_INFO);
            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mCheckMsgHandler.getLooper().quitSafely();
            }
        }
        setRunHandler(false);
    }

    private HandlerThread mhandlerThread;
    /**
     * Each call creates a new thread and handler. Nothing sends a first message here, so the loop
     * begins only when putAliLog queues an event after start.
     */
    public void start() {
        mhandlerThread = new HandlerThread("userlog");
        mhandlerThread.start();

        setRunHandler(true);
        mCheckMsgHandler = new Handler(mhandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler re-checks every 5 s, including after a send starts, keeping a
                // single pending check.
                if(mRunHandler){
                    if(!mAliLog.isEmpty() && !sending){//有新的阿里日志要处理,并且在上一次没有处理完之前不再发起请求
                        sendAliLog();
                    }
                    mCheckMsgHandler.removeMessages(MSG_UPDATE_INFO);
                    mCheckMsgHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, 5*1000);
                }
            }
        };
    }

    /**
     * Raw list of queued AliLogBean objects. Every add, the snapshot copy and removeAll hold the
     * manager's lock, because producers and the handler run on different threads.
     */
    private List mAliLog = new ArrayList();//阿里云打点日志描述
    /**
     * Stores one ExitApp event as JSON under config key "alilog", replacing any earlier one; it is
     * not queued until sentExitLog reads it back.
     */
    public void saveExitLog(Activity context){
        AliLogBean aliLogBean = new AliLogBean()
                .setCurrent(getRunningActivityName(context)).setType("ExitApp");
        Gson gson = new Gson();
        String savelog =gson.toJson(aliLogBean);

        StorageUtils.saveConfig4String(HttpApplication.getApplication(), "alilog", savelog);
    }

    //发送退出日志
    public void sentExitLog(){
        // Only a non-empty stored value is parsed and queued, and the next handler check picks it
        // up.
        Gson gson = new Gson();
        String alilog = StorageUtils.getConfig4String(HttpApplication.getApplication(), "alilog");
        if(!StringUtil.isNullOrEmpty(alilog)){
            AliLogBean aliLogBean = gson.fromJson(alilog, AliLogBean.class);
            synchronized (this) {
                mAliLog.add(aliLogBean);
            }
        }
    }

    /**
     * Set on the handler thread before a request and cleared on error or once the sent entries are
     * removed, so at most one upload runs at a time.
     */
    boolean sending;
    private void sendAliLog() {
        sending = true;
        Gson gson = new Gson();
        String gsonlog;
        final List sendList;
        // JSON and copy are taken under one lock so the body and sendList hold the same entries.
        // Events added during the request stay queued for the next send.
        synchronized (this) {
            gsonlog = gson.toJson(mAliLog);
            sendList = new ArrayList<>(mAliLog);
        }
        RequestBody tag = RequestBody.create(MediaType.parse("application/json"), gsonlog);
        // The request runs on the io scheduler, and its callbacks arrive on the main thread.
        RxHttpUtils.getInstance().
                createApi(UserActionApi.class)
                .sendAliLogger("https://logs.example/zxlog/aliLogger/logs",tag)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResultBean>() {
                    @Override
                    protected void onError(String message) {
                        // The entries stay queued, so a later check sends them again.
                        sending = false;
                        LogUtils.i("logtest","sending "+" ali error : "+message);
                    }

                    @Override
                    public void onNext(ResultBean resultBean) {
                        // Posted to the handler thread so that the removal and the reset of
                        // sending happen on the same thread that tests them.
                        mCheckMsgHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mAliLog.isEmpty()) {
                                    synchronized (UserActionManager.this){
                                        mAliLog.removeAll(sendList);//移除已经完成的
                                    }
                                }
                                sending = false;
                            }
                        });

                        LogUtils.i("logtest","sending "+" ali suc ");
                    }
                });
    }
    /**
     * Time of the last immediate wake-up. It starts at 0, so the first event always triggers one.
     */
    long lastTime;
    /**
     * Runs on the disk IO executor. It stamps the user's suberId onto every event except "Login"
     * when user data is loaded, then queues the event. It wakes the handler only if more than 5 s
     * have passed since the last wake-up: events at 0 s, 2 s and 6 s wake it at 0 s and 6 s, and
     * the 2 s event waits for the periodic check.
     */
    public void putAliLog(final AliLogBean aliLogBean){
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                if(UserManger.getInstance().getUserInfo() != null && UserManger.getInstance().getUserInfo().getValue() != null && !"Login".equals(aliLogBean.getType())){
                    aliLogBean.setSuberId(UserManger.getInstance().getUserInfo().getValue().getSuberId());
                }
                synchronized (UserActionManager.this) {
                    mAliLog.add(aliLogBean);
                }
                if(System.currentTimeMillis() - lastTime > 5 * 1000) {//每5秒最多发送一次
                    lastTime = System.currentTimeMillis();

                    // A null handler means start has not run, so the event simply stays queued.
                    if (!mAliLog.isEmpty() && mCheckMsgHandler != null) {
                        mCheckMsgHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, 0);
                    }
                }
            }
        });

    }



    private Handler mCheckMsgHandler;
    private final static int MSG_UPDATE_INFO = 0;


    /**
     * 获取当前页面的名称
     *
     * @return activity
     */
    public static String getActivityName(String activity,String current) {
        // Order matters. Empty input gives "", and a name in sPageMap gives its mapped name.
        // Otherwise the URL is tested for substrings and the first match wins, so a URL containing
        // both "point" and "vip-pay" yields "Signin". With no match, the class name is returned
        // unchanged.
        String s;
        if (StringUtil.isNullOrEmpty(activity)) {
            s = "";
        } else if(AliLogPageConstant.sPageMap.containsKey(activity)){
            s = (String) AliLogPageConstant.sPageMap.get(activity);
        }else{
            if(!StringUtil.isNullOrEmpty(current)){
                if(current.contains("vip-exchange")){
                    activity = "Exchange";
                }else if(current.contains("duiba")){
                    activity = "PointsMall";
                }else if(current.contains("point")){
                    activity = "Signin";
                }else if(current.contains("user-instructions")){
                    activity = "Userinstructions";
                }else if(current.contains("vip-rights")){
                    activity = "Viprights";
                }else if(current.contains("vip-pay")){
                    activity = "VipBuy";
                }
            }
            s = activity;
        }
        return s;
    }

    /**
     * 获取当前显示的节目名称
     *
     * @return activity
     */
    public static String getRunningActivityName(Context context) {
        // Expects the default Object.toString form "package.ClassName@hash":
        // "com.a.MainActivity@1f2e" gives "MainActivity", which is then mapped through sPageMap if
        // listed. A string with no '@' after its last '.' makes substring throw.
        if(context == null){
            return "";
        }
        String contextString = context.toString();
        String activity = contextString.substring(contextString.lastIndexOf(".")+1, contextString.indexOf("@"));
        if(StringUtil.isNullOrEmpty(activity)){
            activity = "";
        } else if(AliLogPageConstant.sPageMap.containsKey(activity)){
            activity = (String) AliLogPageConstant.sPageMap.get(activity);
        }

        return activity;
    }

}
