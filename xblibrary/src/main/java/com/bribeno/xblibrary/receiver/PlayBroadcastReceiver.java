/*
 * Relays broadcast intents to the Handler given at construction. The integer extra under
 * Receiver_WHAT picks one of the MSG_ codes, and most codes are forwarded as empty messages. The
 * txyy code passes the buy and txyy flags in the message arguments, and the next-book code passes
 * a serialized book.
 */
package com.bribeno.xblibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 *
 * 播放绘本的广播接受者
 */
public class PlayBroadcastReceiver extends BroadcastReceiver {

    public final static int MSG_PAY_SUCESS = 1;

    public final static int MSG_PAY_CANCEL = 2;

    public final static int MSG_GET_TXYY = 3;

    public final static int MSG_RE_PAY = 4;//支付失败第一次

    public final static int MSG_RE_PLAY = 5;

    public final static int MSG_PLAY_NEXT = 6;

    public final static int MSG_PLAY_COLSE = 7;

    public final static String Receiver_WHAT = "PlayBroadcastReceiver_WHAT";
    private Handler handler;

    public PlayBroadcastReceiver(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onReceive(Context context, Intent intent) {


        // A missing extra yields 0, which matches no case, so the broadcast is ignored.
        int what = intent.getIntExtra(Receiver_WHAT, 0);
        // A Message is built for every broadcast but sent only in the txyy and next-book cases.
        Message msg = new Message();
        switch (what) {
            case MSG_PAY_SUCESS:
                handler.sendEmptyMessage(MSG_PAY_SUCESS);
                break;
            case MSG_PAY_CANCEL:
                handler.sendEmptyMessage(MSG_PAY_CANCEL);
                break;
            case MSG_GET_TXYY:
                // buy and txyy arrive as int extras, default to 0 and travel as arg1 and arg2.
                msg.arg1 = intent.getIntExtra("buy", 0);
                msg.arg2 = intent.getIntExtra("txyy", 0);
                msg.what = MSG_GET_TXYY;
                handler.sendMessage(msg);
                break;
            case MSG_RE_PLAY:
                handler.sendEmptyMessage(MSG_RE_PLAY);
                break;
            case MSG_RE_PAY:
                // The retry-pay message is posted 500 ms later instead of at once.
                handler.sendEmptyMessageDelayed(MSG_RE_PAY, 500);
                break;
            case MSG_PLAY_NEXT:
                // obj holds the serialized book, or null when the intent has no book extra.
                msg.obj = intent.getSerializableExtra("book");
                msg.what = MSG_PLAY_NEXT;
                handler.sendMessage(msg);
                break;
            case MSG_PLAY_COLSE:
                handler.sendEmptyMessage(MSG_PLAY_COLSE);
                break;
            default:
                break;
        }
    }

}
