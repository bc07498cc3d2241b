/*
 * Shows the screen after a book finishes playing. It fetches up to seven follow-up books for the
 * finished one, shows them in page views, and counts down before playing the first of them; the
 * user can also replay, pick a book or go back. The network callbacks and a timer thread only post
 * messages to UIHandle, which changes the views on the main thread. The countdown starts only once
 * the request has returned, whether it succeeded or failed. Each exit finishes the activity and
 * then either sets a result or sends a PlayBroadcastReceiver broadcast with a numbered
 * PlayBroadcastReceiver_WHAT.
 */
package com.bribeno.xblibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.AudioPlayManager;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.model.Xbooks;
import com.bribeno.xblibrary.view.AlohaDialog;
import com.bribeno.xblibrary.view.AlwaysMarqueeTextView;
import com.bribeno.xblibrary.view.XBPageView;
import com.bribeno.xblibrary.view.XBViewInterface;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放结束页面
 */
public class PlayEndActivity extends FullscreenBaseActivity implements XBViewInterface, View.OnClickListener {

    /**
     * Created in onCreate before getNext runs. The timer and the network callbacks post here
     * instead of touching views themselves.
     */
    private UIHandle uiHandle;
    private RelativeLayout mainLayout;
    private LinearLayout contentLayout;
    private RelativeLayout nextRecommend;

    private XBPageView currentPageView;
    private AlwaysMarqueeTextView titleTextView;

    private TextView countdownTextView;
    private Button okButton;
    private Button replayButton;

    /**
     * Seconds left before auto-play. Each timer tick lowers it by one from 10, and it stays at 0
     * once it gets there.
     */
    private int countdown = 10;

    /**
     * The finished book, read from the "xbook" extra. Its itemid and orid build the request, and
     * its itemid is copied onto whichever book plays next.
     */
    private XBook book;
    /**
     * Seven slots in fixed order: the current page view, then six indexed views. Slot i shows
     * xBooks.get(i).
     */
    private List<XBPageView> pageViews = new LinkedList<>();
    /**
     * Filled only by the request callback. If it is still empty after loading, there is nothing to
     * recommend.
     */
    List<XBook> xBooks = new LinkedList<>();

    private AudioPlayManager audioPlayManager;

    /**
     * The timer and its task are single-use and are nulled by clearTimer. After that,
     * startCountDown's null check stops the countdown from ever restarting.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on the timer's own thread, so it only posts a message and the handler does the
            // view work.
            uiHandle.sendEmptyMessage(UIHandle.COUNTDOWN);
        }

    };

    private void getNext() {

        // Shows the loading bar while the request is running.
        uiHandle.sendEmptyMessage(UIHandle.START_LOAD_DATA);

        // One message is shared by both callbacks. Whichever callback runs fills in what and obj
        // and sends it.
        final Message message = new Message();

        Map<String, Object> param = new HashMap<>();

        // itemId is sent only when it is positive. A size of 7 matches the seven page views.
        if (book.itemid > 0) {
            param.put("itemId", book.itemid);
        }

        param.put("orid", book.orid);
        param.put("size", 7);

        OkHttpClientManager
                    .getInstance(this).get("http://books.example/zxott/ott/playFinishedData", null, param, new RpcCallback<Xbooks>() {
                        @Override
                        public void onSuccess(Xbooks result) {


                            // resultCode 0 means success. A null result list still counts as
                            // success and leaves xBooks empty, which updateNextDate turns into
                            // finishing.
                            if (result.resultCode == 0) {

                                if (result.result != null) {
                                    xBooks.addAll(result.result);
                                }

                                message.what = UIHandle.LOAD_SUCESS;

                            } else {
                                message.what = UIHandle.LOAD_FAIL;

                                // Becomes the text of the no-books view in LOAD_FAIL.
                                message.obj = result.resultMsg;
                            }
                            startCountDown();

                            uiHandle.sendMessage(message);
                        }

                        @Override
                        public void onError(IOException e, String msg) {
                            message.what = UIHandle.LOAD_FAIL;

                            message.obj = msg;

                            uiHandle.sendMessage(message);

                            startCountDown();
                        }
                    }, Xbooks.class);
    }

    /**
     * A non-static inner class, so it reads the activity's fields directly as well as through ref.
     */
    private class UIHandle extends Handler {

        public static final int LOAD_FAIL = 4;

        private static final int START_LOAD_DATA = 2;
        private static final int LOAD_SUCESS = 3;

        private static final int COUNTDOWN = 1;

        private WeakReference<PlayEndActivity> ref;

