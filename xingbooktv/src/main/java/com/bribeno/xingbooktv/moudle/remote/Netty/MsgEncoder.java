/*
 * Writes each Response as the same frame EventDecoder reads: magic, the response key, body length,
 * then the JSON bytes.
 */
package com.bribeno.xingbooktv.moudle.remote.Netty;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xingbooktv.moudle.remote.Model.Response;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class MsgEncoder extends MessageToByteEncoder<Response> {
    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, Response response, ByteBuf out) throws Exception {
        byte[] datas = GSON.toJson(response).getBytes("UTF-8");
        // Length counts UTF-8 bytes, not characters, so each three-byte Chinese character adds 3.
        int datasLength = datas.length;
        byte[] heads = "xbhb".getBytes("UTF-8");
        // Magic is written in lower case; the decoder's check ignores case.
        out.writeBytes(heads);
        out.writeInt(response.key);
        out.writeInt(datasLength);
        out.writeBytes(datas);
    }
}
