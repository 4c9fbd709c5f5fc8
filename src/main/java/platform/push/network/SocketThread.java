/*
 * Runs one connection to the message server on its own thread. run opens a blocking SocketChannel
 * to the given address and reports the result to the MsgServerHandler. It then reads in a loop,
 * feeding the bytes to a FrameDecoder and handing each packet the decoder yields to onPacket. The
 * loop ends at end of stream, on a read error or after close, and onDisconnected is reported only
 * when close was not called first. sendRequest can run on other threads while run reads; channel
 * and closed are volatile so each thread sees the other's changes.
 */
package platform.push.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.jboss.netty.buffer.ChannelBuffers;

import platform.push.entity.LongLinkConnectObject;
import platform.push.network.data.DataBuffer;
import platform.push.network.data.Header;
import platform.push.network.nio.FrameDecoder;
import platform.push.protobuf.im.Msg;
import platform.push.util.Logger;

/**
 * The socket to the message server: connects, then reads frames (FrameDecoder) and hands each
 * packet to the handler until it is closed.
 */
public class SocketThread extends Thread {

    private static final Logger logger = Logger.getLogger(SocketThread.class);
    private final LongLinkConnectObject address;
    private final MsgServerHandler handler;
    private volatile SocketChannel channel;
    /**
     * Set only by close. Once it is true, run reports neither a connect failure nor a disconnect.
     */
    private volatile boolean closed;

    public SocketThread(LongLinkConnectObject address, MsgServerHandler handler) {
        super("push-socket");
        this.address = address;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            channel = SocketChannel.open();
            channel.connect(new InetSocketAddress(address.ip, address.port));
        } catch (IOException | RuntimeException e) {
            logger.e("socket#connect failed: %s", e.getMessage());
            // Closing the channel during connect makes connect throw; this check keeps that case
            // from being reported as a connect failure.
            if (!closed) {
                handler.onConnectFailed();
            }
            return;
        }
        handler.onConnected();
        FrameDecoder decoder = new FrameDecoder();
        try {
            while (!closed) {
                // Reads at most 4096 bytes per call.
                ByteBuffer buffer = ByteBuffer.allocate(4096);
                int n = channel.read(buffer);
                // A result of -1 means the server closed its side of the stream.
                if (n < 0) {
                    break;
                }
                if (n == 0) {
                    continue;
                }
                // Copies exactly the n bytes read into a buffer of that size.
                ByteBuffer data = ByteBuffer.allocate(n);
                data.put(buffer.array(), 0, n);
                // Packets the decoder has completed are passed on in order and then cleared, so
                // none is delivered twice.
                if (decoder.decode(data) || !decoder.getDecodedBuffers().isEmpty()) {
                    for (ByteBuffer packet : decoder.getDecodedBuffers()) {
                        // Each packet's backing array is wrapped in a netty ChannelBuffer for the
                        // handler.
                        handler.onPacket(ChannelBuffers.wrappedBuffer(packet.array()));
                    }
                    decoder.clearDecodedBuffers();
                }
            }
        } catch (IOException e) {
            logger.e("socket#read failed: %s", e.getMessage());
        }
        // When the loop ends on its own (end of stream or a read error), this closes the channel
        // and then reports the disconnect.
        if (!closed) {
            close();
            handler.onDisconnected();
        }
    }

    /**
     * Synchronized, so requests from several threads never interleave their bytes. Each frame is
     * the encoded header followed by the Msg encoded by its adapter. It throws IOException before
     * connect and after close.
     */
    public synchronized void sendRequest(Msg msg, Header header) throws IOException {
        if (channel == null || closed) {
            throw new IOException("socket is closed");
        }
        DataBuffer head = header.encode();
        byte[] body = Msg.ADAPTER.encode(msg);
        // The buffer holds the header's readable bytes plus the body; for example, a 10-byte
        // header and a 20-byte body give 30.
        ByteBuffer out = ByteBuffer.allocate(head.readableBytes() + body.length);
        out.put(head.array()).put(body);
        ((Buffer) out).flip();
        // A single write may send only part of the buffer, so this loops until nothing remains.
        while (out.hasRemaining()) {
            channel.write(out);
        }
    }

    /**
     * True before the channel is opened, after close, or while the channel is not connected.
     */
    public boolean isClose() {
        return closed || channel == null || !channel.isConnected();
    }

    public void close() {
        closed = true;
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            logger.e("socket#close: %s", e.getMessage());
        }
        // The interrupt keeps run from staying blocked once the channel is closed.
        interrupt();
    }
}
