/*
 * A TV video player screen. It reads a series and an episode id from the intent and plays that
 * episode in IjkPlayerView, resuming from a position kept in the history database. It shows the
 * episodes in a horizontal list that remote keys open and close. D-pad left/right seeking works on
 * a 0–1000 seek bar. mCurrentdata is the shared state: taps on the list and playNext replace it,
 * and saveSkipTime and saveToHistory write it to the database. Each episode switch first goes
 * through a LimitUtils time-limit check, and paid episodes go through a VIP dialog before playback
 * continues.
 */
package com.bribeno.xingbooktv.moudle.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dl7.player.media.IjkPlayerView;
import com.dl7.player.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.database.table.ResourceSeriesBean;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.model.UserInfo;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.rxhttp.utils.CacheUtils;
import com.dorvetra.rxhttp.utils.StringUtil;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.custom.LimitDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.VipDialog;
import com.bribeno.xingbooktv.moudle.home.HomeActivity;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.moudle.video.ui.VideoAdapter;
import com.bribeno.xingbooktv.utils.LimitUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Also gets playback events from the player view through the CallBack methods and learns when a
 * seek finishes through onSeekComplete.
 */
public class VideoActivity extends BaseActivity implements IjkPlayerView.CallBack, IMediaPlayer.OnSeekCompleteListener {
    @BindView(R.id.player_view)
    IjkPlayerView mPlayerView;

    @BindView(R.id.rv_recomend)
    RecyclerView recomendRecyclerView;
    @BindView(R.id.rl_pause)
    RelativeLayout pauseGroup;
    @BindView(R.id.tv_serial_name)
    TextView serialNameTextView;
    @BindView(R.id.tv_video_name)
    TextView videoNameTextView;
    @BindView(R.id.iv_play)
    ImageView playImageView;
    @BindView(R.id.player_seek)
    SeekBar progressSeekBar;
    @BindView(R.id.tv_current_time)
    TextView currentTimeTextView;
    @BindView(R.id.tv_end_time)
    TextView endTimeTextView;

    /**
     * The whole series from the intent; its content list is also the adapter's data, so list
     * positions match episodes.
     */
    private ResourceSeriesBean seriesBean;
    /**
     * Episode now playing; list taps and playNext replace it, and both save methods read it.
     */
    public ResourceDetailBean mCurrentdata;
    /**
     * Schedules hiding of the pause/progress group after play-control or seek keys.
     */
    private Handler seekHandle = new Handler();
    /**
     * Schedules auto-hiding of the episode list.
     */
    private Handler menuHandle = new Handler();
    private String orid;
    private VideoAdapter videoAdapter;

