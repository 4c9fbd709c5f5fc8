/*
 * Describes a fixed 9-byte frame header made of a one-byte version, a magic number and a length,
 * written by encode and read back in the same order by decode. A header whose magic does not match
 * is kept, but its length is set to 0.
 */
package platform.push.network.data;

import platform.push.util.Logger;

public class Header {
    public static int MAGIC_NUM = 0x499602D3;
    private Logger logger = Logger.getLogger(Header.class);
    public int length = 0;
    public short version = 0;

    public DataBuffer encode() {
        // Capacity 9 is 1 byte of version, 4 bytes of magic and 4 bytes of length.
        DataBuffer buffer = new DataBuffer(9);
        buffer.writeByte(version);
        buffer.writeInt(MAGIC_NUM);
        buffer.writeInt(length);
        return buffer;
    }

    public void decode(DataBuffer dataBuffer) {
        // A null buffer leaves version and length unchanged.
        if (dataBuffer == null)
            return;
        try {
            version = (short) dataBuffer.readByte();

            int nm = dataBuffer.readInt();

            length = dataBuffer.readInt();
            logger.d("decode header, length:%d, version:%d, magic:%d", length, version, nm);

            if (nm != MAGIC_NUM) {
                // A zero length lets callers treat a header with the wrong magic as empty.
                length = 0;
                logger.d("decode header failed: invalid magic");
            }
        } catch (Exception e) {
            // Read failures are only logged, and fields read before the failure keep their new
            // values.
            logger.e(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "Header [length=" + length + ", version=" + version + "]";
    }
}
