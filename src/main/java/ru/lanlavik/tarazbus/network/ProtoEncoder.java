/*
 * Wraps each outgoing protobuf message in a WrapperMessage whose type is found from the message's
 * class name, gzipping payloads larger than 256 bytes. The varint length prefix is added by the
 * next handler in the outbound pipeline.
 */
package ru.lanlavik.tarazbus.network;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.MessageLiteOrBuilder;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.protobuf.ProtobufEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import ru.lanlavik.tarazbus.protobuf.BusmonProto;

public class ProtoEncoder extends ProtobufEncoder {
    @Override
    protected void encode(ChannelHandlerContext ctx, MessageLiteOrBuilder msg, List<Object> out) throws Exception {
        // Matches the class simple name against each Type constant's name minus its last four
        // characters. When nothing matches it throws, so every sendable message class needs such a
        // constant.
        final BusmonProto.Type type = (BusmonProto.Type) getType(msg, BusmonProto.Type.values());

        if(type == null) {
            throw new IllegalArgumentException("Unknown message for send " + msg.getClass());
        }

        ByteString protobufValue = ((GeneratedMessageV3) msg).toByteString();
        // Strictly greater: a 256-byte payload goes uncompressed, a 257-byte one is gzipped.
        boolean compressed = protobufValue.toByteArray().length > 256;

        if (compressed) {
            protobufValue = getGZipByteString(protobufValue);
        }

        // The compressed flag tells the receiver whether to inflate data, and seq is the same for
        // every message.
        byte[] value = BusmonProto.WrapperMessage.newBuilder()
                .setType(type)
                .setData(protobufValue)
                .setCompressed(compressed)
                .setSeq(111)
                .build().toByteArray();

        out.add(Unpooled.wrappedBuffer(value));
    }

    /**
     * Closing the gzip stream writes its trailer before the bytes are copied out.
     */
    private ByteString getGZipByteString(ByteString in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutput = new GZIPOutputStream(baos);
        gzipOutput.write(in.toByteArray());
        gzipOutput.close();

        return ByteString.copyFrom(baos.toByteArray());
    }

    private Enum getType(final Object msg, final Enum[] typeEnumValues) {
        for (final Enum typeValue : typeEnumValues) {
            if (getSubstring(typeValue.name()).equals(msg.getClass().getSimpleName())) {
                return typeValue;
            }
        }
        return null;
    }

    /**
     * Drops the last four characters; a name shorter than four characters makes substring throw.
     */
    private String getSubstring(final String name) {
        return name.substring(0, name.length() - 4);
    }
}
