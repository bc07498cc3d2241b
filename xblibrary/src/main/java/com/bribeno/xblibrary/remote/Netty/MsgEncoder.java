/*
 * Writes each outgoing Response as a frame in the layout EventDecoder reads: magic, key, body
 * length, then the Gson JSON of the whole Response.
 */
package com.bribeno.xblibrary.remote.Netty;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xblibrary.remote.Model.Response;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class MsgEncoder extends MessageToByteEncoder<Response> {
    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    @Override
    protected void encode(ChannelHandlerContext ctx, Response response, ByteBuf out) throws Exception {
        byte[] datas = GSON.toJson(response).getBytes("UTF-8");
        // Counts UTF-8 bytes, not characters, because the reader takes exactly this many bytes as
        // the body.
        int datasLength = datas.length;
        // xbhb作为四个字节的标记，用于协议头部
        byte[] heads = "xbhb".getBytes("UTF-8");
        // 需要发送的数据包内容为 ：xbhb + key + dataLength + body
        out.writeBytes(heads);// 1.头
        out.writeInt(response.key);// 2.key
        out.writeInt(datasLength);	// 3.dataLength
        out.writeBytes(datas);// 4.body
    }
}
