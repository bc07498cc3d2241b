/*
 * A started service that copies the user held by a remote IUserManger, reached through Hermes IPC,
 * into the local UserManger. The work runs on the disk I/O executor, so onStartCommand returns at
 * once. The first start installs a connection listener, and if the remote side has no user yet it
 * starts the service again two seconds later. Once the listener has run, later starts read the
 * remote user directly when Hermes is connected. onBind returns null, so the service can be
 * started but not bound.
 */
package com.dorvetra.rxhttp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.dorvetra.rxhttp.user.IUserManger;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.model.UserInfo;

import xiaofei.library.hermes.Hermes;
import xiaofei.library.hermes.HermesListener;
import xiaofei.library.hermes.HermesService;

public class XBookPlayerService extends Service {

    public static final String ACTION = "action";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stays true until the first Hermes connection callback runs; while it is true, each start
     * installs the listener again instead of reading the user.
     */
    boolean isfirstime = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // connect is called on every start, before either branch.
                Hermes.connect(XBookPlayerService.this);
                if (isfirstime) {
                    Hermes.setHermesListener(new HermesListener() {
                        @Override
                        public void onHermesConnected(Class<? extends HermesService> service) {
                            IUserManger xBookManger = Hermes.getInstance(IUserManger.class);
                            UserInfo user = xBookManger.getIPCUserInfo();
                            isfirstime = false;
                            if (user != null) {
                                // Hermes hands over the main process's user. Where this service
                                // shares that process, it is UserManger's own already: setting it
                                // again would start this service again, without end.
                                if (user != UserManger.getInstance().getIPCUserInfo())
                                    UserManger.getInstance().setUser(user);
                            } else {
                                // No remote user yet. Because isfirstime is already false at this
                                // point, the retry two seconds later goes through the else branch
                                // and reads the user directly.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpApplication.getApplication().startService(new Intent(HttpApplication.getApplication(), XBookPlayerService.class));
                                    }
                                }, 2000);

                            }
                        }
                    });
                } else {
                    // Any exception from the remote lookup is caught and ignored, and the local
                    // user stays unchanged.
                    try {
                        if (Hermes.isConnected()) {
                            IUserManger xBookManger = Hermes.getInstance(IUserManger.class);
                            UserInfo user = xBookManger.getIPCUserInfo();
                            // Same identity check as the listener path: setUser is skipped when
                            // the local manager already holds this exact object.
                            if (user != null && user != UserManger.getInstance().getIPCUserInfo()) {
                                UserManger.getInstance().setUser(user);
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        });

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }


}
