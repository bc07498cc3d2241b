/*
 * Turns incoming bytes into Event objects. Each frame is the four bytes xbhb, a big-endian int
 * key, an int body length, then a UTF-8 JSON body that Gson parses. The key from the header is
 * copied onto the Event. A partial frame stays in the buffer until more bytes arrive.
 */
package com.bribeno.xblibrary.remote.Netty;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.remote.Model.Event;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class EventDecoder extends ByteToMessageDecoder {
    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // 12 bytes is the fixed header (4 magic + 4 key + 4 length); with fewer, nothing is
        // consumed and decode waits.
        if (in.readableBytes() >= 12) {
            // Marks the frame start so an incomplete or rejected frame can be rewound to it.
            in.markReaderIndex();
            byte[] decoded = new byte[4];
            in.readBytes(decoded);
            String head = new String(decoded,"UTF-8");
            // Ignores case, so XBHB is accepted as well.
            if (!head.equalsIgnoreCase("xbhb")) {
                in.resetReaderIndex();
                throw new CorruptedFrameException("Invalid magic number: " + head);
            }
            int key = in.readInt();
            int dataLength = in.readInt();
            if (dataLength < 0) {
                in.resetReaderIndex();
                throw new CorruptedFrameException("Invalid data length: " + dataLength);
            }
            if (in.readableBytes() < dataLength) {
                // 数据未收全，等待下次读取
                in.resetReaderIndex();
            } else {
                byte[] decodedBy = new byte[dataLength];
                in.readBytes(decodedBy);
                Log.v(Constant.LOGTAG,"event:"+new String(decodedBy,"UTF-8"));
                Event event = GSON.fromJson(new String(decodedBy,"UTF-8"), Event.class);
                // The header key replaces any key value parsed from the JSON.
                event.key = key;
                out.add(event);
            }
        }
    }
}
