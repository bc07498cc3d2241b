/*
 * Process-wide singleton that runs a Netty TCP server on PORT and holds the shared state for it:
 * the last channel context set from outside and the RemoteTcpInterface handler. sendResponse
 * writes a Response to that stored context. startNettySerivice blocks its calling thread until the
 * server channel closes, so it belongs on a background thread.
 */
package com.bribeno.xingbooktv.moudle.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xingbooktv.moudle.remote.Model.Response;
import com.bribeno.xingbooktv.moudle.remote.Netty.FactorialServerInitializer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.net.BindException;

public class NettySerivice {


    private static volatile NettySerivice nettySerivice;
    /**
     * Taken from the system property "port", defaulting to 8322; a non-numeric value makes
     * parseInt throw when the class loads.
     */
    public static final int PORT = Integer.parseInt(System.getProperty("port", "8322"));

    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    /**
     * Only one context is kept, so each call to setChannelHandlerContext replaces the earlier one.
     */
    private ChannelHandlerContext channelHandlerContext;


    private RemoteTcpInterface remoteTcpInterface;

    public void setChannelHandlerContext(ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = channelHandlerContext;
    }

    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    public void setRemoteTcpInterface(RemoteTcpInterface remoteTcpInterface) {
        this.remoteTcpInterface = remoteTcpInterface;
    }

    public RemoteTcpInterface getRemoteTcpInterface() {
        return remoteTcpInterface;
    }

    /**
     * Without a stored context the response is dropped; write only queues it and flush sends it.
     */
    public void sendResponse(Response response) {
        if (channelHandlerContext != null) {
            channelHandlerContext.write(response);
            channelHandlerContext.flush();
        }
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static NettySerivice getInstance() {
        if (nettySerivice == null) {
            synchronized (NettySerivice.class) {
                if (nettySerivice == null) {
                    nettySerivice = new NettySerivice();
                }
            }
        }
        return nettySerivice;
    }

    public void startNettySerivice() throws BindException {
        //两个线程组
        //4个线程同时服务
        EventLoopGroup bossGroup = new NioEventLoopGroup(4);
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        try {
            //辅助启动类
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup)
                    //设置channel为NioServerSocketChannel
                    .channel(NioServerSocketChannel.class)
                    .handler(new LoggingHandler(LogLevel.WARN))
                    //编码/解码器
                    .childHandler(new FactorialServerInitializer());
            // The first sync waits for the bind to finish, and the second waits until the server
            // channel is closed.
            b.bind(PORT).sync().channel().closeFuture().sync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Both groups are shut down whether the server closed or the wait was interrupted.
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
        }
    }
}
