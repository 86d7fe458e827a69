/*
 * Runs the app's Netty ProtoEncoder and ProtoDecoder inside EmbeddedChannels, with no socket
 * involved. encode sends a message outbound and parses the resulting bytes as a WrapperMessage,
 * while decode feeds a wrapper's bytes inbound and returns what the decoder produced. The two
 * directions use different compressed layouts: the encoder's compressed data is bare gzip, while
 * the decoder expects a 4-byte big-endian length before the gzip stream. The last test checks that
 * ProtobufMessageMap maps each Type value to its message's default instance.
 */
package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import ru.lanlavik.tarazbus.network.ProtoDecoder;
import ru.lanlavik.tarazbus.network.ProtoEncoder;
import ru.lanlavik.tarazbus.network.ProtobufMessageMap;
import ru.lanlavik.tarazbus.protobuf.BusmonProto;

/**
 * The wrapping rules every message rests on: type by name, gzip above 256 bytes both ways.
 */
public class ProtocolTest {
    /**
     * The whole outbound buffer is parsed as one WrapperMessage, so the encoder must emit it
     * without any length prefix.
     */
    private static BusmonProto.WrapperMessage encode(Object message) throws IOException {
        EmbeddedChannel channel = new EmbeddedChannel(new ProtoEncoder());
        channel.writeOutbound(message);
        ByteBuf out = channel.readOutbound();
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        return BusmonProto.WrapperMessage.parseFrom(bytes);
    }

    /**
     * EmbeddedChannel.readInbound gives null when the decoder produced nothing.
     */
    private static Object decode(BusmonProto.WrapperMessage wrapper) {
        EmbeddedChannel channel = new EmbeddedChannel(new ProtoDecoder());
        channel.writeInbound(Unpooled.wrappedBuffer(wrapper.toByteArray()));
        return channel.readInbound();
    }

    @Test
    public void encoderNamesTheTypeAndCompressesOnlyAbove256Bytes() throws IOException {
        // A bus id of 11 serializes to a few bytes, far under the 256-byte limit, so the data must
        // equal the raw bytes.
        BusmonProto.BusScheduleRequest small = BusmonProto.BusScheduleRequest.newBuilder().setBusId(11).build();
        BusmonProto.WrapperMessage plain = encode(small);
        assertEquals(BusmonProto.Type.BusScheduleRequestType, plain.getType());
        assertFalse(plain.getCompressed());
        assertEquals(small.toByteString(), plain.getData());

        BusmonProto.SyncPointRequest.Builder big = BusmonProto.SyncPointRequest.newBuilder();
        // Each id from 100000 up takes three bytes as a varint, so the 100 ids come to at least
        // 300 bytes, which is over the 256 limit.
        for (int id = 0; id < 100; id++) {
            big.addExistPointId(100_000 + id);
        }
        BusmonProto.WrapperMessage compressed = encode(big.build());
        assertEquals(BusmonProto.Type.SyncPointRequestType, compressed.getType());
        assertTrue(compressed.getCompressed());
        // The encoder's compressed data is read here as bare gzip, with no length prefix.
        GZIPInputStream in = new GZIPInputStream(compressed.getData().newInput());
        assertEquals(big.build(), BusmonProto.SyncPointRequest.parseFrom(in));
    }

    @Test
    public void decoderReadsPlainAndLengthPrefixedGzipAndRefusesATruncatedLength() throws IOException {
        BusmonProto.BusScheduleResponse response = BusmonProto.BusScheduleResponse.newBuilder().setBusId(11)
                .addPoint(BusmonProto.SchedulePoint.newBuilder().setRoutePointId(102).setTime(5)).build();
        assertEquals(response, decode(wrapper(BusmonProto.Type.BusScheduleResponseType, response.toByteString(), false)));

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // DataOutputStream writes the uncompressed size as 4 big-endian bytes, and the gzip stream
        // is then appended to the same buffer.
        new DataOutputStream(data).writeInt(response.getSerializedSize());
        GZIPOutputStream gzip = new GZIPOutputStream(data);
        response.writeTo(gzip);
        gzip.close();
        assertEquals(response, decode(wrapper(BusmonProto.Type.BusScheduleResponseType, ByteString.copyFrom(data.toByteArray()), true)));

        try {
            // Two bytes are shorter than the 4-byte length itself. Netty wraps the decoder's
            // exception in a DecoderException, which is why the message is checked on its cause.
            decode(wrapper(BusmonProto.Type.BusScheduleResponseType, ByteString.copyFrom(new byte[]{0, 0}), true));
            fail("a compressed message shorter than its length took");
        } catch (DecoderException e) {
            assertEquals("Truncated compressed message", e.getCause().getMessage());
        }
    }

    private static BusmonProto.WrapperMessage wrapper(BusmonProto.Type type, ByteString data, boolean compressed) {
        return BusmonProto.WrapperMessage.newBuilder().setType(type).setData(data).setCompressed(compressed).build();
    }

    @Test
    public void messageMapGivesTheMessageThatEachTypeNames() {
        // The map is built from the proto class's canonical name and every Type value;
        // UNRECOGNIZED, which names no message, must give null.
        ProtobufMessageMap map = new ProtobufMessageMap(BusmonProto.class.getCanonicalName(), BusmonProto.Type.values());
        assertSame(BusmonProto.PingRequest.getDefaultInstance(), map.getDefaultInstanseProtoMessage(BusmonProto.Type.PingRequestType));
        assertSame(BusmonProto.NavigationDataEvent.getDefaultInstance(),
                map.getDefaultInstanseProtoMessage(BusmonProto.Type.NavigationDataEventType));
        assertNull(map.getDefaultInstanseProtoMessage(BusmonProto.Type.UNRECOGNIZED));
    }
}
