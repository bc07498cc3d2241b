package com.bribeno.xblibrary.remote.Netty;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * Pipeline of one remote-control connection: idle check, frame decoder, response encoder, handler.
 */
public class FactorialServerInitializer extends ChannelInitializer<SocketChannel> {
    /**
     * A client that sends nothing for 60 s is closed; after 20 s with no traffic either way a
     * heartbeat is sent.
     */
    private static final int READER_IDLE_SECONDS = 60;
    private static final int ALL_IDLE_SECONDS = 20;

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast(new IdleStateHandler(READER_IDLE_SECONDS, 0, ALL_IDLE_SECONDS));
        pipeline.addLast(new EventDecoder());
        pipeline.addLast(new MsgEncoder());
        pipeline.addLast(new FactorialServerHandler());
    }
}
