/*
 * Routes navigation requests to the app's screens: the book reader, video player, album pages, web
 * views and dynamic pages. Requests arrive as deep-link URIs in dealRoute or as Flexible link
 * descriptors in excuteLinkValue. Book and video opens first fetch data through RxHttpUtils on an
 * IO thread and show a loading dialog meanwhile. Back on the main thread they pass
 * LimitUtils.isLimit, which either proceeds or shows a LimitDialog that can exit to HomeActivity.
 * readBook launches the reader and records the detail into the history database on a disk
 * executor. The instance from getInstance holds the loading dialog and the last-click time, so
 * showDialog and hideDialog pair up around each request.
 */
package com.bribeno.xingbooktv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Parcelable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.database.table.ResourceSeriesBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.rxhttp.utils.CacheUtils;
import com.dorvetra.ui.LoadingDialog;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.custom.LimitDialog;
import com.bribeno.xingbooktv.custom.bean.Flexible;
import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.bribeno.xingbooktv.moudle.bookplayer.api.DorveTraPlayerApi;
import com.bribeno.xingbooktv.moudle.home.HomeActivity;
import com.bribeno.xingbooktv.moudle.resource.api.ResourceApi;
import com.bribeno.xingbooktv.moudle.serial.FlexiableActvity;
import com.bribeno.xingbooktv.moudle.serial.FreeActvity;
import com.bribeno.xingbooktv.moudle.serial.SerialActivity;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.moudle.video.VideoActivity;
import com.bribeno.xingbooktv.moudle.web.WebViewActivity;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoreLinkHelper {
    /**
     * Extra key under which readBook passes the fetched ResourceDetailBean, as a Parcelable, to
     * XEgretActivity.
     */
    public static final String INTENT_SERIALIZABLE_DETALDATA = "com.bribeno.utils.INTENT_SERIALIZABLE_DETALDATA";
    /**
     * Host names compared with Uri.getHost() in dealRoute. Only dorvetra, videoplay, audioplay,
     * login and vippay have cases there; any other host reaches the default unsupported toast.
     */
    private static final String HOST_DORVETRA="dorvetra";
    private static final String HOST_VIDEO="video";
    private static final String HOST_STORY="story";
    private static final String HOST_MUSIC="music";
    private static final String HOST_VIP_PAY="vippay";
    private static final String HOST_LOGIN="login";
    private static final String HOST_CONDITION="condition";
    public static final String HOST_AUDIOPLAY="audioplay";
    public static final String HOST_VIDEOPLAY="videoplay";
    private static final String HOST_FEEDBACK="feedback";
    private static final String HOST_TOPIC="topic";
    private static final String HOST_ACCOUNTMANAGE="accountmanage";
    private static final String HOST_PARENTCLASS="parentclass";
    private static final String HOST_BABYCLASS="babyclass";
    private static final String HOST_FULLSCREENWEB="fullScreenWeb";
    private static final String HOST_READINGPLAN="readingplan";
    private static final String HOST_GROUP="group";
    private static final String HOST_DYNAMICPAGE="dynamicpage";
    private static final String HOST_AREA="area";
    private static final String HOST_NEWEST="newest";


    private static final String PATH_PALY="/play";
    private static final String PATH_DETAIL="/detail";
    private static final String PATH_SERIES="/series";
    private static final String PATH_PAGE="/page";
    private static final String PATH_HOMEPAGE="/homepage";
    private static final String PATH_SINGLE="/single";
    private static final String PATH_LIST="/list";


    /**
     * Query parameter names. dealRoute copies every query pair of a route into a SerializableMap,
     * and these names are the keys used to read it back.
     */
    public static final String QUERY_ORID="orid";
    public static final String QUERY_SORID="sorid";
    public static final String QUERY_NAME="name";
    public static final String QUERY_URL="url";

    public static final String QUERY_SERIAL_TYPE="serialResType";
    public static final String QUERY_SERIAL_ORID="serialOrid";
    /**
     * A dealRoute call that comes within this many milliseconds of the previously accepted one is
     * dropped.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted dealRoute call, kept per instance, so the debounce spans all
     * callers that share the getInstance object.
     */
    private long lastClickTime = 0;

    /**
     * At most one loading dialog is referenced: showDialog replaces it and hideDialog clears it
     * once dismissed.
     */
    private LoadingDialog loadingDailog;

    private boolean isLoading=false;

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static MoreLinkHelper moreLinkHelper;

    /**
     * Callers that use the public constructor instead get their own debounce time and dialog,
     * separate from this shared instance.
     */
    public static MoreLinkHelper getInstance() {
        if (moreLinkHelper == null) {
            moreLinkHelper = new MoreLinkHelper();
        }
        return moreLinkHelper;
    }


    public MoreLinkHelper() {
    }

    public void dealRoute(final Context context, String url) {
        // Debounce, worked through: with lastClickTime 10000, a call at 10800 gives 800, which is
        // not above 1000, so it returns. A call at 11200 is accepted and stores 11200. The time is
        // stored before the null checks, so a rejected null context or empty url still counts as a
        // click.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {//过滤双击
            lastClickTime = currentTime;
        } else {
            return;
        }
        if (context == null) return;
        if (url == null || url.equals("")) return;
        // The host picks the target, the path picks a sub-view, and the query carries ids such as
        // orid and sorid.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String condition = uri.getHost();
        String path = uri.getPath();
        if ("".equals(condition)) return;
        // Every query parameter name is copied into jsonMap. For a repeated key, getQueryParameter
        // returns only the first value, so duplicates collapse into one entry.
        Set<String> keys = uri.getQueryParameterNames();
        Iterator<String> iter = keys.iterator();
        SerializableMap<String> jsonMap = new SerializableMap<String>();
        while (iter.hasNext()) {
            String key = iter.next();
            jsonMap.getMap().put(key, uri.getQueryParameter(key));
        }
        if (scheme != null && !"".equals(scheme)) {
            // Any other non-empty scheme falls through without a toast or any navigation.
            if (scheme.equalsIgnoreCase("xbmg")) {
                switch (condition) {
                    case HOST_DORVETRA:
                        String orid = jsonMap.getMap().get(QUERY_ORID);
                        if (!path.equalsIgnoreCase(PATH_DETAIL)) {

                        } else if (path.equalsIgnoreCase(PATH_SERIES)) {

                        }
                        break;
                    // These hosts are recognised, so they end quietly rather than reaching the
                    // unsupported toast.
                    case HOST_VIDEOPLAY:
                    case HOST_AUDIOPLAY:
                        break;
                    // Both the login and vippay hosts lead into the login flow.
                    case HOST_LOGIN:
                        UserActivity.doLogin(context);
                        break;
                    case HOST_VIP_PAY:
                        UserActivity.doLogin(context);
                        break;
                    // Any other host under the xbmg scheme, including declared ones such as topic
                    // or feedback, only shows the unsupported toast.
                    default:
                        ToastUtils.showToast(context, "暂不支持,这种跳转~");
                        break;
                }
            }
        } else {
            // Reached when the url has no scheme, for example "login", which Uri.parse treats as a
            // relative reference with a null scheme.
            ToastUtils.showToast(context, "scheme:为空");
        }
    }


    /**
     * Chooses the loader from the map: a "resType" value of exactly "1" goes to getDataByOrid; a
     * missing or different value, such as "2", goes to getData. Any exception while checking, such
     * as a key present with a null value, is swallowed and also leads to getData. Both loaders get
     * the same start time, taken before the choice.
     */
    private void dealDorveTraDetail(final Context context,final  SerializableMap<String> jsonMap) {
        final long startTime = System.currentTimeMillis();
        try{
            if (jsonMap.getMap().containsKey("resType") && jsonMap.getMap().get("resType").equals("1")) {
                getDataByOrid(context, jsonMap,startTime);
                return;
            }
        }catch (Exception e){
            // 出错时按普通方式获取
        }
        getData(context, jsonMap,startTime);

    }

    /**
     * Protected hook that takes the same map and start time as getData, chosen when resType is
     * "1".
     */
    protected void getDataByOrid(final Context context, final SerializableMap<String> jsonMap, long startTime) {
    }

    protected void getData(final Context context, final SerializableMap<String> jsonMap, long startTime) {
    }

    private void openActivityByDetail(Context context, ResourceDetailBean detailBean) {
    }
    /**
     * 加载Dailog
     */
    public void showDialog(Context context) {
        // Only an Activity context gets a dialog, because a dialog needs an activity window. For
        // any other context nothing is shown and any previous dialog is left as it was.
        if (context != null && context instanceof Activity) {
            // Any earlier dialog is dismissed and dropped first, so repeated requests never stack
            // two loading dialogs.
            if (loadingDailog != null) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                loadingDailog=null;
            }
            // The user can cancel with back or by touching outside. The request keeps running, and
            // its callback still calls hideDialog.
            LoadingDialog.Builder loadBuilder=new LoadingDialog.Builder(context)
                    .setCancelable(true)
                    .setMessage("加载中")
                    .setCancelOutside(true);
            loadingDailog = loadBuilder.create();
            loadingDailog.show();
        }
    }

    /**
     * Dismisses and clears the reference only while the dialog is showing. A dialog the user
     * already cancelled stays referenced until the next showDialog replaces it.
     */
    public void hideDialog() {
        if (loadingDailog != null && loadingDailog.isShowing()) {
            loadingDailog.dismiss();
            loadingDailog = null;
        }
    }

    /**
     * Dispatches on resType, ignoring case, and on isSeriesFlag. VIDEO goes to openVideoSeries or
     * openVideo; AUDIO opens only as a series; BOOK goes to SerialActivity or openBook. Any other
     * type does nothing. sorid is used only for a single book, and name only for logging.
     */
    public void  excuteResource(Activity activity,String resType,String orid,boolean isSeriesFlag,String sorid,String name){
        if(resType.equalsIgnoreCase("VIDEO")){
            if(isSeriesFlag){
                openVideoSeries(activity,orid,name);
            }else {
                openVideo(activity,orid,name);
            }
        }else if(resType.equalsIgnoreCase("AUDIO")){
            if(isSeriesFlag){
                openAudioSeries(activity,orid,name);
            }
        }else if(resType.equalsIgnoreCase("BOOK")){
            if(isSeriesFlag){
                // The album id travels under EXTRA_SORID, the same as excuteSerise does with
                // isSerid true.
                UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setType("OpenDorveTraAlbum").setCurrentId(orid).setOthers(name));
                Intent intent = new Intent(activity, SerialActivity.class);
                intent.putExtra(ExtraKeyConstant.EXTRA_SORID, orid);
                activity.startActivity(intent);
            }else {
                openBook(activity,orid,sorid);
            }
        }
    }
    /**
     * Public entry to openBook, with its fetch, limit check and history write.
     */
    public void  excuteBook(Context context,String orid,String sorid){
        openBook(context,orid,sorid);
    }
    /**
     * Dispatches on linkType, ignoring case. For interface, link and page, a link value shorter
     * than two characters is rejected with a toast: "7" fails and "12" passes. Each accepted open
     * is logged after startActivity.
     */
    public void  excuteLinkValue(Context context,Flexible flexible){
        if(flexible.getLinkType().equalsIgnoreCase("interface")){
            if(flexible.getLinkValue().length()<2){
                ToastUtils.showToast(context,"链接地址有误");
            }else{
                // The interface type opens FreeActvity with the link value and the title.
                Intent intent = new Intent(context, FreeActvity.class);
                intent.putExtra(ExtraKeyConstant.EXTRA_VALUE, flexible.getLinkValue());
                intent.putExtra(ExtraKeyConstant.EXTRA_TITLE, flexible.getTitle());
                context.startActivity(intent);
                UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(context)).setType("OpenPage").setCurrentId(flexible.getLinkValue()).setOthers(flexible.getTitle()));
            }
        }else if(flexible.getLinkType().equalsIgnoreCase("link")){
            if(flexible.getLinkValue().length()<2){
                ToastUtils.showToast(context,"链接地址有误");
            }else {
                // The link type opens WebViewActivity with the value only; the title is used just
                // in the log.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra(ExtraKeyConstant.EXTRA_VALUE, flexible.getLinkValue());
                context.startActivity(intent);
                UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(context)).setType("OpenWebPage").setCurrentId(flexible.getLinkValue()).setOthers(flexible.getTitle()));
            }
        }else if(flexible.getLinkType().equalsIgnoreCase("page")){
            if(flexible.getLinkValue().length()<2){
                ToastUtils.showToast(context,"链接地址有误");
            }else {
                // The page type opens FlexiableActvity with the value and the title.
                Intent intent = new Intent(context, FlexiableActvity.class);
                intent.putExtra(ExtraKeyConstant.EXTRA_VALUE, flexible.getLinkValue());
                intent.putExtra(ExtraKeyConstant.EXTRA_TITLE, flexible.getTitle());
                context.startActivity(intent);
                UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(context)).setType("OpenRecommendedContent").setCurrentId(flexible.getLinkValue()).setOthers(flexible.getTitle()));
            }
        }else if(flexible.getLinkType().equalsIgnoreCase("series")){
            // For series links, BOOK opens SerialActivity with the value as sorid, and AUDIO opens
            // the audio album. Any other resource type is treated as a video album.
            if(flexible.getResourceType().equalsIgnoreCase("BOOK")){
                excuteSerise(context,flexible.getLinkValue(),true,flexible.getTitle());
            }else if(flexible.getResourceType().equalsIgnoreCase("AUDIO")){
                openAudioSeries(context,flexible.getLinkValue(),flexible.getTitle());
            }else {
                openVideoSeries(context,flexible.getLinkValue(),flexible.getTitle());
            }
        }else if(flexible.getLinkType().equalsIgnoreCase("resource")){
            // For resource links, only BOOK and VIDEO open anything. Books start with an empty
            // sorid.
            if(flexible.getResourceType().equalsIgnoreCase("BOOK")){
                openBook(context,flexible.getLinkValue(),"");
            }else if(flexible.getResourceType().equalsIgnoreCase("VIDEO")){
                openVideo(context,flexible.getLinkValue(),flexible.getTitle());
            }
        }else if(flexible.getLinkType().equalsIgnoreCase("ids")){
            // ids 类型暂不处理
        }else if(flexible.getLinkType().equalsIgnoreCase("book")){
            // The book and video types open directly, without checking getResourceType.
            openBook(context,flexible.getLinkValue(),"");
        }else if(flexible.getLinkType().equalsIgnoreCase("video")){
            openVideo(context,flexible.getLinkValue(),flexible.getTitle());
        }
    }

    /**
     * Shows the loading dialog and fetches the detail for orid. The subscription runs on
     * Schedulers.io() and delivers on the main thread, so the callbacks below may touch views and
     * dialogs.
     */
    private void openBook(final Context context, final String orid, final String sorid) {
        showDialog(context);
        RxHttpUtils
                .getInstance()
                .createApi(DorveTraPlayerApi.class)
                .getDetailApi(orid)

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceDetailBean>>() {
                    @Override
                    protected void onError(String message) {
                        // On failure the dialog is hidden and the message is shown through the
                        // application context rather than the passed context.
                        hideDialog();
                        ToastUtils.showToast(XTvApplication.getApplication(),message);
                    }

                    @Override
                    public void onNext(final ResponseBean<ResourceDetailBean> retrofitEntity) {
                        // The result is read before the dialog is hidden. A null result stops here
                        // with an "empty content" toast.
                        final ResourceDetailBean data = retrofitEntity.getResult();
                        hideDialog();
                        if (data == null) {
                            ToastUtils.showToast(XTvApplication.getApplication(), "内容为空");
                            return;
                        }

                        // With an Activity context, the limit check and any LimitDialog use it
                        // directly. In the dialog, limit() exits to HomeActivity and unlimit()
                        // goes on to readBook; a plain unlimit() reads at once.
                        if (context != null && context instanceof Activity) {
                            LimitUtils.isLimit(context, new LimitUtils.OnLimitCallback() {
                                @Override
                                public void limit() {
                                    //超过阅读次数限制，弹出对话框确认退出
                                    LimitDialog limitDialog = new LimitDialog(context, new LimitUtils.OnLimitCallback() {
                                        @Override
                                        public void limit() {
                                            //已达到阅读次数限制，退出至首页
                                            HomeActivity.exit(context);
                                        }

                                        @Override
                                        public void unlimit() {
                                            readBook(context, orid,sorid, data);
                                        }
                                    });
                                    limitDialog.show();
                                }

                                @Override
                                public void unlimit() {
                                    readBook(context, orid,sorid, data);
                                }
                            });
                        } else {
                            // 没有可用的 Activity 时使用最上层的 Activity
                            final Context context =
                                    XTvApplication.getApplication().activityLifecycleCallbacks.activityList.get(
                                            XTvApplication.getApplication().activityLifecycleCallbacks.activityList.size() - 1);
                            // The local context shadows the parameter, so the limit check, the
                            // dialog and readBook all use the last activity in the application's
                            // tracked list. That list must be non-empty, or get(size - 1) throws
                            // IndexOutOfBoundsException.
                            LimitUtils.isLimit(context, new LimitUtils.OnLimitCallback() {
                                @Override
                                public void limit() {
                                    //超过阅读次数限制，弹出对话框确认退出
                                    LimitDialog limitDialog = new LimitDialog(context, new LimitUtils.OnLimitCallback() {
                                        @Override
                                        public void limit() {
                                            //已达到阅读次数限制，退出至首页
                                            HomeActivity.exit(context);
                                        }

                                        @Override
                                        public void unlimit() {
                                            readBook(context, orid,sorid, data);
                                        }
                                    });
                                    limitDialog.show();
                                }

                                @Override
                                public void unlimit() {
                                    readBook(context, orid,sorid, data);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Logs an album open, then starts SerialActivity. isSerid chooses whether the same id is sent
     * as EXTRA_SORID (true) or EXTRA_ORID (false).
     */
    private   void excuteSerise(Context context, String orid,boolean isSerid,String name){
        UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(context)).setType("OpenDorveTraAlbum").setCurrentId(orid).setOthers(name));
        Intent intent = new Intent(context, SerialActivity.class);
        if(isSerid){
            intent.putExtra(ExtraKeyConstant.EXTRA_SORID, orid);
        }else {
            intent.putExtra(ExtraKeyConstant.EXTRA_ORID, orid);
        }
        context.startActivity(intent);

    }

    /**
     * Fetches the album's item list and plays from its first item. For content [A, B, C],
     * readVideo receives A's id. A null result or empty content shows an "album empty" toast
     * instead.
     */
    private   void openVideoSeries(final Context context, String orid, String name) {
        showDialog(context);
        RxHttpUtils.getInstance().createApi(ResourceApi.class).getSeriesList(orid).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceSeriesBean>>() {
                    @Override
                    protected void onError(String message) {
                        hideDialog();
                        ToastUtils.showToast(context, message);
                    }

                    @Override
                    public void onNext(ResponseBean<ResourceSeriesBean> retrofitEntity) {
                        hideDialog();
                        final ResourceSeriesBean seriesBean = retrofitEntity.getResult();
                        if (seriesBean != null) {
                            if (seriesBean.getContent() != null && seriesBean.getContent().size() != 0) {
                                readVideo(context, seriesBean,seriesBean.getContent().get(0).getId());

                            }else{
                                ToastUtils.showToast(context,"专辑内容为空");
                            }

                        }else{
                            ToastUtils.showToast(context,"专辑内容为空");
                        }

                    }
                });
        // This log runs right after subscribing, before any response arrives, so it is recorded
        // even when the fetch then fails.
        UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(context)).setType("OpenVideoAlbum").setCurrentId(orid).setOthers(name));
    }

    /**
     * Logs first, then fetches the series that contains this resource. Playback starts at the
     * requested orid itself, not at the first item as openVideoSeries does.
     */
    private   void openVideo(final Context context, final String orid, final String name) {
        UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(context)).setType("PlayVideo").setCurrentId(orid).setOthers(name));
        showDialog(context);

        RxHttpUtils.getInstance().createApi(ResourceApi.class).getSeriesListByCurrentRes(orid).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceSeriesBean>>() {
                    @Override
                    protected void onError(String message) {
                        hideDialog();
                        ToastUtils.showToast(context, message);
                    }

                    @Override
                    public void onNext(ResponseBean<ResourceSeriesBean> retrofitEntity) {
                        hideDialog();

                        final ResourceSeriesBean seriesBean = retrofitEntity.getResult();
                        if (seriesBean != null) {
                            if (seriesBean.getContent() != null && seriesBean.getContent().size() != 0) {

                                // The series bean goes to the player with orid as the starting
                                // item; the non-empty check above guarantees at least one entry.
                                readVideo(context,seriesBean,orid);


                            }else{
                                ToastUtils.showToast(context,"专辑内容为空");
                            }

                        }else{
                            ToastUtils.showToast(context,"专辑内容为空");
                        }

                    }
                });
    }

    /**
     * Fetches the audio album's list. Both outcomes hide the dialog, and on error the toast is
     * shown before hiding.
     */
    private   void openAudioSeries(final Context context, final String orid, final String name) {
        showDialog(context);
        RxHttpUtils
                .getInstance()
                .createApi(ResourceApi.class)
                .getSeriesList(orid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceSeriesBean>>() {
                    @Override
                    protected void onError(String message) {
                        ToastUtils.showToast(context, message);
                        hideDialog();
                    }

                    @Override
                    public void onNext(ResponseBean<ResourceSeriesBean> retrofitEntity) {

                        final ResourceSeriesBean data = retrofitEntity.getResult();
                        hideDialog();
                    }
                });
        // Logged right after subscribing, just as in openVideoSeries, without waiting for the
        // response.
        UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(context)).setType("OpenAudioAlbum").setCurrentId(orid).setOthers(name));


    }
    /*打开星书播放页并记录到历史*/
    public void readBook(final Context context, final String orid, final String sorid, final ResourceDetailBean data) {
        // The orid parameter is not put into the intent: EXTRA_ORID takes data.getId(), while
        // sorid is passed through as given.
        Intent intent = new Intent(context, XEgretActivity.class);
        intent.putExtra(ExtraKeyConstant.EXTRA_SORID, sorid);
        intent.putExtra(ExtraKeyConstant.EXTRA_ORID, data.getId());
        intent.putExtra(INTENT_SERIALIZABLE_DETALDATA, (Parcelable) data);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if(!(context instanceof  Activity))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The history write runs on the disk executor, after startActivity, so the reader opens
        // without waiting for the database.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Stamps the detail with the current time, inserts it into history, then calls
                // deleteOver to trim old rows. The insert must come first so the trim sees the new
                // row.
                data.setDate(System.currentTimeMillis());
                try {
                    XTvApplication.getDataBase().historyDao().insert(data);
                    XTvApplication.getDataBase().historyDao().deleteOver();
                } catch (SQLiteFullException s) {
                    s.printStackTrace();
                    CacheUtils.deleteBookCache();
                    TCAgent.onError(context, s);
                    ImageLoader.getInstance().clearDiskCache();
                }

            }
        });
        // Logged on the calling thread right after the write is queued, so the log never waits for
        // the database.
        UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(context)).setType("PlayDorveTra").setCurrentId(data.getId()).setOthers(data.getTitle()));

    }

    /**
     * 播放视频
     */
    private void readVideo(final Context context, final ResourceSeriesBean seriesBean, final String orid) {
        // With an Activity context, the check, the dialog and the launch all use it. Otherwise the
        // branch below uses the topmost tracked activity.
        if (context != null && context instanceof Activity) {
            LimitUtils.isLimit(context, new LimitUtils.OnLimitCallback() {
                @Override
                public void limit() {
                    //超过阅读次数限制，弹出对话框确认退出
                    LimitDialog limitDialog = new LimitDialog(context, new LimitUtils.OnLimitCallback() {
                        @Override
                        public void limit() {
                            //已达到阅读次数限制，退出至首页
                            HomeActivity.exit(context);
                        }

                        @Override
                        public void unlimit() {
                            Intent intent = new Intent(context, VideoActivity.class);
                            intent.putExtra(ExtraKeyConstant.EXTRA_DATA, (Parcelable) seriesBean);
                            intent.putExtra(ExtraKeyConstant.EXTRA_ORID, orid);
                            context.startActivity(intent);
                        }
                    });
                    limitDialog.show();
                }

                @Override
                public void unlimit() {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra(ExtraKeyConstant.EXTRA_DATA, (Parcelable) seriesBean);
                    intent.putExtra(ExtraKeyConstant.EXTRA_ORID, orid);
                    context.startActivity(intent);
                }
            });
        } else {
            // 没有可用的 Activity 时使用最上层的 Activity
            final Context topContext =
                    XTvApplication.getApplication().activityLifecycleCallbacks.activityList.get(
                            XTvApplication.getApplication().activityLifecycleCallbacks.activityList.size() - 1);
            // topContext is the last entry of the tracked activity list, which must be non-empty.
            // It serves as the dialog owner, the exit target and the launching context.
            LimitUtils.isLimit(topContext, new LimitUtils.OnLimitCallback() {
                @Override
                public void limit() {
                    //超过阅读次数限制，弹出对话框确认退出
                    LimitDialog limitDialog = new LimitDialog(topContext, new LimitUtils.OnLimitCallback() {
                        @Override
                        public void limit() {
                            //已达到阅读次数限制，退出至首页
                            HomeActivity.exit(topContext);
                        }

                        @Override
                        public void unlimit() {
                            Intent intent = new Intent(topContext, VideoActivity.class);
                            intent.putExtra(ExtraKeyConstant.EXTRA_DATA, (Parcelable) seriesBean);
                            intent.putExtra(ExtraKeyConstant.EXTRA_ORID, orid);
                            topContext.startActivity(intent);
                        }
                    });
                    limitDialog.show();
                }

                @Override
                public void unlimit() {
                    Intent intent = new Intent(topContext, VideoActivity.class);
                    intent.putExtra(ExtraKeyConstant.EXTRA_DATA, (Parcelable) seriesBean);
                    intent.putExtra(ExtraKeyConstant.EXTRA_ORID, orid);
                    topContext.startActivity(intent);
                }
            });
        }
    }
}
