/*
 * Turns each framed WrapperMessage from the server into the concrete protobuf message it carries.
 * The message kind is looked up by the wrapper's type, and the payload is gunzipped when the
 * wrapper is flagged compressed. It sits after the varint frame decoder, so each call sees one
 * complete frame.
 */
package ru.lanlavik.tarazbus.network;

import com.google.protobuf.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.protobuf.ProtobufDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import ru.lanlavik.tarazbus.protobuf.BusmonProto;

public class ProtoDecoder extends ProtobufDecoder {
    private final ProtobufMessageMap protobufMessageMap;

    public ProtoDecoder() {
        super(BusmonProto.WrapperMessage.getDefaultInstance());

        protobufMessageMap = new ProtobufMessageMap(BusmonProto.class.getCanonicalName(), BusmonProto.Type.values());
    }

    /**
     * Lets the base decoder parse the frame into a WrapperMessage in a private list, then emits
     * the unwrapped message in its place.
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        List<Object> cache = new ArrayList<>();
        super.decode(ctx, msg, cache);

        for (final BusmonProto.WrapperMessage wrapperMessage: (List<BusmonProto.WrapperMessage>)(List<?>) cache) {
            out.add(getReceivedProtoMessage(wrapperMessage));
        }
    }

    /**
     * Builds from the prototype registered for the wrapper's type. A compressed payload starts
     * with four big-endian bytes giving the uncompressed size, followed by a gzip stream, and at
     * most that many bytes are inflated.
     */
    private Message getReceivedProtoMessage(final BusmonProto.WrapperMessage wrapperMessage) throws Exception {
        Message.Builder messageBuilder = protobufMessageMap.getDefaultInstanseProtoMessage(wrapperMessage.getType()).newBuilderForType();

        Message message;
        if (wrapperMessage.getCompressed()) {
            byte[] compressedData = wrapperMessage.getData().toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
            int value0 = bais.read();
            int value1 = bais.read();
            int value2 = bais.read();
            int value3 = bais.read();
            // read returns -1 at the end of data, and OR-ing in any -1 makes the result negative,
            // so a prefix shorter than four bytes is rejected.
            if ((value0 | value1 | value2 | value3) < 0) {
                throw new IOException("Truncated compressed message");
            }
            // Example: prefix bytes 0x00 0x00 0x01 0x2C give 300; a first byte of 0x80 or more
            // gives a negative int, which is rejected below.
            int length = value0 << 24 | value1 << 16 | value2 << 8 | value3;
            if (length < 0) {
                throw new IOException("Invalid uncompressed length " + length);
            }

            GZIPInputStream gzipIn = new GZIPInputStream(bais);
            ByteArrayOutputStream uncompressedOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int remaining = length;
            int read;
            // Stops at the declared size or at the end of the gzip stream, whichever comes first;
            // a shorter stream just yields fewer bytes.
            while (remaining > 0 && (read = gzipIn.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                uncompressedOut.write(buffer, 0, read);
                remaining -= read;
            }
            gzipIn.close();
            byte[] uncompressed = uncompressedOut.toByteArray();

            bais.close();
            message = messageBuilder.mergeFrom(uncompressed).build();
        } else {
            message = messageBuilder.mergeFrom(wrapperMessage.getData()).build();
        }

        return message;
    }
}
