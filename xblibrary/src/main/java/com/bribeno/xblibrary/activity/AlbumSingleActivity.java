/*
 * Shows one album's books in a horizontal RecyclerView, fetched in pages of 48 from the series
 * detail endpoint. onCreate builds the list, hides it and requests the first page; network
 * callbacks only fill a Message and post it to UIHandle, whose handleMessage applies every view
 * change. The first page goes through setBgImage, which fills the adapter, loads the background
 * and then posts code 5 to reveal the list; later pages are appended through code 3. The isLoading
 * flag is shared by the scroll listener, the callbacks and the handler, and a new request starts
 * only while it is false.
 */
package com.bribeno.xblibrary.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.adapter.BookRecyclerViewAdapter;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.Album;
import com.bribeno.xblibrary.model.Albums;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.SpaceItemDecoration;
import com.bribeno.xblibrary.view.XRecyclerView;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Horizontal list of one album's books. Paging is driven by scrolling near the end rather than by
 * key presses.
 */
public class AlbumSingleActivity extends FullscreenBaseActivity {
    private XRecyclerView recyclerView;
    private RelativeLayout mainLayout;
    private XBook xBook;
    /**
     * Set in getAlbumDatas and cleared by handler cases 2 and 3 on success, or directly on error;
     * the scroll listener reads it too, so a page already being fetched is not asked for again.
     */
    private boolean isLoading = false;

    /**
     * Its getRealCount is the offset sent as "start" for the next page, and getCanLoadmore gates
     * further requests from the scroll listener.
     */
    private BookRecyclerViewAdapter bookRecyclerViewAdapter;
    /**
     * Created at field initialisation, so it exists before onCreate sends any message.
     */
    private UIHandle uiHandle = new UIHandle(this);
    /**
     * Filled by bind; setBgImage loads the album's picture into it or falls back to the tv_main_bg
     * drawable.
     */
    private ImageView backgroundImageView;


