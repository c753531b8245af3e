/*
 * Checks MessageCodec's framing through MINA's ProtocolCodecSession, which collects encoder and
 * decoder output in queues instead of writing to a socket. One JSON body is encoded into a frame:
 * a 4-byte header followed by the body. Two copies of that frame are then fed to the decoder in
 * three uneven chunks. The decoder must therefore keep partial bytes between calls and emit each
 * JSONObject only when its frame is complete.
 */
package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.socket.MessageCodec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.json.JSONObject;
import org.junit.Test;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/** The wire format: a frame encodes and decodes back, also split across reads and two in one read. */
public class MessageCodecTest {
    @Test
    public void framesRoundTripWhenSplitOrJoined() throws Exception {
        ProtocolCodecSession session = new ProtocolCodecSession();
        // The metadata describes a connection-based transport that fragments data, as a TCP socket
        // does.
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
        MessageCodec codec = new MessageCodec();
        // The ë in the nickname takes two UTF-8 bytes, so the body is 38 bytes for 37 characters.
        // The length in the header must count bytes.
        byte[] json = "{\"cmd\":9,\"serial\":7,\"nickname\":\"Zoë\"}".getBytes(StandardCharsets.UTF_8);
        codec.getEncoder(session).encode(session, json, session.getEncoderOutput());
        IoBuffer frame = (IoBuffer) session.getEncoderOutputQueue().poll();
        // The frame size is 4 header bytes plus json.length, here 4 + 38 = 42.
        assertEquals(4 + json.length, frame.remaining());

        // The frame is read into the first half of a buffer twice its size, then copied into the
        // second half, giving two identical frames back to back.
        byte[] two = new byte[2 * frame.remaining()];
        frame.get(two, 0, two.length / 2);
        System.arraycopy(two, 0, two, two.length / 2, two.length / 2);
        ProtocolDecoder decoder = codec.getDecoder(session);
        // The first chunk is 3 bytes, less than the 4-byte header, so nothing can be decoded yet.
        decoder.decode(session, IoBuffer.wrap(two, 0, 3), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        // With 42-byte frames the chunks are bytes 0–2, 3–49 and 50–83. The middle chunk finishes
        // frame one and carries frame two's header plus 4 body bytes; the last chunk completes
        // frame two.
        decoder.decode(session, IoBuffer.wrap(two, 3, two.length / 2 + 5), session.getDecoderOutput());
        decoder.decode(session, IoBuffer.wrap(two, two.length / 2 + 8, two.length / 2 - 8), session.getDecoderOutput());
        for (int i = 0; i < 2; i++) {
            JSONObject decoded = (JSONObject) session.getDecoderOutputQueue().poll();
            assertEquals(9, decoded.getInt("cmd"));
            assertEquals("Zoë", decoded.getString("nickname"));
        }
        assertTrue(session.getDecoderOutputQueue().isEmpty());
    }
}
