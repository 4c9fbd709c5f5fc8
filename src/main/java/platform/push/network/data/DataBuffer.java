package platform.push.network.data;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * A packet's bytes over a netty ChannelBuffer: the header is written and read through it, and
 * what is left is the message body.
 */
public class DataBuffer {

    private final ChannelBuffer buffer;

    public DataBuffer(int length) {
        buffer = ChannelBuffers.dynamicBuffer(length);
    }

    public DataBuffer(ChannelBuffer buffer) {
        this.buffer = buffer;
    }

    public ChannelBuffer getOrignalBuffer() {
        return buffer;
    }

    public byte[] array() {
        byte[] out = new byte[buffer.readableBytes()];
        buffer.getBytes(buffer.readerIndex(), out);
        return out;
    }

    public void writeByte(int value) {
        buffer.writeByte(value);
    }

    public void writeInt(int value) {
        buffer.writeInt(value);
    }

    public byte readByte() {
        return buffer.readByte();
    }

    public int readInt() {
        return buffer.readInt();
    }

    public int readableBytes() {
        return buffer.readableBytes();
    }
}
