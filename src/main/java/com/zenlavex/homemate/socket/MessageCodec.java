/*
 * Gives MINA's codec filter the same encoder and decoder for every session. The decoder extends
 * CumulativeProtocolDecoder, which keeps each session's unread bytes between reads.
 */
package com.zenlavex.homemate.socket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The wire format between the app, the server and the gateways: each message is a frame of a
 * 4-byte big-endian length followed by that many bytes of UTF-8 JSON. The encoder takes the JSON
 * bytes (byte[]); the decoder gives a JSONObject per whole frame and waits for the rest of a
 * split one.
 */
public class MessageCodec implements ProtocolCodecFactory {
    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            byte[] body = (byte[]) message;
            // Example: a 10-byte body makes a 14-byte buffer, with the length first in IoBuffer's
            // default big-endian order; flip() limits the write to those 14 bytes.
            IoBuffer buffer = IoBuffer.allocate(4 + body.length);
            buffer.putInt(body.length).put(body).flip();
            out.write(buffer);
        }
    };

    private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            // Returning false tells CumulativeProtocolDecoder to keep these bytes and call again
            // when more arrive.
            if (in.remaining() < 4) {
                return false;
            }
            int start = in.position();
            int length = in.getInt();
            // Example of an incomplete body: length 100 with 60 bytes left. Rewinding to start
            // makes the next call read the length again. Returning true below lets MINA call again
            // for further frames already buffered.
            if (in.remaining() < length) {
                in.position(start);
                return false;
            }
            byte[] body = new byte[length];
            in.get(body);
            // Invalid JSON throws here and reaches the handler's exceptionCaught, which closes the
            // session.
            out.write(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            return true;
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }
}