        UIHandle(PlayEndActivity act) {
            ref = new WeakReference<PlayEndActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {

            // Several views are reached through this reference, while countdown, xBooks and
            // okButton come from the enclosing instance.
            PlayEndActivity playEndActivity = ref.get();

            switch (msg.what) {
                case UIHandle.COUNTDOWN:
                    // Example: the ticks take 10 down to 0 over ten ticks, and the text shows 9
                    // through 0. The eleventh tick finds 0 and plays the first recommendation.
                    // playNext clears the timer, so this fires only once. With an empty list
                    // nothing plays and the text stays at 0.
                    if (countdown > 0) {

                        countdown = countdown - 1;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (xBooks.size() > 0)
                                    playNext(xBooks.get(0), okButton);
                            }
                        });
                    }

                    playEndActivity.countdownTextView.setText("倒计时"+countdown+"秒");

                    break;

                case UIHandle.START_LOAD_DATA:

                    playEndActivity.loadingBar.show();
                    break;

                case UIHandle.LOAD_SUCESS:
                    playEndActivity.loadingBar.hide();

                    // On an empty list this finishes the activity with a result instead of showing
                    // anything.
                    updateNextDate();

                    break;
                case UIHandle.LOAD_FAIL:

                    // The obj is either the server's resultMsg or the error text. Concatenating
                    // with "" turns a null obj into the text "null". The countdown still runs
                    // after a failure, but with no books it never auto-plays.
                    getNoBooks().setText(msg.obj + "");

                    getNoBooks().setVisibility(View.VISIBLE);

                    playEndActivity.loadingBar.hide();
                    break;

            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uiHandle, loadingBar and the no-books view are all set up before getNext, so the handler
        // has them when its messages arrive.
        setContentView(R.layout.tv_activity_play_next);

        uiHandle = new UIHandle(this);

        currentPageView = (XBPageView) findViewById(R.id.tv_current_page);
        titleTextView = (AlwaysMarqueeTextView) findViewById(R.id.tv_current_name);
        countdownTextView = (TextView) findViewById(R.id.tv_countdown_text);
        okButton = (Button) findViewById(R.id.tv_ok_button);
        replayButton = (Button) findViewById(R.id.tv_replay_button);
        nextRecommend = (RelativeLayout) findViewById(R.id.tv_next_recommend);

        mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
        contentLayout = (LinearLayout) findViewById(R.id.tv_main_content);

        // The order of these adds sets which recommendation each view shows.
        pageViews.add(currentPageView);
        pageViews.add((XBPageView) findViewById(R.id.tv_page_index_1));
        pageViews.add((XBPageView) findViewById(R.id.tv_page_index_2));
        pageViews.add((XBPageView) findViewById(R.id.tv_page_index_3));
        pageViews.add((XBPageView) findViewById(R.id.tv_page_index_4));
        pageViews.add((XBPageView) findViewById(R.id.tv_page_index_5));
        pageViews.add((XBPageView) findViewById(R.id.tv_page_index_6));

        // getNext and updateNextDate read this extra, so the intent must carry it.
        book = (XBook) getIntent().getSerializableExtra("xbook");

        // The first slot shows xBooks.get(0) like the others but takes no focus.
        currentPageView.setCanFocus(false);

        // Stays hidden until updateNextDate has books to show.
        contentLayout.setVisibility(View.INVISIBLE);

        okButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        loadingBar = XbLoadingBar.build(mainLayout, this);


        mainLayout.addView(getNoBooks());
        getNoBooks().setVisibility(View.GONE);

        getNext();

