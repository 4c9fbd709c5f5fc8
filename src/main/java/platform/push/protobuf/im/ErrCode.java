/*
 * Wire enum of error codes carried in protocol messages, with each constant bound to its numeric
 * wire value.
 */
package platform.push.protobuf.im;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ErrCode implements WireEnum {
  OK(0),

  ILLEGAL_REQUEST(1),

  INVALID_CONNECTION(2),

  SERVER_TOO_BUSY(3),

  INTERNAL_ERR(4);

  /**
   * Adapter that encodes and decodes these constants as their numeric values.
   */
  public static final ProtoAdapter<ErrCode> ADAPTER = ProtoAdapter.newEnumAdapter(ErrCode.class);

  private final int value;

  ErrCode(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Maps a wire number back to its constant, and any number outside 0 to 4 gives null rather than
   * an exception.
   */
  public static ErrCode fromValue(int value) {
    switch (value) {
      case 0: return OK;
      case 1: return ILLEGAL_REQUEST;
      case 2: return INVALID_CONNECTION;
      case 3: return SERVER_TOO_BUSY;
      case 4: return INTERNAL_ERR;
      default: return null;
    }
  }
}