    /**
     * The list stays GONE and the empty label stays hidden until the first request has been
     * answered, either through setBgImage or through the error case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_single_album);
        // Must run before XbLoadingBar.build, which needs mainLayout.
        bind();
        loadingBar = XbLoadingBar.build(mainLayout, this);
        xBook = (XBook) this.getIntent().getSerializableExtra("xbook");
        // Starts with an empty list; the first page arrives later through reload in setBgImage.
        bookRecyclerViewAdapter = new BookRecyclerViewAdapter(this, new LinkedList<XBook>());


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bookRecyclerViewAdapter);
        // getDimension returns pixels as a float; it is truncated to int for the spacing between
        // items.
        float paddingpx = getResources().getDimension(R.dimen.w_22);

        recyclerView.addItemDecoration(new SpaceItemDecoration((int) (paddingpx)));
        // The shared empty label is added once and stays hidden unless the first page is empty or
        // the first request fails.
        mainLayout.addView(getNoBooks());
        getNoBooks().setVisibility(View.GONE);
        getNoBooks().setText("没有数据");
        // Hidden until the first page and its background have been handled (message 5).
        recyclerView.setVisibility(View.GONE);
        // Offset 0 marks this as the first page, which the callback routes to the WHAT_REFRESH
        // case rather than to an append.
        getAlbumDatas(0);
        addListener();


    }

    private void bind() {
        backgroundImageView = (ImageView) findViewById(R.id.tv_bg_image);
        mainLayout = (RelativeLayout) this.findViewById(R.id.tv_main_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.tv_recyclerview);
    }

    private void addListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Requests the next page when the last visible item is within 3 of the end, no
                // load is running, and the adapter allows more. The offset is the count already
                // held. Example: 48 items with item 45 visible fetches from 48.
                int itemCount = bookRecyclerViewAdapter.getRealCount();
                // The cast relies on the LinearLayoutManager installed in onCreate; any other
                // manager would throw here.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With no items shown this is RecyclerView.NO_POSITION (-1), which is still at
                // least itemCount - 3 when the count is 0, so the other two conditions then
                // decide.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && (lastPosition >= itemCount - 3) && bookRecyclerViewAdapter.getCanLoadmore()) {
                    getAlbumDatas(bookRecyclerViewAdapter.getRealCount());
                }

            }
        });


    }


    /**
     * Same request as AlbumActivity, with different message codes: 2 is the first page (whole
     * Album), 3 is a later page's contents, 4 is an error.
     */
    private void getAlbumDatas(final int start) {
        // A call made while a request is running is dropped, not queued; the scroll listener
        // simply asks again on a later scroll.
        if (!isLoading) {
            isLoading = true;
            // Posted before the request, so the loading bar is shown on the UI thread whichever
            // way the reply ends.
            uiHandle.sendEmptyMessage(UIHandle.WHAT_START_LOADING);
            // One Message per request, captured by both callbacks; only its what and obj are set
            // there, right before it is sent.
            final Message message = new Message();
            Map<String, Object> param = new HashMap<>();
            param.put("orid", xBook.orid);
            param.put("start", start);
            // Fixed page size; the next offset comes from the adapter's count, so a short page
            // does not shift later offsets.
            int size = 48;
            param.put("size", size);
            // The Albums class is passed so the client can parse the reply into that type for
            // onSuccess.
            OkHttpClientManager.getInstance(this).get("http://albums.example/ott/series/detail", null, param, new RpcCallback<Albums>() {
                @Override
                public void onSuccess(Albums result) {
                    // A resultCode of 0 means success; any other code carries a resultMsg that is
                    // shown in a toast.
                    if (result.resultCode == 0) {
                        // On success, isLoading stays true until the handler has applied the data.
                        // Scroll events before then cannot request the same offset again.
                        if (start == 0) {
                            // The first page sends the whole Album because setBgImage needs
                            // backgroundPicture as well as contents.
                            message.obj = result.result;
                            message.what = UIHandle.WHAT_REFRESH;
                        } else {
                            message.what = UIHandle.WHAT_LOADMORE;
                            message.obj = result.result.contents;
                        }

                    } else {
                        message.what = UIHandle.WHAT_LOADERROR;
                        message.obj = result.resultMsg;
                        // On errors, isLoading is cleared at once so a later scroll can retry a later
                        // page; a failed first page shows the empty label instead (handler case 4).
                        isLoading = false;
                    }
                    uiHandle.sendMessage(message);

                }

                @Override
                public void onError(IOException e, String msg) {
                    // Transport failures use the same error path as a non-zero resultCode, with
                    // the client's msg as the toast text.
                    message.what = UIHandle.WHAT_LOADERROR;
                    message.obj = msg;
                    uiHandle.sendMessage(message);
                    isLoading = false;
                }
            }, Albums.class);
        }
    }


    @SuppressLint("HandlerLeak")
    private class UIHandle extends Handler {
        /**
         * The activity is held weakly; it is only used as the toast's context, while other members
         * are reached through the inner class.
         */
        private WeakReference<AlbumSingleActivity> ref;
        final static int WHAT_START_LOADING = 1;
        final static int WHAT_REFRESH = 2;
        final static int WHAT_LOADMORE = 3;
        final static int WHAT_LOADERROR = 4;
        final static int WHAT_DELAY_SCROLL = 6;
        final static int WHAT_BACKGROUND_LOADED = 5;

