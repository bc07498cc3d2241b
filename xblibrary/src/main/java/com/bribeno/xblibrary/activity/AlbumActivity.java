/*
 * Shows a paged grid of books for one series and fetches the series' contents 48 at a time.
 * onCreate starts page 0, and the network callback reports back through UIHandle on the main
 * thread. The first page swaps in the book list, loads the background image and, 200 ms after
 * that, reveals the grid. Later pages are fetched when DPAD_DOWN is pressed at the bottom, and are
 * appended before the selection moves down. The isLoading and canLoading flags, shared by the
 * callback, the handler and downPage, keep this to one request at a time and stop it once a short
 * page arrives.
 */
package com.bribeno.xblibrary.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.adapter.XbookAdapter;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.Album;
import com.bribeno.xblibrary.model.Albums;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.GridViewTV;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends FullscreenBaseActivity {
    private GridViewTV mPageGridView;
    private ImageView tv_bg_image;
    private XbookAdapter xbookAdapter;

    //获取到焦点的view
    private View mOldView;
    //保存上次获取到焦点的位置
    private int mSavePos = -1;


    /**
     * Series passed in the launching intent under "xbook"; only its orid is read here, as the
     * request parameter that picks which contents are fetched.
     */
    private XBook xBook;
    private UIHandle uiHandle;
    //是否正在加载
    private boolean isLoading = false;
    //是否可以继续加载
    private boolean canLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_album);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
        mPageGridView = (GridViewTV) findViewById(R.id.gridView);
        tv_bg_image = (ImageView) findViewById(R.id.tv_bg_image);
        loadingBar = XbLoadingBar.build(mainLayout, this);
        xBook = (XBook) this.getIntent().getSerializableExtra("xbook");
        // Created on the main thread, so every update posted from network callbacks runs on the UI
        // thread.
        uiHandle = new UIHandle(this);
        updateGridView();
        xbookAdapter = new XbookAdapter(AlbumActivity.this);
        mPageGridView.setAdapter(xbookAdapter);
        xbookAdapter.notifyDataSetChanged();
        // The request's loading-bar message is only handled after onCreate returns, so the
        // no-books view added below exists before any handler case touches it.
        getAlbumDatas(0);   //初始加载0页的数据
        mainLayout.addView(getNoBooks());
        getNoBooks().setVisibility(View.GONE);
        getNoBooks().setText("没有数据");
        // The grid stays hidden until the first page is shown; the error case checks for INVISIBLE
        // to tell a failed first load from a failed later page.
        mPageGridView.setVisibility(View.INVISIBLE);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session and page timing are paired here and in onPause under the same page
        // name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("AlbumActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("AlbumActivity");
    }

    /**
     * Requests up to 48 books starting at offset start. It does nothing while isLoading is set, so
     * repeated key presses during a fetch are dropped.
     */
    private void getAlbumDatas(final int start){
        if(!isLoading){
            isLoading=true;
            uiHandle.sendEmptyMessage(UIHandle.STATE_GETNEW_DATA);
            // One Message is shared by both callbacks; whichever callback runs fills in what and
            // obj, then sends it.
            final Message message = new Message();
            Map<String, Object> param = new HashMap<>();
            param.put("orid",xBook.orid);
            param.put("start",start);
            int size = 48;
            param.put("size",size);
            OkHttpClientManager.getInstance(this).get("http://albums.example/ott/series/detail", null, param, new RpcCallback<Albums>() {
                @Override
                public void onSuccess(Albums result) {
                    if (result.resultCode == 0){

                        // A page with fewer than 48 entries is taken as the last one, e.g. 30
                        // returned, so downPage stops requesting and only moves the selection.
                        if(result.result.contents.size()<48){
                            canLoading = false;
                        }
                        // The first page sends the whole Album so the handler can also load its
                        // background picture; later pages send only the new contents for
                        // appending.
                        if(start==0){
                            message.obj =result.result;
                            message.what = UIHandle.STATE_GETNEW_LOAGBG;
                        }
                        else{
                            message.what = UIHandle.GETNEW_DATA_MORE;
                            message.obj=result.result.contents;
                        }

                    }else {
                        message.what = UIHandle.GETNEW_DATA_ERROR;
                        message.obj=result.resultMsg;
                    }
                    uiHandle.sendMessage(message);
                    // For a later page, isLoading is cleared by the handler once the page is
                    // appended, so a DOWN press in between cannot start a second request.
                    if (message.what != UIHandle.GETNEW_DATA_MORE) {
                        isLoading=false;
                    }
                }

                @Override
                public void onError(IOException e,String msg) {
                    // Network failures reuse the error path, so the error message becomes the
                    // toast text.
                    message.what = UIHandle.GETNEW_DATA_ERROR;
                    message.obj = msg;
                    uiHandle.sendMessage(message);
                    isLoading=false;
                }
            },Albums.class);
        }
    }



    private void updateGridView() {
        mPageGridView.setSelector(new ColorDrawable(0));
        mPageGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs the focus change only when the selected view really changes, then records
                // it as the old view and position for the next change and for downPage.
                if (mOldView == null || mOldView != view) {
                    if (view != null) {
                        com.bribeno.xblibrary.XBookManager.setFocusView(view, mOldView);
                    }
                    mOldView = view;
                    mSavePos = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mPageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the clicked book, then updates focus tracking the same way the selection
                // listener does.
                mSavePos = position;
                XBook xBook = (XBook) xbookAdapter.getItem(position);
                com.bribeno.xblibrary.XBookManager.excute(xBook, AlbumActivity.this,getOrgin("AlbumActivity",view));

                if (mOldView == null || mOldView != view) {
                    if (view != null) {
                        com.bribeno.xblibrary.XBookManager.setFocusView(view, mOldView);
                    }
                    mOldView = view;
                    mSavePos = position;
                }
            }
        });
        mPageGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean done = false;
                // Only the press of DPAD_DOWN is consumed, so the grid's own downward move never
                // runs; downPage does paging and moving instead. Releases and other keys pass
                // through.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        downPage();
                        done = true;
                    }
                }
                return done;
            }
        });
    }
    /**
     * At the bottom with more pages left, it fetches from offset getCount(), e.g. 48 after the
     * first page. Otherwise it moves six positions ahead, clamped to the last item.
     */
    private void downPage() {
        if (canLoading&&xbookAdapter.isBottom(mSavePos)) {
            //下拉下载下一页数据
            getAlbumDatas(xbookAdapter.getCount());

        }else {
            // Example: mSavePos 40 with 44 items gives 46, which is not below 44, so the target
            // becomes 43.
            int scorllTo=mSavePos + 6;
            int maxCount = xbookAdapter.getCount();
            if( scorllTo<maxCount){
                scorllTo=scorllTo;
            }else {
                scorllTo=maxCount-1;
            }
            mPageGridView.setSelection(scorllTo);
            final Message message = new Message();
            message.what=UIHandle.GET_FOCUS;
            message.obj=scorllTo+"";
            // The scroll is posted 10 ms later, after setSelection, with the position carried as a
            // string that GET_FOCUS parses back.
            uiHandle.sendMessageDelayed(message,10);
        }
    }

    @SuppressLint("HandlerLeak")
    private class UIHandle extends Handler {
        private WeakReference<AlbumActivity> ref;
        final static int GET_FOCUS=6;
        final static int STATE_GETNEW_DATA = 1;
        final static int GETNEW_DATA_SUCESS = 2;
        final static int GETNEW_DATA_ERROR = 3;
        final static int GETNEW_DATA_MORE = 4;
        final static int STATE_GETNEW_LOAGBG = 5;

        UIHandle(AlbumActivity act) {
            ref = new WeakReference<AlbumActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumActivity act = ref.get();
            switch (msg.what) {
                // Appends the later page, then clears isLoading; until then, new fetches are
                // blocked.
                case GETNEW_DATA_MORE:
                    loadingBar.hide();
                    @SuppressWarnings("unchecked")
                    List<XBook> books = (List<XBook>) msg.obj;
                    xbookAdapter.addDatas(books);
                    isLoading = false;

                    // Calls downPage again so the press that started the fetch now moves into the
                    // new rows.
                    downPage();
                    break;

                // Final step of the first load: reveals the grid and either selects the first book
                // or shows the empty-data text for an empty list.
                case GETNEW_DATA_SUCESS:
                    loadingBar.hide();
                    @SuppressWarnings("unchecked")
                    List<XBook> xBooks = (List<XBook>) msg.obj;
                    mPageGridView.setVisibility(View.VISIBLE);
                    if(xBooks.size()>0){
                        mPageGridView.setSelection(0);
                        getNoBooks().setVisibility(View.GONE);
                    }else {
                        getNoBooks().setVisibility(View.VISIBLE);
                    }

                    break;
                case GET_FOCUS:
                    mPageGridView.smoothScrollToPositionFromTop(Integer.parseInt(""+msg.obj), 0,300);
                    break;

                // If the first load failed, the grid is shown along with the empty-data text; the
                // toast appears in every error case.
                case GETNEW_DATA_ERROR:
                    loadingBar.hide();
                    if (mPageGridView.getVisibility() == View.INVISIBLE) {
                        mPageGridView.setVisibility(View.VISIBLE);
                        getNoBooks().setVisibility(View.VISIBLE);
                    }
                    ToastUitl.showToast(act, msg.obj + "", Toast.LENGTH_LONG);
                    break;
                case STATE_GETNEW_DATA:
                    loadingBar.show();
                    break;
                // Hands the first page's Album to setBgImage, which refreshes the list and sends
                // GETNEW_DATA_SUCESS later.
                case STATE_GETNEW_LOAGBG:
                    Album list = (Album) msg.obj;
                    setBgImage(list);

                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Replaces the adapter data with the first page. It then posts GETNEW_DATA_SUCESS 200 ms after
     * the background either loads, fails, is cancelled or is skipped.
     */
    private void setBgImage(final Album album) {

        xbookAdapter.refreshDatas(album.contents);
        // Pictures of five characters or fewer, or null, skip the image load and use the default
        // background.
        if (album.backgroundPicture != null && album.backgroundPicture.length() > 5) {
            setBgImageView(album.backgroundPicture, tv_bg_image, false, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure or cancellation, the default background is set so the screen
                    // never keeps a partial image, and the grid is still revealed.
                    tv_bg_image.setImageResource(R.drawable.tv_main_bg);
                    Message message = new Message();
                    message.what = UIHandle.GETNEW_DATA_SUCESS;
                    message.obj = album.contents;
                    uiHandle.sendMessageDelayed(message, 200);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Message message = new Message();
                    message.what = UIHandle.GETNEW_DATA_SUCESS;
                    message.obj = album.contents;
                    uiHandle.sendMessageDelayed(message, 200);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    tv_bg_image.setImageResource(R.drawable.tv_main_bg);
                    Message message = new Message();
                    message.what = UIHandle.GETNEW_DATA_SUCESS;
                    message.obj = album.contents;
                    uiHandle.sendMessageDelayed(message, 200);
                }
            });
        }else{
            // Same reveal as the image callbacks, so the first load completes whether or not a
            // picture is given.
            tv_bg_image.setImageResource(R.drawable.tv_main_bg);
            Message message = new Message();
            message.what = UIHandle.GETNEW_DATA_SUCESS;
            message.obj = album.contents;
            uiHandle.sendMessageDelayed(message, 200);
        }

    }
}