    /**
     * Hides the list and gives focus back to the player, so D-pad keys go to seeking and not to
     * list items.
     */
    private Runnable menuRunnable = new Runnable() {
        @Override
        public void run() {
            recomendRecyclerView.setVisibility(View.GONE);
            recomendRecyclerView.clearFocus();
            mPlayerView.requestFocus();
        }
    };

    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            pauseGroup.setVisibility(View.GONE);
        }
    };

    /**
     * True while the VIP prompt is open: onPause then leaves the player alone and showPay does not
     * show the prompt again.
     */
    private boolean isPaying;
    private VipDialog vipDialog;
    private LimitUtils limitUtils =new LimitUtils();
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_VIP = 2;
    /**
     * Set false when returning from the purchase screen without VIP, so onResume does not resume
     * playback.
     */
    private boolean payResult = true;
    /**
     * True from the first fast/rewind press until the key-up commits the seek or the player
     * reports the seek done.
     */
    private boolean isSeeking;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_video);

        ButterKnife.bind(this);
        UserManger.getInstance().getAccountInfo();
        orid = getIntent().getStringExtra(ExtraKeyConstant.EXTRA_ORID);
        seriesBean = getIntent().getParcelableExtra(ExtraKeyConstant.EXTRA_DATA);

        // Position of the requested episode in the list, passed to the adapter so that item starts
        // highlighted.
        int index = 0;
        for ( ResourceDetailBean resourceDetailBean : seriesBean.getContent() ) {
            if ( resourceDetailBean.getId().equalsIgnoreCase(orid) ) {
                mCurrentdata = resourceDetailBean;
                break;
            }
            index++;
        }

        // No episode matched the id, so a toast is shown and the screen closes before any player
        // setup.
        if ( mCurrentdata == null ) {
            ToastUtils.showToast(this, "内容已下架");
            finish();
            return;
        }

        initPlayView();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recomendRecyclerView.setLayoutManager(linearLayoutManager);

        // Shows the episode cover on the player until the video draws.
        ImageLoader.getInstance().displayImage(mCurrentdata.getCover(), mPlayerView.mPlayerThumb);

        videoAdapter = new VideoAdapter(seriesBean.getContent());
        recomendRecyclerView.setAdapter(videoAdapter);
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                videoAdapter.setCurrentIndex(position, recomendRecyclerView);
                saveSkipTime();
                mCurrentdata = videoAdapter.getCurrentItem();
                switchVideo(mCurrentdata.getPlayUrl(), mCurrentdata.getId());
            }
        });
        recomendRecyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        videoAdapter.setCurrentIndex(index, recomendRecyclerView);

        serialNameTextView.setText(seriesBean.getName());

        startPlay(mCurrentdata.getPlayUrl(), mCurrentdata.getId());

        // A 1 ms delay hides the list almost at once after layout; the pause group stays visible
        // for 1 s.
        menuHandle.postDelayed(menuRunnable, 1);
        seekHandle.postDelayed(seekRunnable, 1000);

    }

    private void initPlayView() {

        // Native player libraries must be loaded before any IjkMediaPlayer use.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // Hands the activity's own controls to the player view, which then updates them during
        // playback.
        mPlayerView.setIvPlay(playImageView);
        mPlayerView.setPlayerSeek(progressSeekBar);
        mPlayerView.setLlBottomBar(pauseGroup);
        mPlayerView.setTvCurTime(currentTimeTextView);
        mPlayerView.setTvEndTime(endTimeTextView);

        mPlayerView.setCallBack(this);
    }

    /**
     * Resume position read from history; startPlay keeps the previous value when there is no
     * record, playVideo sets -1.
     */
    int mSkipPosition = 0;
    /**
     * Guard so only one limit check runs at a time; switchVideo calls made while it is true are
     * dropped.
     */
    private boolean limit = false;

    /**
     * First play: the history lookup runs on the io thread and the result comes back on the main
     * thread. Errors from either step are swallowed by the empty onError.
     */
    private void startPlay(final String url, String orid){
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Looks up mCurrentdata's id; the orid argument is not used here.
                ResourceDetailBean resourceDetailBean = XTvApplication.getDataBase().historyDao().getHistoryByid(mCurrentdata.getId());
                if ( resourceDetailBean != null ) {
                    mSkipPosition = resourceDetailBean.getSkiposition();
                }
                subscriber.onNext(mSkipPosition);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer skipposition) {
                        videoNameTextView.setText(mCurrentdata.getTitle());
                        // init() is called only on this first path; later episodes use
                        // switchVideoPath instead.
                        mPlayerView.init().setSkipTip(mSkipPosition);
                        if (!StringUtil.hasValue(url)){
                            ToastUtils.showToast(VideoActivity.this, "播放地址为空");
                        }else {
                            mPlayerView.setVideoPath(url).start();
                            // Writes the episode back at once so it shows up in history even if
                            // playback is short.
                            saveToHistory(mSkipPosition);
                        }
                    }
                });
    }

    /**
     * Adds the time watched so far to the limiter, then asks whether viewing is limited. If it is,
     * a dialog lets the user exit to home or continue. If not, or on continue, the read timer
     * restarts and the new episode plays.
     */
    private void switchVideo(final String url, final String orid){
        if(!limit){
            limitUtils.addTime();
            limit = true;
            LimitUtils.isLimit(this, new LimitUtils.OnLimitCallback() {
                @Override
                public void limit() {
                    LimitDialog limitDialog = new LimitDialog(VideoActivity.this, new LimitUtils.OnLimitCallback() {
                        @Override
                        public void limit() {
                            limit = false;
                            HomeActivity.exit(VideoActivity.this);
                        }

                        @Override
                        public void unlimit() {
                            limit = false;
                            limitUtils.setStartReadTime();
                            playVideo(url, orid);
                        }
                    });
                    limitDialog.show();
                }

                @Override
                public void unlimit() {
                    limit = false;
                    limitUtils.setStartReadTime();
                    playVideo(url, orid);
                }
            });
        }
    }

    /**
     * Logs the switch, then loads the saved position off the main thread and switches the player's
     * path on the main thread.
     */
    private void playVideo(final String url, final String orid){
        UserActionManager.getInstance().putAliLog(new AliLogBean()
                .setCurrent(UserActionManager.getRunningActivityName(this))
                .setType("PlayVideo")
                .setCurrentId(orid)
                .setOthers(mCurrentdata.getTitle())
        );
        if (!StringUtil.hasValue(url)){
            ToastUtils.showToast(VideoActivity.this, "播放地址为空");
        }else {
            videoNameTextView.setText(mCurrentdata.getTitle());
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    ResourceDetailBean resourceDetailBean = XTvApplication.getDataBase().historyDao().getHistoryByid(mCurrentdata.getId());
                    if ( resourceDetailBean != null ) {
                        mSkipPosition = resourceDetailBean.getSkiposition();
                    } else {
                        // -1 marks that no history exists, in contrast to startPlay, which keeps
                        // the previous value.
                        mSkipPosition = -1;
                    }
                    subscriber.onNext(mSkipPosition);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Integer skipposition) {
                            mPlayerView.setSkipTip(mSkipPosition);
                            mPlayerView
                                    .switchVideoPath(url)
                                    .start();
                            saveToHistory(mSkipPosition);
                        }
                    });
        }
    }

    /**
     * Restarts the limiter's timer whenever the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        limitUtils.setStartReadTime();
        if (payResult)
            mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        // While the VIP flow is open, the player is not paused here, so its state stays as showPay
        // left it.
        if ( !isPaying )
            mPlayerView.onPause();
        // Adds the time since the last setStartReadTime to the limiter.
        limitUtils.addTime();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!mPlayerView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The position is saved after the player view's own onDestroy, from
        // mPlayerView.mSkipPosition.
        mPlayerView.onDestroy();
        // 移除监听
        if ( recomendRecyclerView != null ) {
            recomendRecyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
        saveSkipTime();
        super.onDestroy();
    }

    /**
     * Copies the player's current skip position into the episode and inserts it on the disk
     * thread. The local reference fixes which bean is written even if mCurrentdata changes before
     * the task runs. On a full database, book and image caches are cleared and the insert is not
     * retried.
     */
    private void saveSkipTime(){
        if ( mCurrentdata != null ) {
            final ResourceDetailBean resourceDetailBean = mCurrentdata;
            resourceDetailBean.setSkiposition(mPlayerView.mSkipPosition);
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        XTvApplication.getDataBase().historyDao().insert(resourceDetailBean);
                    } catch (SQLiteFullException e){
                        e.printStackTrace();
                        CacheUtils.deleteBookCache();
                        ImageLoader.getInstance().clearDiskCache();
                    }
                }
            });
        }
    }

    /**
     * Stamps the position and the current time, then inserts and calls deleteOver on the disk
     * thread. The task reads the mCurrentdata field when it runs, not when it is queued.
     */
    private void saveToHistory(final int skipPosition){
        mCurrentdata.setSkiposition(skipPosition);
        mCurrentdata.setDate(System.currentTimeMillis());
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    XTvApplication.getDataBase().historyDao().insert(mCurrentdata);
                    XTvApplication.getDataBase().historyDao().deleteOver();
                }catch (SQLiteFullException e){
                    e.printStackTrace();
                    CacheUtils.deleteBookCache();
                    ImageLoader.getInstance().clearDiskCache();
                }
            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms
     * finishes the screen.
     */
    private long mExitTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key handled here applies only on ACTION_DOWN, except the left/right ACTION_UP
        // branch that commits a seek.
        boolean is = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Enter/center toggles play only while the list is hidden; with the list visible the
            // key goes on to the focused item.
            if ( recomendRecyclerView.getVisibility() != View.VISIBLE ) {
                if ( mPlayerView.isPlaying() ) {
                    seekHandle.removeCallbacks(seekRunnable);
                    // Pausing shows the pause group and adds the elapsed time to the limiter;
                    // resuming restarts the timer and hides the group.
                    pauseGroup.setVisibility(View.VISIBLE);
                    limitUtils.addTime();
                }else{
                    limitUtils.setStartReadTime();
                    pauseGroup.setVisibility(View.GONE);
                }
                mPlayerView._togglePlayStatus();
            }
        }else if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ( recomendRecyclerView.getVisibility() == View.VISIBLE ){
                menuHandle.removeCallbacks(menuRunnable);
                recomendRecyclerView.setVisibility(View.GONE);
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtils.showToast(this, "再按一次退出播放");
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            // Back is consumed here without calling super, so the system back handling is not
            // reached from this key.
            return is;
        }else if ( ( event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN )
                && event.getAction() == KeyEvent.ACTION_DOWN ) {
            if ( recomendRecyclerView.getVisibility() != View.VISIBLE ) {
                // Opening the list scrolls it to the current episode and hides it after 4 s with
                // no further key.
                recomendRecyclerView.setVisibility(View.VISIBLE);
                videoAdapter.moveToPosition(recomendRecyclerView);
                menuHandle.removeCallbacks(menuRunnable);
                menuHandle.postDelayed(menuRunnable, 4000);
            } else {
                recomendRecyclerView.setVisibility(View.GONE);
                menuHandle.removeCallbacks(menuRunnable);
                mPlayerView.requestFocus();
            }
            return is;
        }else if ( event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getAction() == KeyEvent.ACTION_DOWN ) {
            if ( recomendRecyclerView.getVisibility() != View.VISIBLE ) {
                seekHandle.removeCallbacks(seekRunnable);
                seekHandle.postDelayed(seekRunnable, 2000);
                pauseGroup.setVisibility(View.VISIBLE);
                fast();
                // Seek keys are consumed without super, so focus does not move while seeking.
                return false;
            } else {
                // With the list open, left/right reset its 4 s auto-hide and pass on through super
                // to move focus between items.
                menuHandle.removeCallbacks(menuRunnable);
                menuHandle.postDelayed(menuRunnable, 4000);
            }
        }else if ( event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && event.getAction() == KeyEvent.ACTION_DOWN ) {
            if ( recomendRecyclerView.getVisibility() != View.VISIBLE ) {
                seekHandle.removeCallbacks(seekRunnable);
                seekHandle.postDelayed(seekRunnable, 2000);
                pauseGroup.setVisibility(View.VISIBLE);
                rewind();
                return false;
            } else {
                menuHandle.removeCallbacks(menuRunnable);
                menuHandle.postDelayed(menuRunnable, 4000);
            }
        }else if ( ( event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT )
                && event.getAction() == KeyEvent.ACTION_UP ) {
            // Key-up turns the 0–1000 progress into milliseconds. For example, progress 250 with
            // duration 120000 gives 30000. The long cast keeps the product from overflowing int
            // for long videos.
            if ( isSeeking ) {
                isSeeking = false;
                mPlayerView.setmIsSeeking(false);
                int duration = mPlayerView.getDuration();
                if ( duration > 0 ) {
                    mPlayerView.seekTo((int) ((long) progressSeekBar.getProgress() * duration / 1000));
                }
            }
        }
        is = super.dispatchKeyEvent(event);
        return is;
    }

    /**
     * Each press moves 10 of 1000 steps, which is 1% of the duration, and clamps at 1000 (995
     * becomes 1000). Only the bar and time label change; the real seek happens on key-up.
     */
    private void fast() {
        isSeeking = true;
        mPlayerView.setmIsSeeking(true);
        int progress = progressSeekBar.getProgress();
        progress += 10;
        if ( progress > 1000 ) {
            progress = 1000;
        }
        progressSeekBar.setProgress(progress);
        int duration = mPlayerView.getDuration();
        if ( duration > 0 ) {
            currentTimeTextView.setText(StringUtils.generateTime((long) progress * duration / 1000));
        }
    }

    /**
     * Mirror of fast(): 10 steps back per press, clamped at 0 (5 becomes 0).
     */
    private void rewind() {
        isSeeking = true;
        mPlayerView.setmIsSeeking(true);
        int progress = progressSeekBar.getProgress();
        progress -= 10;
        if ( progress < 0 ) {
            progress = 0;
        }
        progressSeekBar.setProgress(progress);
        int duration = mPlayerView.getDuration();
        if ( duration > 0 ) {
            currentTimeTextView.setText(StringUtils.generateTime((long) progress * duration / 1000));
        }
    }

    @Override
    public void setFullScreen() {

    }

    /**
     * Runs when the player reports the episode finished. It logs completion and sets the player's
     * skip position to -1, so the saved history for the finished episode stores -1. It then moves
     * to the adapter's next item through the limit check.
     */
    @Override
    public void playNext() {
        UserManger.getInstance().getAccountInfo();
        UserActionManager.getInstance().putAliLog(new AliLogBean()
                .setCurrent(UserActionManager.getRunningActivityName(this))
                .setType("PlayComplete")
                .setCurrentId(mCurrentdata.getId())
                .setOthers(mCurrentdata.getTitle())
        );
        mPlayerView.mSkipPosition = -1;
        saveSkipTime();
        if (videoAdapter != null) {
            mCurrentdata = videoAdapter.getNext(recomendRecyclerView);
            switchVideo(mCurrentdata.getPlayUrl(), mCurrentdata.getId());
        }
        // Resets a seek that was in progress so the bar does not carry over to the next episode.
        if (isSeeking) {
            progressSeekBar.setProgress(0);
            currentTimeTextView.setText(StringUtils.generateTime(0L));
        }
    }

    @Override
    public void showPay() {
        UserInfo userInfo = UserManger.getInstance().getIPCUserInfo();
        // Proceeds only if none of these grants access: accessible, free, VIP episode with a VIP
        // user, or a bought series episode.
        if ( !mCurrentdata.isAccessible() && !mCurrentdata.isPayFree() && !(mCurrentdata.isPayVip() && userInfo.getVipFlag() == 1) && !(mCurrentdata.isPaySeri()  && mCurrentdata.isBuyFlag())) {
            if ( !isPaying ) {
                isPaying = true;
                if ( mCurrentdata.isPayVip() ) {
                    if ( mPlayerView.isPlaying() ) {
                        seekHandle.removeCallbacks(seekRunnable);
                        pauseGroup.setVisibility(View.VISIBLE);
                        limitUtils.addTime();
                    }
                    mPlayerView._togglePlayStatus();
                    // After 500 ms the player is paused outright and the VIP dialog is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerView.pause();
                            showVipDialog();
                        }
                    }, 500l);
                }
            }
        }
    }

    /**
     * The dialog is created once and reused. The cancel listener is set again on each show, and
     * both cancel paths clear isPaying. Each show is logged.
     */
    private void showVipDialog() {
        if ( vipDialog == null ) {
            vipDialog = new VipDialog(VideoActivity.this, new VipDialog.OnVipDialogClick() {
                @Override
                public void cancel() {
                    isPaying = false;
                }

                @Override
                public void goToBuy() {
                    // Purchase happens on the user screen; its result returns through
                    // onActivityResult with REQUEST_VIP.
                    mPlayerView.pause();
                    Intent intent = new Intent(VideoActivity.this, UserActivity.class);
                    startActivityForResult(intent, REQUEST_VIP);
                }
            });
        }
        vipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isPaying = false;
            }
        });
        vipDialog.show();
        UserActionManager.getInstance().putAliLog(new AliLogBean()
                .setCurrent(UserActionManager.getRunningActivityName(this))
                .setType("VipPopup")
                .setCurrentId(mCurrentdata.getId())
                .setOthers(mCurrentdata.getTitle())
        );
    }

    @Override
    public void closePay() {

    }

    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void netError() {

    }

    @Override
    public void playing() {
        // Seek-complete events are registered only once playback starts; onSeekComplete then
        // clears isSeeking.
        mPlayerView.setSeekCallback(this);
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        isSeeking = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the login or purchase screen returns, the player seeks to 30001 ms. Playback
        // resumes only for a logged-in VIP user; otherwise the dialog is shown again and payResult
        // stays false, so onResume will not restart the player.
        if ( requestCode == REQUEST_LOGIN || REQUEST_VIP == requestCode ) {
            UserInfo userInfo = UserManger.getInstance().getIPCUserInfo();
            mPlayerView.seekTo(30001);
            if ( userInfo == null || !userInfo.isLogin() || userInfo.getVipFlag() != 1) {
                payResult = false;
                showVipDialog();
            }else {
                payResult = true;
                limitUtils.setStartReadTime();
                pauseGroup.setVisibility(View.GONE);
                mPlayerView.start();
            }
            // Cleared in both outcomes so onPause and showPay act normally again.
            isPaying = false;
        }
    }
}
