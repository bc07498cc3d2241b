/*
 * Handles each remote-control TCP connection: decoded events go to the registered
 * RemoteTcpInterface, and its answers are written back on the same channel as Responses tagged
 * with the event's key. The connection's context is stored in the NettySerivice singleton, so
 * sendResponse reaches the latest client, and a new connection replaces and closes the earlier
 * one. Idle events from the pipeline's IdleStateHandler drive disconnects and heartbeats, and a
 * closed channel is reported as a back-key event.
 */
package com.bribeno.xblibrary.remote.Netty;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.remote.Constants;
import com.bribeno.xblibrary.remote.Model.Event;
import com.bribeno.xblibrary.remote.Model.Response;
import com.bribeno.xblibrary.remote.NettySerivice;
import com.bribeno.xblibrary.remote.RemoteCallback;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Handles a server-side channel.
 */
public class FactorialServerHandler extends SimpleChannelInboundHandler<Event> {
    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    @Override
    protected void messageReceived(final ChannelHandlerContext ctx, final Event event) throws Exception {
        // Every message refreshes the stored context, so later pushes go to whichever client spoke
        // last.
        NettySerivice.getInstance().setChannelHandlerContext(ctx);
        Log.i(Constant.LOGTAG, "messageReceived --------------------------------------");
        // With no interface registered, the event is dropped and no response is sent.
        if (NettySerivice.getInstance().getRemoteTcpInterface() != null) {
            NettySerivice.getInstance().getRemoteTcpInterface().onReceiveEvent(event, new RemoteCallback() {
                @Override
                public void onRemoteCallback(int code, String msg) {
                    ctx.write(new Response(code, msg, event.key));
                    ctx.flush();
                }
            });
        }
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        Log.i(Constant.LOGTAG, "channelActive --------------------------------------");
        final ChannelHandlerContext old = NettySerivice.getInstance().getChannelHandlerContext();
        // Only one client is served: the earlier one is sent TCP_USER_DISCONNECT and closed on
        // Manager.threadPool. The new context is stored only after that, so sends made in between
        // still go to the old channel.
        if (old != null && old != ctx) {
            Manager.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    old.write(new Response(Constants.TCP_USER_DISCONNECT, null, 1));
                    old.flush();
                    old.close();
                    NettySerivice.getInstance().setChannelHandlerContext(ctx);
                }
            });
        } else {
            NettySerivice.getInstance().setChannelHandlerContext(ctx);
        }
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (NettySerivice.getInstance().getRemoteTcpInterface() != null) {
            // Runs for every channel that closes, including one replaced in channelActive, and
            // acts as a back-key press; the callback ignores the reply because the channel is
            // gone.
            NettySerivice.getInstance().getRemoteTcpInterface().onReceiveEvent(new Event(Constants.TCP_EVENT_KEYCODE, Constants.TCP_KEYCODE_BACK+""), new RemoteCallback() {
                @Override
                public void onRemoteCallback(int code, String msg) {

                }
            });
        }
        Log.i(Constant.LOGTAG, "channelInactive --------------------------------------");
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        IdleStateEvent e = (IdleStateEvent) evt;
        // With the initializer's settings, 60 s without input closes the client, and 20 s without
        // traffic in either direction sends a heartbeat.
        if (e.state() == IdleState.READER_IDLE) {// 定时断开长期没有收发包的客户端
            ctx.close();
        } else if (e.state() == IdleState.ALL_IDLE) {// 定时判断是否执行写操作
            // 发送心跳
            ctx.write(new Response(Constants.TCP_BEAT_HEART, ""));
            ctx.flush();
        }
        Log.i(Constant.LOGTAG, "userEventTriggered --------------------------------------" + e.state());
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        Log.i(Constant.LOGTAG, "exceptionCaught --------------------------------------");
        ctx.close();
    }
}
