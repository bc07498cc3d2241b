package com.bribeno.xingbooktv;

import com.dorvetra.api.XPay;
import com.dorvetra.rxhttp.Evni;
import com.dorvetra.rxhttp.HttpApplication;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bribeno.xingbooktv.commend.Constant;
import com.welrolor.dorvetra.dangbei.BuildConfig;

import xiaofei.library.hermes.Hermes;

/**
 * The TV app's Application. The static getters, the database and the activity list live in
 * HttpApplication; this sets them up for the process.
 */
public class XTvApplication extends HttpApplication {

    @Override
    public void onCreate() {
        // Assigned first: HttpApplication.getApplication() and getMainContext() read this field.
        application = this;
        super.onCreate();
        // MoreLinkHelper falls back to the last entry of activityList when it has no Activity.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        // The build flavor is the store channel: it picks the pay SDK and goes out with requests.
        Constant.sChannel = BuildConfig.FLAVOR;
        XPay.init(Constant.sChannel);
        Evni.initHttp(BuildConfig.VERSION_NAME, Constant.sChannel);

        UserActionManager.getInstance().start();
        // XBookPlayerService asks for the user over Hermes, which answers with UserManger.
        Hermes.register(UserManger.class);
    }
}