        UIHandle(AlbumSingleActivity act) {
            ref = new WeakReference<AlbumSingleActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null once the activity has been collected; only the error case uses it.
            AlbumSingleActivity act = ref.get();
            switch (msg.what) {
                case WHAT_START_LOADING:
                    loadingBar.show();
                    break;
                case WHAT_BACKGROUND_LOADED:
                    // Reached 200 ms after setBgImage handles the background, whatever the image
                    // outcome.
                    loadingBar.hide();
                    @SuppressWarnings(value = "unchecked")
                    List<XBook> xbooks = (List<XBook>) msg.obj;
                    recyclerView.setVisibility(View.VISIBLE);
                    // An empty first page still shows the list, with the "没有数据" label on top.
                    if (xbooks.size() > 0) {
                        getNoBooks().setVisibility(View.GONE);

                    } else {
                        getNoBooks().setVisibility(View.VISIBLE);
                    }
                    // Focus is requested 100 ms after the list becomes visible, not in the same
                    // pass.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.requestFocus();
                        }
                    },100);
                    break;
                case WHAT_LOADMORE:
                    loadingBar.hide();
                    @SuppressWarnings("unchecked")
                    List<XBook> xbs = (List<XBook>) msg.obj;
                    // Appending raises getRealCount before isLoading is cleared, so the next
                    // scroll request asks for the following offset.
                    bookRecyclerViewAdapter.addItems(xbs);
                    isLoading = false;
                    break;
                case WHAT_REFRESH:
                    Album album = (Album) msg.obj;
                    setBgImage(album);

                    // setBgImage has already reloaded the adapter synchronously, so a scroll after
                    // this point computes its offset from the first page's size.
                    isLoading = false;

                    break;
                case WHAT_LOADERROR:
                    loadingBar.hide();
                    // A list that is still GONE means the first page never arrived, so both the
                    // list and the empty label are revealed; errors on later pages only show the
                    // toast.
                    if (recyclerView.getVisibility() == View.GONE) {
                        recyclerView.setVisibility(View.VISIBLE);
                        getNoBooks().setVisibility(View.VISIBLE);
                    }
                    // Concatenation turns a null message into the text "null" instead of passing
                    // null to the toast.
                    ToastUitl.showToast(act, msg.obj + "", Toast.LENGTH_LONG);
                    break;

            }
            super.handleMessage(msg);
        }
    }

    /**
     * Fills the adapter before loading the background. Every outcome, including a picture string
     * of 5 characters or fewer, sends message 5 after 200 ms, so the list is always shown.
     */
    private void setBgImage(final Album album) {

        // Replaces the adapter contents with the first page before the image request starts.
        bookRecyclerViewAdapter.reload(album.contents);

        // A string of 5 characters or fewer skips the image loader and takes the default drawable
        // at once.
        if (album.backgroundPicture != null && album.backgroundPicture.length() > 5) {
            setBgImageView(album.backgroundPicture, backgroundImageView, false, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the default drawable replaces whatever the view held, and the
                    // list is still revealed.
                    backgroundImageView.setImageResource(R.drawable.tv_main_bg);
                    Message message = new Message();
                    message.what = UIHandle.WHAT_BACKGROUND_LOADED;
                    message.obj = album.contents;
                    uiHandle.sendMessageDelayed(message, 200);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success the loaded image stays in the view; only the reveal message is
                    // posted.
                    Message message = new Message();
                    message.what = UIHandle.WHAT_BACKGROUND_LOADED;
                    message.obj = album.contents;
                    uiHandle.sendMessageDelayed(message, 200);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // Cancellation is treated like failure: default drawable, then the reveal
                    // message.
                    backgroundImageView.setImageResource(R.drawable.tv_main_bg);
                    Message message = new Message();
                    message.what = UIHandle.WHAT_BACKGROUND_LOADED;
                    message.obj = album.contents;
                    uiHandle.sendMessageDelayed(message, 200);
                }
            });
        } else {
            backgroundImageView.setImageResource(R.drawable.tv_main_bg);
            // The absent-picture path posts the same delayed message, so the first page is always
            // revealed through case 5.
            Message message = new Message();
            message.what = UIHandle.WHAT_BACKGROUND_LOADED;
            message.obj = album.contents;
            uiHandle.sendMessageDelayed(message, 200);
        }


    }

}
