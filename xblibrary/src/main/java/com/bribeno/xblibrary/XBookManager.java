package com.bribeno.xblibrary;

import android.content.Intent;
import android.view.View;

import com.bribeno.xblibrary.activity.AlbumActivity;
import com.bribeno.xblibrary.activity.AlbumSingleActivity;
import com.bribeno.xblibrary.activity.EgretReadActivity;
import com.bribeno.xblibrary.activity.FreeAlbumActivity;
import com.bribeno.xblibrary.activity.FullscreenBaseActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.activity.XWebView;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.common.LogAsyncTask;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.video.VideoPlayer;
import com.bribeno.xblibrary.view.XBPageView;

/**
 * Opens what a book tile stands for, by its resType.
 */
public class XBookManager {
    public static final int RES_VIP = 0;//会员
    public static final int RES_BOOK = 1;//绘本
    public static final int RES_SERIES = 2;//系列（网格）
    public static final int RES_SERIES_SINGLE = 3;//系列（单行）
    public static final int RES_FREE_SERIES = 4;//免费专区
    public static final int RES_VIDEO = 10;//视频

    /**
     * A book opens the reader and a video the player, as XbookBroadcastReceiver does: both are
     * added to the history and counted. A series opens its album screen with the book under
     * "xbook"; VIP opens the pay page with request 0, as the home's login tile does. Other types
     * are ignored.
     */
    public static void excute(final XBook xBook, FullscreenBaseActivity activity, String orgin) {
        if (xBook == null) {
            return;
        }
        Intent intent;
        switch (xBook.resType) {
            case RES_BOOK:
            case RES_VIDEO:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Manager.getInstance(XBApplication.getApplication()).getDatabaseHelper().add(xBook);
                    }
                }).start();
                if (xBook.resType == RES_BOOK) {
                    new LogAsyncTask(activity).execute("LOG_XBOOK_READ_COUNT");
                    if (Constant.isEgret) {
                        intent = new Intent(activity, EgretReadActivity.class);
                    } else {
                        intent = new Intent(activity, XWebView.class);
                    }
                    intent.putExtra("xbook", xBook);
                    intent.putExtra("orgin", orgin);
                    intent.putExtra("user", OkHttpClientManager.getInstance(activity).user);
                } else {
                    new LogAsyncTask(activity).execute("LOG_VIDEO_READ_COUNT");
                    intent = new Intent(activity, VideoPlayer.class);
                    intent.putExtra(VideoPlayer.VIDEO_BOOK, xBook);
                }
                activity.startActivity(intent);
                break;
            case RES_SERIES:
            case RES_SERIES_SINGLE:
            case RES_FREE_SERIES:
                if (xBook.resType == RES_SERIES) {
                    intent = new Intent(activity, AlbumActivity.class);
                } else if (xBook.resType == RES_SERIES_SINGLE) {
                    intent = new Intent(activity, AlbumSingleActivity.class);
                } else {
                    intent = new Intent(activity, FreeAlbumActivity.class);
                }
                intent.putExtra("xbook", xBook);
                activity.startActivity(intent);
                break;
            case RES_VIP:
                intent = new Intent(activity, PayActivity.class);
                activity.startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Moves the highlight: the book in newView shows its frame and description, the one in oldView
     * hides them. Either view may be null or hold no tv_page.
     */
    public static void setFocusView(View newView, View oldView) {
        if (oldView != null) {
            XBPageView oldPageView = (XBPageView) oldView.findViewById(R.id.tv_page);
            if (oldPageView != null) {
                oldPageView.setShowDesc(false);
            }
        }
        if (newView != null) {
            XBPageView newPageView = (XBPageView) newView.findViewById(R.id.tv_page);
            if (newPageView != null) {
                newPageView.setShowDesc(true);
            }
        }
    }
}
