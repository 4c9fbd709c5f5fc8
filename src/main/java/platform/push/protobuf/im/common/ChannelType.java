/*
 * Wire enum of channel kinds, numbered 1 to 7 on the wire, with no constant for 0.
 */
package platform.push.protobuf.im.common;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ChannelType implements WireEnum {
  MEETING_MAIN(1),

  MEETING_DISCUSS(2),

  METTING_TRANS(3),

  METTING_STATUS(4),

  METTING_ROLE(5),

  MEETING_QUIT(6),

  ROLL_NEWS(7);

  /**
   * Adapter that encodes and decodes the channel kinds as their numeric values.
   */
  public static final ProtoAdapter<ChannelType> ADAPTER = ProtoAdapter.newEnumAdapter(ChannelType.class);

  private final int value;

  ChannelType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Reverse lookup from a wire number, where 0, negative numbers and numbers above 7 give null.
   * Callers must therefore handle an unrecognized channel.
   */
  public static ChannelType fromValue(int value) {
    switch (value) {
      case 1: return MEETING_MAIN;
      case 2: return MEETING_DISCUSS;
      case 3: return METTING_TRANS;
      case 4: return METTING_STATUS;
      case 5: return METTING_ROLE;
      case 6: return MEETING_QUIT;
      case 7: return ROLL_NEWS;
      default: return null;
    }
  }
}
