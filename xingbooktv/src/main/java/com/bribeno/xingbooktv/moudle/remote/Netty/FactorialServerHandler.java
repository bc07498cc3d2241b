/*
 * Ends the pipeline of each remote-control connection and receives already decoded Event objects.
 * The NettySerivice singleton holds one ChannelHandlerContext at a time, and this handler keeps it
 * pointing at the current phone: a new connection makes the older phone receive a disconnect
 * response and closes it. Each event goes to the registered RemoteTcpInterface together with a
 * callback that writes the reply to this same channel. Idle timers from the pipeline either close
 * a silent client or send a heartbeat, and a dropped connection is passed on as a back-key event.
 */
package com.bribeno.xingbooktv.moudle.remote.Netty;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorvetra.rxhttp.AppExecutors;
import com.bribeno.xingbooktv.moudle.remote.Constants;
import com.bribeno.xingbooktv.moudle.remote.Model.Event;
import com.bribeno.xingbooktv.moudle.remote.Model.Response;
import com.bribeno.xingbooktv.moudle.remote.NettySerivice;
import com.bribeno.xingbooktv.moudle.remote.RemoteCallback;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class FactorialServerHandler extends SimpleChannelInboundHandler<Event> {

    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    @Override
    protected void messageReceived(final ChannelHandlerContext ctx, final Event event) throws Exception {
            // Every incoming event makes this channel the current one, so
            // NettySerivice.sendResponse writes to the phone that sent the latest event.
            NettySerivice.getInstance().setChannelHandlerContext(ctx);
        Log.i("XTvDorveTra", "messageReceived --------------------------------------");
        // When no interface is registered, the event is dropped and no reply is sent.
        if (NettySerivice.getInstance().getRemoteTcpInterface() != null) {
            NettySerivice.getInstance().getRemoteTcpInterface().onReceiveEvent(event, new RemoteCallback() {
                @Override
                public void onRemoteCallback(int code, String resp) {
                    // The reply carries the receiver's code and text together with event.key.
                    // Netty queues a write made outside the channel's event loop, so the callback
                    // can run on any thread.
                    ctx.write(new Response(code,resp,event.key));
                    ctx.flush();
                }
            });
        }
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        // The check compares object identity, so a stored context from a different channel means
        // another phone is already connected.
        if(NettySerivice.getInstance().getChannelHandlerContext()!=null && NettySerivice.getInstance().getChannelHandlerContext()!= ctx){
            // The phone to replace is taken now: a first event of the new phone sets its context,
            // and if that came before this task, the new phone would be told off and closed.
            final ChannelHandlerContext old = NettySerivice.getInstance().getChannelHandlerContext();
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    // The old phone is sent TCP_USER_DISCONNECT with key 1 before its channel is
                    // closed.
                    old.writeAndFlush(new Response(Constants.TCP_USER_DISCONNECT,null,1));
                    old.close();
                    NettySerivice.getInstance().setChannelHandlerContext(ctx);
                }
            });
        }else{
            // This is either the first connection or a repeat activation of the stored channel.
            NettySerivice.getInstance().setChannelHandlerContext(ctx);
        }

        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (NettySerivice.getInstance().getRemoteTcpInterface() != null) {
            // A closing connection is reported as a back-key press, and its callback ignores any
            // reply because the channel is already gone.
            NettySerivice.getInstance().getRemoteTcpInterface().onReceiveEvent(new Event(Constants.TCP_EVENT_KEYCODE, Constants.TCP_KEYCODE_BACK + ""), new RemoteCallback() {
                @Override
                public void onRemoteCallback(int code, String resp) {

                }
            });
        }
        Log.i("XTvDorveTra", "channelInactive --------------------------------------");
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Assumes every user event is an IdleStateEvent, as sent by the IdleStateHandler earlier
        // in the pipeline.
        IdleStateEvent e = (IdleStateEvent) evt;
        // Example with the pipeline's 30 s reader and 10 s all-idle limits: a phone that only
        // receives gets a heartbeat after 10 s with no traffic, and that write resets the all-idle
        // timer but not the reader timer, so the phone is closed at 30 s.
        if (e.state() == IdleState.READER_IDLE) {
            ctx.close();
        }else if (e.state() == IdleState.ALL_IDLE) {
            ctx.write(new Response(Constants.TCP_BEAT_HEART, ""));
            ctx.flush();
        }
        Log.i("XTvDorveTra", "userEventTriggered --------------------------------------"+e.state());
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        Log.i("XTvDorveTra", "exceptionCaught --------------------------------------");
        // Any exception closes the channel, which then runs channelInactive and sends the back-key
        // event.
        ctx.close();
    }
}
