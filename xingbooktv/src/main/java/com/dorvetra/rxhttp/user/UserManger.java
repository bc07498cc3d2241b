/*
 * Keeps the current user as a process-wide singleton LiveData, loaded from the local database in
 * the background and persisted on every change. Construction reads the "login" row on the disk
 * executor, then on the main thread links the database LiveData to mDataLive for one emission
 * only: a stored user is published, a null result is replaced by a default user through
 * resetUserInfo. setUser is the common write path: it posts the value, inserts it under a lock
 * and, in the main process, starts the player service. getAccountInfo feeds server results into
 * that path.
 */
package com.dorvetra.rxhttp.user;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.HttpApplication;
import com.dorvetra.rxhttp.XBookPlayerService;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.api.UserApi;
import com.dorvetra.rxhttp.user.model.UserInfo;
import com.dorvetra.rxhttp.utils.CacheUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import xiaofei.library.hermes.annotation.ClassId;
import xiaofei.library.hermes.annotation.GetInstance;
import xiaofei.library.hermes.annotation.MethodId;

@ClassId("UserManger")
public class UserManger implements IUserManger{
    /**
     * The LiveData callers observe; it holds null until the first database emission or the first
     * setUser call.
     */
    private MediatorLiveData<UserInfo> mDataLive = new MediatorLiveData<>();
    /**
     * Assigned on the disk thread before the main-thread runnable that uses it is queued, so
     * addSource never sees null.
     */
    private LiveData<UserInfo> mUserInfo;
    /**
     * Holder class defers creating the singleton until getInstance first touches it; class
     * initialisation makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final UserManger INSTANCE = new UserManger();
    }

    private UserManger() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                mUserInfo = HttpApplication.getDataBase().userDao().getUsers("login");
                UserInfo userInfo = mUserInfo.getValue();
                // When the LiveData holds no value yet, a direct query is tried; a user found this
                // way goes through setUser, so it is also re-inserted and may start the player
                // service.
                if(userInfo == null){
                    userInfo = HttpApplication.getDataBase().userDao().getUser("login");
                    if(userInfo != null)
                        setUser(userInfo);
                }
                // MediatorLiveData.addSource must be called on the main thread, hence the hop from
                // the disk executor.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                mDataLive.addSource(mUserInfo, new Observer<UserInfo>() {
                    @Override
                    public void onChanged(@Nullable UserInfo userInfo) {
                        if(userInfo == null){
                            // The source is dropped after its first value, so later database
                            // changes no longer reach mDataLive; from then on only setUser updates
                            // it.
                            mDataLive.removeSource(mUserInfo);
                            resetUserInfo();
                        }else{
                            mDataLive.removeSource(mUserInfo);
                            mDataLive.setValue(userInfo);
                        }
                    }
                });
                    }
                });
            }
        });
    }

    /**
     * Lets Hermes obtain this same singleton when another process calls through IUserManger.
     */
    @GetInstance
    public static final UserManger getInstance() {
        return LazyHolder.INSTANCE;
    }

    public MediatorLiveData<UserInfo> getUserInfo() {
        return mDataLive;
    }

    @Override
    @MethodId("getIPCUserInfo")
    public UserInfo getIPCUserInfo() {
        // Null while the initial load is still pending.
        return mDataLive.getValue();
    }

    @Override
    public boolean isMusicService() {
        return false;
    }

    public int getVipFlag(){
        // Reports 0 when no user is loaded yet.
        return mDataLive.getValue() == null ? 0 : mDataLive.getValue().getVipFlag();
    }

    public void updateVipFlag() {
        // Requires a loaded user: mDataLive must already hold a value before this is called.
        UserInfo user = mDataLive.getValue();
        user.setVipFlag(1);
        getInstance().setUser(user);
    }

    public void updateUser(String nickNameTv, String genderTv, String birthdayTv) {
        UserInfo user = mDataLive.getValue();
        if(user != null){
            user.setNickName(nickNameTv);
            // Birthday text such as "2015-03-08" becomes the epoch milliseconds of that local
            // midnight; a parse failure leaves the old birthday but the other fields still change.
            SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = bartDateFormat.parse(birthdayTv);
                user.setChildBirthday(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // genderTv must be an integer string; otherwise NumberFormatException is thrown before
            // setUser, so the fields already changed in place are not persisted.
            user.setGender(Integer.parseInt(genderTv));
            getInstance().setUser(user);
        }
    }

    public void setUser(final UserInfo user) {
        // postValue makes this callable from any thread; observers receive the user later on the
        // main thread.
        mDataLive.postValue(user);
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the singleton keeps inserts from concurrent setUser calls one at a
                // time.
                synchronized (UserManger.this){
                    try{
                        HttpApplication.getDataBase().userDao().insert(user);
                    }catch (SQLiteFullException e) {
                        e.printStackTrace();
                        // On a full disk the book cache is cleared; this insert is not retried.
                        CacheUtils.deleteBookCache();
                    }
                    // The player service is started only when running in the app's own (main)
                    // process, which has the name of the package.
                    String processName = getProcessName(android.os.Process.myPid());
                    if(HttpApplication.getApplication().getPackageName().equals(processName)){
                        // startService is issued from the main thread rather than the disk
                        // executor.
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                HttpApplication.getApplication().startService(new Intent(HttpApplication.getApplication(), XBookPlayerService.class));
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Asks the system for the name of the process pId, else reads it from /proc/<pid>/cmdline;
     * returns null on any failure. trim also removes the trailing NUL characters that pad the name.
     */
    private String getProcessName(int pId) {
        ActivityManager am = (ActivityManager) HttpApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pId) return info.processName;
            }
        }
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pId + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

    public void resetUserInfo() {
        // 初始化用户
        UserInfo defaultUserinfo = new UserInfo();
        // Uses the same "login" value the constructor passes to both DAO queries.
        defaultUserinfo.setLogin("login");
        defaultUserinfo.setIcon("");
        defaultUserinfo.setNickName(null);
        defaultUserinfo.setSuberId(null);
        defaultUserinfo.setChildBirthday(0L);
        defaultUserinfo.setSuberId(null);
        setUser(defaultUserinfo);
    }

    public boolean isLogin() {
        UserInfo userInfo = mDataLive.getValue();
        // False when no user is loaded yet.
        return userInfo == null ? false : mDataLive.getValue().isLogin();
    }

    public void getAccountInfo() {
        // The request runs on the IO scheduler and its result is delivered on the main thread.
        RxHttpUtils.getInstance().createApi(UserApi.class).getUserInfo().subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AbsAPICallback<ResponseBean<UserInfo>>() {
            @Override
            protected void onError(String message) {

            }

            @Override
            public void onNext(ResponseBean<UserInfo> userInfoResponseBean) {
                // Result code 0 stores the server's user, 201 falls back to the default user, and
                // any other code changes nothing.
                if(userInfoResponseBean.getResultCode()==0)
                    setUser(userInfoResponseBean.getResult());
                else if(userInfoResponseBean.getResultCode()== 201)
                    resetUserInfo();
            }
        });
    }
}
