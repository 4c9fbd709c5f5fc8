/*
 * Reassembles length-prefixed frames from bytes that arrive in chunks. Each decode call flips the
 * given buffer, appends its readable bytes to the pending array, then cuts complete frames (a
 * 9-byte header plus a body) off the front into bufferList. Trailing partial bytes stay pending
 * for the next call, while a bad magic number, a bad length or an exception discards them. Callers
 * fetch frames with getDecodedBuffers and empty the list with clearDecodedBuffers.
 */
package platform.push.network.nio;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import platform.push.network.data.Header;
import platform.push.util.Logger;

public class FrameDecoder {
    private static Logger logger = Logger.getLogger(FrameDecoder.class);
    
    private ArrayList<ByteBuffer> bufferList = new ArrayList<ByteBuffer>();
    /**
     * Bytes received but not yet forming a complete frame; null when nothing is pending.
     */
    private byte[] bufferedArray;
    
    public FrameDecoder() {
    }
    
    /**
     * Returns true if this call added at least one frame. The buffer must be in write mode,
     * because it is flipped here, and array-backed, because it is read through array().
     */
    public boolean decode(ByteBuffer buffer) {
        boolean result = false;
        
        // The do/while(false) lets the null check break straight to the single return.
        do {
            if (null==buffer) {
                break;
            }
            
            try {
                ((Buffer) buffer).flip();
                
                if (null==bufferedArray) {
                    byte[] array = buffer.array();
                    bufferedArray = new byte[buffer.remaining()];
                    System.arraycopy(array, buffer.arrayOffset()+buffer.position(), bufferedArray, 0, buffer.remaining());
                    logger.d("new bufferedArray, length="+buffer.remaining());
                }
                else {
                    byte[] last = bufferedArray;
                    byte[] array = buffer.array();
                    // Joins the leftover bytes with the new ones; for example, 5 pending plus 7
                    // new gives a 12-byte array.
                    bufferedArray = new byte[last.length+buffer.remaining()];
                    System.arraycopy(last, 0, bufferedArray, 0, last.length);
                    System.arraycopy(array, buffer.arrayOffset()+buffer.position(), bufferedArray, last.length, buffer.remaining());
                    logger.d("continue bufferedArray, last length="+last.length, "append length="+buffer.remaining());
                }
                
                while (true) {
                    int curLength;
                    // Fewer than 9 bytes cannot hold a header, so the loop waits for more input.
                    if (bufferedArray.length < 9) {
                        logger.d("no packet and return.");
                        break;
                    }
                    ByteBuffer curBuffer = ByteBuffer.allocate(bufferedArray.length);
                    curBuffer.put(bufferedArray);
                    ((Buffer) curBuffer).flip();
                    
                    // skip the leading flag byte
                    curBuffer.get();
                    int magicNumber = curBuffer.getInt();
                    if (magicNumber != Header.MAGIC_NUM) {
                        logger.e("magic not correct: "+magicNumber);
                        bufferedArray = null;
                        break;
                    }
                    int curBodyLength = curBuffer.getInt();
                    // header: 1 byte flag + 4 bytes magic + 4 bytes body length
                    if (curBodyLength < 0 || curBodyLength > Integer.MAX_VALUE - 9) {
                        logger.e("body length not correct: "+curBodyLength);
                        bufferedArray = null;
                        break;
                    }
                    // For example, a body length of 20 gives a 29-byte frame; the upper bound
                    // checked above keeps this sum from overflowing.
                    curLength = 9 + curBodyLength;
                    ((Buffer) curBuffer).rewind();
                    logger.d("cur length: "+curLength);
                    
                    // More bytes than one frame: the frame is stored and the remainder is kept and
                    // looped over. For example, 40 pending bytes with a 29-byte frame leave 11.
                    if (curLength<bufferedArray.length) {
                        byte[] curPacket = new byte[curLength];
                        ByteBuffer curPacketBuffer = ByteBuffer.allocate(curPacket.length);
                        curPacketBuffer.put(bufferedArray, 0, curPacket.length);
                        bufferList.add(curPacketBuffer);
                        bufferedArray = Arrays.copyOfRange(bufferedArray, curLength, bufferedArray.length);
                        result = true;
                        logger.d("get 1 packet and continue.");
                    }
                    else if (curLength==bufferedArray.length) {
                        byte[] curPacket = new byte[curLength];
                        ByteBuffer curPacketBuffer = ByteBuffer.allocate(curPacket.length);
                        curPacketBuffer.put(bufferedArray, 0, curPacket.length);
                        bufferList.add(curPacketBuffer);
                        bufferedArray = null;
                        result = true;
                        logger.d("get 1 packet and return.");
                        break;
                    }
                    else {
                        // The frame is still incomplete, so its bytes wait for the next call.
                        logger.d("no packet and return.");
                        break;
                    }
                }
            }
            catch (Exception e) {
                logger.e("decode exception: "+e.toString());
                e.printStackTrace();
                // Dropping pending bytes makes the next call parse only its new input.
                bufferedArray = null;
            }
        } while (false);
        
        return result;
    }
    
    /**
     * Shallow copy: the list is new, but the frame buffers are shared.
     */
    public ArrayList<ByteBuffer> getDecodedBuffers() {
        return new ArrayList<ByteBuffer>(bufferList);
    }
    
    /**
     * Without this call, frames from earlier decode calls stay in the list and are returned again.
     */
    public void clearDecodedBuffers() {
        bufferList.clear();
    }

}
