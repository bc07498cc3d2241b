/*
 * Runs the TCP server of the remote control and holds what its handlers share: the context of the
 * current client and the interface that receives its events. Handlers store the context as
 * connections arrive and messages come in, and sendResponse then pushes to that client. The
 * instance is a lazily created singleton, and startNettySerivice blocks its calling thread while
 * the server runs.
 */
package com.bribeno.xblibrary.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xblibrary.remote.Model.Response;
import com.bribeno.xblibrary.remote.Netty.FactorialServerInitializer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.net.BindException;

public class NettySerivice {
    /**
     * The "port" system property overrides the default of 8322; it must parse as an int, or
     * loading the class fails.
     */
    public static final int PORT = Integer.parseInt(System.getProperty("port", "8322"));
    private static volatile NettySerivice nettySerivice;

    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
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
     * Does nothing until a client has connected.
     */
    public void sendResponse(Response response) {
        if (channelHandlerContext != null) {
            channelHandlerContext.write(response);
            channelHandlerContext.flush();
        }
    }

    public static NettySerivice getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads.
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
        // Configure the server.
        EventLoopGroup bossGroup = new NioEventLoopGroup(4);
        EventLoopGroup workerGroup = new NioEventLoopGroup();

        try {
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .handler(new LoggingHandler(LogLevel.INFO))
                    .childHandler(new FactorialServerInitializer());
            // Binds and then waits on the close future, so this call does not return until the
            // server channel closes or the thread is interrupted; the finally block then shuts
            // down both event loop groups.
            b.bind(PORT).sync().channel().closeFuture().sync();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        } finally {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
        }
    }
}
