/*
 * Shows the home screen of a TV-style book app: a list fed by a cached home model, a side menu, a
 * background image and a start view that covers everything until the home request ends. On
 * creation the cached home data is drawn at once, then a network request replaces it; its outcome
 * reaches the UI thread through ShowHandler, which redraws the list and removes the start view.
 * While startView is non-null, onKeyDown swallows every key. Time and Wi-Fi updates from a
 * TimeHelper also arrive through the same handler and are forwarded to the list adapter.
 */
package com.bribeno.xblibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBookManager;
import com.bribeno.xblibrary.adapter.TVHomeAdapter;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.AnimaFactory;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.TimeHelper;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.Home;
import com.bribeno.xblibrary.model.HomeModel;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.StartView;
import com.bribeno.xblibrary.view.XBViewInterface;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends FullscreenBaseActivity implements View.OnClickListener ,
        View.OnFocusChangeListener,XBViewInterface{

    private RelativeLayout mainLayout;
    private LinearLayout linearLayout;
    private ListView homeListView;
    /**
     * Menu entries in the order they were added; each view's tag is its index here, so onClick and
     * onFocusChange can look the view up again.
     */
    private List<TextView> menuTextViews;
    private TVHomeAdapter homeAdapter;
    /**
     * Starts as the cached home model and is replaced only when the request returns resultCode 0;
     * may stay null if nothing was cached and the request fails.
     */
    public  Home home;
    private ImageView bgImageView;
    /**
     * Created during field initialisation, so the no-argument Handler binds to the Looper of the
     * thread that builds the activity, and request callbacks can post to it from any thread.
     */
    private  Handler showHandler = new ShowHandler(this);
    /**
     * Non-null only from initStartView until removeStartView; onKeyDown uses this as its flag for
     * whether keys should reach the screen.
     */
    private StartView startView;
    private TimeHelper timeHelper;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before initStartView and XbLoadingBar.build, which both add to
        // mainLayout.
        setContentView(R.layout.activity_main);
        mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
        linearLayout = (LinearLayout)findViewById(R.id.tv_menu);
        homeListView = (ListView)findViewById(R.id.home_listview);
        bgImageView = (ImageView) findViewById(R.id.tv_back_image);
        initStartView();
        menuTextViews = new LinkedList<>();
        loadingBar = XbLoadingBar.build(mainLayout,this);
        homeAdapter =new TVHomeAdapter(this,this);
        homeListView.setAdapter(homeAdapter);
        homeListView.setItemsCanFocus(true);
        // The cached data is read before initView so the list can show something while the network
        // request is still running.
        home = Cache.getInstance(this).getHomeData();
        initView();
        getHomeData();
        timeHelper = new  TimeHelper(showHandler,this);
        // The helper is given showHandler; any message it sends with WHAT_UPDATE_TIME must carry a
        // TimeHelper.WifiAndTime in obj, because handleMessage casts to it.
        timeHelper.run();

        // The list stays disabled for the rest of the activity's life; items are reached through
        // the adapter's own focus handling.
        homeListView.setEnabled(false);
        homeListView.setFastScrollEnabled(false);
     }

    private void initStartView(){
        startView = new StartView(this);
        // Added last and at full size, so it covers the layout's earlier children until removed.
        mainLayout.addView(startView,new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }
    /** The home request has ended: the start view goes, and the keys reach the screen. */
    private void removeStartView() {
        mainLayout.removeView(startView);
        startView = null;
    }

    private void getHomeData() {
        // A Message may only be queued once, so one is built per request and exactly one of the
        // two callbacks fills and sends it.
        final Message message = new Message();
        // WHAT_GET_START has no case in handleMessage, so this message falls to default and does
        // nothing.
        showHandler.sendEmptyMessage(ShowHandler.WHAT_GET_START);

        OkHttpClientManager.getInstance(this).get("http://books.example/zxott/ott/index", null, null, new RpcCallback<HomeModel>() {
            @Override
            public void onSuccess(HomeModel result) {
                if (result.resultCode == 0) {
                    home = result.result;
                    message.what = ShowHandler.WHAT_GET_SUCCEED;
                    // Only a result with code 0 is cached, so a failed reply never overwrites the
                    // last good home data.
                    Cache.getInstance(MainActivity.this).setHomeData(result.result);
                } else {
                    message.what = ShowHandler.WHAT_GET_ERROR;
                    // On a server-side failure the server's message becomes the toast text shown
                    // by the handler.
                    message.obj = result.resultMsg;
                }
                showHandler.sendMessage(message);
            }
            @Override
            public void onError(IOException e, String msg) {
                message.what = ShowHandler.WHAT_GET_ERROR;
                message.obj = msg;
                showHandler.sendMessage(message);
            }
        }, HomeModel.class);
    }



    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * Does nothing when home is null; otherwise pushes items into the adapter, may set the
     * background, and hands focus to the adapter. It runs once from onCreate with cached data and
     * again after the request, success or error.
     */
    private void initView(){
        if (home != null){
            homeAdapter.refreshData(home.items);
            // A picture string of four characters or fewer is treated as absent, and the old
            // background is kept.
            if (home.backgroundPicture!= null && home.backgroundPicture.length()>4){
                setBgImageView(home.backgroundPicture,bgImageView,false, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

            // Posted so the focus request runs after the list has taken in the new adapter data.
            homeListView.post(new Runnable() {
                @Override
                public void run() {
                    homeAdapter.requestFocus();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper created in onCreate is stopped and dropped here, after the activity has been
        // torn down.
        if (timeHelper != null){
            timeHelper.stop();
            timeHelper = null;
        }
    }

    @Override
    protected void onResume() {
        // The loading bar is rebuilt and the history line refreshed on every resume, before the
        // base class's onResume runs.
        loadingBar = XbLoadingBar.build(mainLayout,this);
        homeAdapter.setHistoryTextView();

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the side menu from home.items, so home must be non-null. Old views and list entries
     * are cleared first, so repeated calls don't stack up entries. Each item gets its index as a
     * string tag, and a separator follows it. A search entry is appended last.
     */
    private void createMenu(){
        linearLayout.removeAllViews();
        menuTextViews.clear();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)getResources().getDimension(R.dimen.w_26);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.w_26);
        for (int i=0; i<home.items.size();i++){
            TextView textView = new TextView(this);
            textView.setText(home.items.get(i).title);
            textView.setTextColor(getResources().getColor(R.color.navigation_text_color));
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.w_28));
            textView.setGravity(Gravity.CENTER);
            textView.setSelected(true);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            linearLayout.addView(textView,params);
            textView.setTag(""+i);
            textView.setClickable(true);
            textView.setOnFocusChangeListener(this);
            textView.setOnClickListener(this);
            menuTextViews.add(textView);
            addLine();
        }

        TextView searchView = new TextView(this);
        searchView.setText(getResources().getString(R.string.tv_search));
        searchView.setTextColor(getResources().getColor(R.color.navigation_text_color));
        searchView.setBackgroundColor(Color.TRANSPARENT);
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.w_28));
        searchView.setGravity(Gravity.CENTER);
        searchView.setSelected(true);
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        linearLayout.addView(searchView,params);
        // The tag is set before the search view is added, so it equals the item count. With 3
        // items the tags are "0", "1", "2" and search gets "3", which is menuTextViews.size() - 1
        // once it is added.
        searchView.setTag(""+menuTextViews.size());
        searchView.setClickable(true);
        searchView.setOnFocusChangeListener(this);
        searchView.setOnClickListener(this);
        menuTextViews.add(searchView);

    }

    /**
     * Adds a one-pixel separator with w_45 side margins; it is not put into menuTextViews, so list
     * indexes and tags stay aligned.
     */
    private void addLine(){
        LinearLayout linearLayout1 = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        int margin = (int)getResources().getDimension(R.dimen.w_45);
        params.setMargins(margin,0,margin,0);
        linearLayout1.setBackgroundResource(R.drawable.tv_line);
        linearLayout.addView(linearLayout1,params);
    }

    @Override
    public void onClick(View v) {
        // Tags hold decimal indexes; a view without such a tag would make parseInt throw.
        int postion = Integer.parseInt(String.valueOf(v.getTag()));

        // The last entry is always the search entry; every other index scrolls the home list to
        // the row with the same number.
        if (postion == menuTextViews.size()-1){
            Intent intent = new Intent(this,SearchActivity.class);
            startActivity(intent);
        }else {
            homeListView.setSelection(postion);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int position = Integer.parseInt(String.valueOf(v.getTag()));

        if (hasFocus){
            // Gaining focus turns the entry cyan and scales it by 1.3; losing focus turns it white
            // and scales it back.
            menuSelectAnimation(menuTextViews.get(position));
        }else {
            menuOutSelectAnimation(menuTextViews.get(position));
        }
    }


    @Override
    public void pageViewClick(int type, XBook item, int itemid, View view) {
            // A non-null item has the given itemid stamped on it before it is passed on with an
            // origin built for this screen and the clicked view.
            if (item != null){
                item.itemid = itemid;
                XBookManager.excute(item,this,getOrgin("MainActivity",view));
            }
        else {
                // With no item, only type 1 has an action, opening the history screen; other types
                // are ignored.
                switch (type){
                    case 1:
                        Intent intent = new Intent(this,HistoryActivity.class);
                        startActivity(intent);
                        break;
                }
            }
    }

    @Override
    public void titleViewClick(int id, String title) {
        Intent intent = new Intent(this,ClassifyActivity.class);
        // The extra keys are plain strings, so the receiving screen must read exactly these names.
        intent.putExtra("ClassifyActivity.CLASSIFY_TITLE",title);
        intent.putExtra("ClassifyActivity.CLASSIFY_ITEMID",id);
        startActivity(intent);
    }

    @Override
    public void changeFocusIndex(int postion, View view) {
            matchListView(view);
    }


    private void menuSelectAnimation(View v){
        ((TextView) v).setTextColor(getResources().getColor(R.color.cyan));
        AnimaFactory.zoomInView(v, 1.3f);
    }
    private void menuOutSelectAnimation(View v){
        ((TextView) v).setTextColor(Color.WHITE);
        AnimaFactory.zoomOutView(v, 1.3f);
    }

    /**
     * Scrolls the list only when the focused view is clipped (its visible height is less than its
     * full height) or its bottom lies past h. If the bottom is past h/2 the list scrolls down by
     * half the view height over 800 ms; otherwise it scrolls up by half over 400 ms.
     */
    private void matchListView(View view){
        int h = Manager.getInstance(this).getScreenWidth(this);
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        final int viewH = view.getHeight();
        if (rect.bottom -rect.top <viewH || rect.bottom > h){
            if (rect.bottom > h / 2){
                // The downward scroll is posted to run after the current layout pass, while the
                // upward scroll starts at once.
                homeListView.post(new Runnable() {
                    @Override
                    public void run() {
                        homeListView.smoothScrollBy(viewH/2,800);
                    }
                });
            }else {
                homeListView.smoothScrollBy(-viewH/2,400);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value =true;
        // While the start view shows, until the home request ends, every key is consumed and
        // returns true without any action.
        // Back opens the exit dialog only on ACTION_DOWN.
        if (startView == null){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                onBackPressed();
            }else {
                // Keys other than Back go to the base class, and its result is returned.
                value = super.onKeyDown(keyCode, event);
            }
        }
        return value;
    }

    @Override
    public void onBackPressed() {
        // Finishing happens only on the positive button; the negative button just closes the
        // dialog and keeps the activity open.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("确认退出吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();


    }


    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep a
     * destroyed activity alive. Messages that arrive after the activity has been collected are
     * dropped.
     */
    public static class ShowHandler extends Handler{

        /**
         * 开始获取数据
         */

        static final int WHAT_GET_START =1;
        /**
         * 获取数据成功
         */
        static final int WHAT_GET_SUCCEED = 2;

        /**
         * 获取数据失败
         */
        static final int WHAT_GET_FAILED = 3;

        /**
         * 获取数据错误
         */
        static final int WHAT_GET_ERROR = 4;

        /**
         * 更新时间
         */
        public static final int WHAT_UPDATE_TIME = 5;


        /**
         * 使listview 平滑滚动到指定位置
         */
        static final int  WHAT_MATCH_LISTVIEW = 6;


        private WeakReference<MainActivity>  ref;
        ShowHandler(MainActivity act){
            ref = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){
                // Success and error both redraw from home and remove the start view, so keys are
                // released after the request ends either way.
                case WHAT_GET_SUCCEED:
                    activity.initView();
                    activity.removeStartView();
                    break;
                case WHAT_GET_ERROR:
                     activity.initView();
                    activity.removeStartView();
                    // Shows whatever text the request callback put in obj, the server message or
                    // the transport error text.
                    ToastUitl.showToast(activity,""+msg.obj,Toast.LENGTH_LONG );
                    break;
                case  WHAT_UPDATE_TIME:
                    // Forwards the TimeHelper payload to the adapter, which draws it.
                    activity.homeAdapter.updateTime((TimeHelper.WifiAndTime)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }



}
