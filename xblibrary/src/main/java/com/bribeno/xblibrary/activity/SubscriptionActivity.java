/*
 * Shows the signed-in user's purchased books in a TV grid, fetched from a remote list in pages of
 * 48. onCreate wires the grid, adapter and loading bar, then requests the first page only when the
 * cached user has a session id; otherwise the empty-state text is shown instead. getSubscriptions
 * sends the request, and its callback fills one Message that UIHandle handles on the main thread,
 * either replacing the adapter's data (offset 0) or appending to it. isLoading stops overlapping
 * requests, and canLoading stops paging once a short page arrives.
 */
package com.bribeno.xblibrary.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBookManager;
import com.bribeno.xblibrary.adapter.XbookAdapter;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.model.Xbooks;
import com.bribeno.xblibrary.view.GridViewTV;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionActivity extends FullscreenBaseActivity {
    private User mUser;
    /**
     * Grid cell that last received the focus styling; it is passed to XBookManager.setFocusView as
     * the previous view on the next change.
     */
    private View mOldView;
    /**
     * Position of the last selected or clicked item, -1 until one exists; after a page is
     * appended, selection moves six past it.
     */
    private int mSavePos = -1;
    private GridViewTV mPageGridView;
    /**
     * True from sending a request until its result is applied; for appended pages that happens in
     * the handler, not the callback.
     */
    private boolean isLoading = false;
    private XbookAdapter xbookAdapter;
    /**
     * Set to false once a page returns fewer than 48 items, which stops DPAD_DOWN from requesting
     * more.
     */
    private boolean canLoading = true;
    private UIHandle uiHandle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_actvity_classify);
        RelativeLayout mainLayout = findViewById(R.id.tv_main_layout);
        mPageGridView = findViewById(R.id.gridView);
        TextView titleTextView = findViewById(R.id.tv_title_text);
        mUser = Cache.getInstance(this).getUser();
        titleTextView.setText("我的订购");
        loadingBar = XbLoadingBar.build(mainLayout, this);
        uiHandle = new UIHandle(this);
        updateGridView();
        xbookAdapter = new XbookAdapter(this);
        mPageGridView.setAdapter(xbookAdapter);
        xbookAdapter.notifyDataSetChanged();
        mainLayout.addView(getNoBooks());
        getNoBooks().setText("你还没有登录哦！");
        // Without a user or session id no request is sent, the adapter stays empty, and
        // onKeyDown's count check keeps later DOWN presses from fetching either.
        if (mUser != null && mUser.sid != null) {
            getSubscriptions(0);
            getNoBooks().setVisibility(View.GONE);
        } else {
            getNoBooks().setVisibility(View.VISIBLE);
        }

    }

    private void updateGridView() {
        // A colour of 0 is fully transparent, so the grid's built-in selector is hidden and focus
        // is shown only through XBookManager.setFocusView.
        mPageGridView.setSelector(new ColorDrawable(0));
        mPageGridView
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Acts only when selection moves to a different cell, so reselecting the
                        // same view leaves the styling and saved position alone.
                        if (mOldView == null || mOldView != view) {
                            if (view != null) {

                                XBookManager.setFocusView(view, mOldView);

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
                // A click can land on a cell that was never selected, so the click path repeats
                // the focus and position bookkeeping after opening the book.
                view.requestFocus();
                mSavePos = position;
                XBook book = (XBook) xbookAdapter.getItem(position);
                XBookManager.excute(book, SubscriptionActivity.this,
                        getOrgin("FreeAlbumActivity", view));
                if (mOldView == null || mOldView != view) {
                    if (view != null) {

                        XBookManager.setFocusView(view, mOldView);

                    }
                    mOldView = view;
                    mSavePos = position;
                }
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DOWN that the grid leaves unhandled, on its last row, asks for the next page.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && canLoading && xbookAdapter.getCount() > 0) {
            // The next page starts at the current item count; for example, after one full page,
            // start is 48.
            getSubscriptions(xbookAdapter.getCount());
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getSubscriptions(final int start) {
        if (!isLoading) {
            isLoading = true;
            // The loading bar is shown through the handler, so the UI change happens on the
            // handler's thread.
            uiHandle.sendEmptyMessage(UIHandle.STATE_GETNEW_DATA);
            // One Message per request, created before the call and filled in by whichever callback
            // runs.
            final Message message = new Message();
            Map<String, Object> param = new HashMap<>();
            param.put("start", start);
            // The same 48 is compared in onSuccess to detect the last page, so both must change
            // together.
            param.put("size", 48);
            OkHttpClientManager.getInstance(this)
                    .get("http://xbly.reader.example/zxott/ott/getBuyList", null, param, new RpcCallback<Xbooks>() {
                        @Override
                        public void onSuccess(Xbooks result) {
                            if (result.resultCode == 0) {
                                // A page of 30 items sets canLoading to false; a full page of 48
                                // leaves it true, so a list ending exactly on 48 needs one more
                                // request that returns fewer.
                                if (result.result.size() < 48) {
                                    canLoading = false;
                                }
                                if (start == 0) {
                                    message.what = UIHandle.GETNEW_DATA_SUCESS;
                                    message.obj = result.result;
                                } else {
                                    message.what = UIHandle.GETNEW_DATA_MORE;
                                    message.obj = result.result;
                                }
                            } else {
                                message.what = UIHandle.GETNEW_DATA_ERROR;
                                message.obj = result.resultMsg;
                            }
                            uiHandle.sendMessage(message);
                            // For appended pages isLoading stays true until the handler has added
                            // the items, because the next offset comes from the adapter count and
                            // clearing it sooner could repeat an offset.
                            if (message.what != UIHandle.GETNEW_DATA_MORE) {
                                isLoading = false;
                            }
                        }

                        @Override
                        public void onError(IOException e, String msg) {
                            // A failed request leaves canLoading unchanged, so a later DOWN press
                            // can retry the same offset.
                            message.what = UIHandle.GETNEW_DATA_ERROR;
                            message.obj = msg;
                            uiHandle.sendMessage(message);
                            isLoading = false;
                        }
                    }, Xbooks.class);
        }
    }


    /**
     * As an inner class it reads the activity's fields directly; the weak reference is used only
     * as the toast context.
     */
    private class UIHandle extends Handler {
        private WeakReference<SubscriptionActivity> ref;

        public UIHandle(SubscriptionActivity act) {
            ref = new WeakReference<>(act);
        }

        public static final int STATE_GETNEW_DATA = 1;
        public static final int GETNEW_DATA_SUCESS = 2;
        public static final int GETNEW_DATA_ERROR = 3;
        public static final int GETNEW_DATA_MORE = 4;

        @Override
        public void handleMessage(android.os.Message msg) {
            // May be null once the activity has been collected; only the error toast uses it.
            SubscriptionActivity activity = ref.get();
            switch (msg.what) {
                case STATE_GETNEW_DATA:
                    loadingBar.show();
                    break;
                case GETNEW_DATA_SUCESS:
                    loadingBar.hide();
                    List<XBook> xBooks = (List<XBook>) msg.obj;
                    xbookAdapter.refreshDatas(xBooks);
                    if (xBooks.size() > 0)
                        mPageGridView.setSelection(0);
                    break;
                case GETNEW_DATA_ERROR:
                    loadingBar.hide();
                    ToastUitl.showToast(activity, msg.obj + "", Toast.LENGTH_LONG);
                    break;
                case GETNEW_DATA_MORE:
                    loadingBar.hide();
                    List<XBook> books = (List<XBook>) msg.obj;
                    xbookAdapter.addDatas(books);
                    isLoading = false;
                    int x = xbookAdapter.getCount();
                    // Example: with mSavePos 45 and 96 items, selection moves to 51; with 50 items
                    // it falls back to the last index, 49; with mSavePos -1 it goes to 5.
                    if (mSavePos + 6 < x)
                        mPageGridView.setSelection(mSavePos + 6);
                    else
                        mPageGridView.setSelection(x - 1);

                    break;
            }
            super.handleMessage(msg);

        }
    }

}
