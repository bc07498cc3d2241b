/*
 * Opens a book or video carried in a broadcast. Only XBook extras with resType 1 or 10 are
 * handled; anything else is ignored. A handled entry is added through the database helper on a
 * background thread and a usage log task is started. An activity is then launched from the
 * Activity given at construction, with the transition animation turned off.
 */
package com.bribeno.xblibrary.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bribeno.xblibrary.XBApplication;
import com.bribeno.xblibrary.activity.EgretReadActivity;
import com.bribeno.xblibrary.activity.XWebView;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.common.LogAsyncTask;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.video.VideoPlayer;

public class XbookBroadcastReceiver extends BroadcastReceiver {
    private Activity mContext;

    public XbookBroadcastReceiver(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast requires that the book extra, when present, is an XBook.
        final XBook xBook = (XBook) intent.getSerializableExtra("book");
        if (xBook != null && (xBook.resType == 1 || xBook.resType == 10)) {
            // The insert runs on its own thread so onReceive does not block, and the activity
            // starts without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Manager.getInstance(XBApplication.getApplication()).getDatabaseHelper().add(xBook);
                }
            }).start();

            // Type 1 opens a reader; type 10 opens the video player.
            if (xBook.resType == 1) {
                new LogAsyncTask(context).execute("LOG_XBOOK_READ_COUNT");
                Intent i;
                // Constant.isEgret chooses which reader activity is launched.
                if (Constant.isEgret) {
                    i = new Intent(context, EgretReadActivity.class);
                } else {
                    i = new Intent(context, XWebView.class);
                }
                i.putExtra("xbook", xBook);
                i.putExtra("orgin", "OTT://app/1/1");
                // The reader also receives the current user held by the HTTP client manager.
                i.putExtra("user", OkHttpClientManager.getInstance(context).user);
                // Activities start from the stored Activity rather than the receiver's context.
                // overridePendingTransition(0, 0) removes the switch animation.
                mContext.startActivity(i);
                mContext.overridePendingTransition(0, 0);
            } else {
                new LogAsyncTask(context).execute("LOG_VIDEO_READ_COUNT");
                Intent i = new Intent(context, VideoPlayer.class);
                // The video player receives the book under a different extra key than the readers
                // use.
                i.putExtra("com.dorvetra.park.activity.VIDEO_BOOK", xBook);
                mContext.startActivity(i);
                mContext.overridePendingTransition(0, 0);
            }
        }
    }
}