        audioPlayManager = new AudioPlayManager(this);
        audioPlayManager.play("tv_read_complete.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayEndActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlayEndActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // finish does the same cleanup; this covers a destroy without finish, and the nulling
        // makes a repeat do nothing.
        if (audioPlayManager != null) {
            audioPlayManager.stop();
            audioPlayManager = null;
        }

        clearTimer();

        if (uiHandle != null) {
            // Drops any queued countdown or load messages so they are not handled after
            // destruction.
            uiHandle.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    private void startCountDown() {
        // A delay of 0 and a period of 1000 ms, so the first tick comes at once.
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 1000);
    }

    private void updateNextDate() {
        // No recommendations: returns the finished book with type 502 as the result and closes.
        if (xBooks.size() == 0) {

            Intent intent = new Intent();

            intent.putExtra("xbook", book);

            intent.putExtra("type", 502);

            setResult(RESULT_OK, intent);

            finish();
        } else {
            contentLayout.setVisibility(View.VISIBLE);

            XBook xBook = xBooks.get(0);

            if (xBook.title != null)
                titleTextView.setText(xBook.title);

            // Only the first xBooks.size() slots are filled and shown; the rest keep their layout
            // state. For example, 3 books fill slots 0 to 2 and leave 3 to 6 untouched.
            for (int i = 0; i < pageViews.size(); i++) {

                if (i < xBooks.size()) {

                    XBPageView xbPageView = pageViews.get(i);

                    // Passes the slot index and the finished book's itemid along with the
                    // recommendation.
                    xbPageView.setPageView(xBooks.get(i), this,i,book.itemid);

                    xbPageView.setIsBuy(xBooks.get(i).buy);

                    xbPageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stopping the audio and cancelling the timer here covers every exit that finishes; onDestroy
     * repeats it for a destroy without finish. Both are nulled, so a second call does nothing.
     */
    @Override
    public void finish() {
        if (audioPlayManager != null) {
            audioPlayManager.stop();
            audioPlayManager = null;
        }

        clearTimer();

        super.finish();
    }

    @Override
    public void pageViewClick(int type, XBook book, int itemid,View view) {
        // A click on a page view plays that view's book instead of the first one.
        playNext(book,view);
    }

    @Override
    public void titleViewClick(int id, String title) {

    }

    @Override
    public void changeFocusIndex(int postion, View view) {

    }

    @Override
    public void onClick(View v) {

        // Any click other than replay is treated as the ok button. With no recommendations it
        // returns the same 502 result as updateNextDate.
        if (v.getId() == R.id.tv_replay_button) {
            rePlay();
        } else {
            if (xBooks.size() > 0)
                playNext(xBooks.get(0), v);
            else{
                Intent intent = new Intent();

                intent.putExtra("xbook", book);

                intent.putExtra("type", 502);

                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    /**
     * Cancels and nulls both the task and the timer, so a later call does nothing and the
     * countdown cannot start again.
     */
    private void clearTimer() {
        if (mTimerTask != null) {

            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {

        boolean handled;

        // Back on key down finishes and sends broadcast 7. Other keys keep the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // finish only marks the activity as finishing, so the broadcast after it still goes
            // out.
            finish();

            Intent intent = new Intent();
            intent.setAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
            intent.putExtra("PlayBroadcastReceiver_WHAT", 7);
            sendBroadcast(intent);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void rePlay() {

        // Stopped first so a countdown tick cannot call playNext while the dialog is open.
        clearTimer();

        // Above 1800000 from Cache.getReadTime, the dialog decides. isContinue 0 goes ahead with
        // replay broadcast 5, 1 calls exit(), and any other value leaves the screen open with the
        // timer stopped.
        if (Cache.getInstance(this).getReadTime() > 1800000) {

            final AlohaDialog alohaDialog = new AlohaDialog(this);

            alohaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (alohaDialog.isContinue == 0) {

                        finish();

                        Intent intent = new Intent();
                        intent.setAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
                        intent.putExtra("PlayBroadcastReceiver_WHAT", 5);
                        sendBroadcast(intent);
                    } else if (alohaDialog.isContinue == 1) {
                        exit();
                    }
                }
            });

            alohaDialog.show();
        } else {
            finish();

            Intent intent = new Intent();
            intent.setAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
            intent.putExtra("PlayBroadcastReceiver_WHAT", 5);
            sendBroadcast(intent);
        }
    }

    /**
     * 播放下一本
     **/
    private void playNext(final XBook book , final View view) {

        // Stops the countdown so this call is the only play, whether it came from the timer or
        // from a click.
        clearTimer();

        // Same read-time check as rePlay, but going ahead sends broadcast 6 with the chosen book.
        if (Cache.getInstance(this).getReadTime() > 1800000) {

            final AlohaDialog alohaDialog = new AlohaDialog(this);

            alohaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (alohaDialog.isContinue == 0) {

                        finish();

                        Intent intent = new Intent();

                        // The chosen book takes the finished book's itemid before it is sent. When
                        // the book came from xBooks, the list entry itself is changed.
                        book.itemid = PlayEndActivity.this.book.itemid;

                        intent.putExtra("book", book);
                        intent.putExtra("orgin", getOrgin("PlayEndActivity",view));
                        intent.setAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
                        intent.putExtra("PlayBroadcastReceiver_WHAT", 6);

                        sendBroadcast(intent);
                    } else if (alohaDialog.isContinue == 1) {
                        exit();
                    }
                }
            });

            alohaDialog.show();
        } else {

            // With the read time at or below the limit, the book plays straight away with no
            // dialog.
            finish();

            Intent intent = new Intent();

            book.itemid = PlayEndActivity.this.book.itemid;

            intent.putExtra("book", book);
            intent.putExtra("orgin", getOrgin("PlayEndActivity",view));
            intent.setAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
            intent.putExtra("PlayBroadcastReceiver_WHAT", 6);

            sendBroadcast(intent);
        }
    }
}
