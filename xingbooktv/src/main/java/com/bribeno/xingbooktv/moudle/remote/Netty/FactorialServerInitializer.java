package com.bribeno.xingbooktv.moudle.remote.Netty;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * Pipeline of a remote-control connection: idle detection, frame decoding, response encoding and
 * the event handler.
 */
public class FactorialServerInitializer extends ChannelInitializer<SocketChannel> {
    /**
     * A client silent this long is closed.
     */
    private static final int READER_IDLE_SECONDS = 30;
    /**
     * A connection with no traffic either way this long gets a heartbeat.
     */
    private static final int ALL_IDLE_SECONDS = 10;

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast(new IdleStateHandler(READER_IDLE_SECONDS, 0, ALL_IDLE_SECONDS));
        pipeline.addLast(new EventDecoder());
        pipeline.addLast(new MsgEncoder());
        pipeline.addLast(new FactorialServerHandler());
    }
}
