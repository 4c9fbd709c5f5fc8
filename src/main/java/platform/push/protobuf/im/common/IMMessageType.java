/*
 * Lists the three message kinds and their wire numbers 1 to 3, which the enum adapter writes as
 * varints.
 */
package platform.push.protobuf.im.common;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum IMMessageType implements WireEnum
{
    TEXT(1),
    IMAGE(2),
    AUDIO(3);

    public static final ProtoAdapter<IMMessageType> ADAPTER = ProtoAdapter.newEnumAdapter(IMMessageType.class);

    private final int value;

    IMMessageType(int value)
    {
        this.value = value;
    }

    /**
    * Return the constant for {@code value} or null.
    */
    public static IMMessageType fromValue(int value)
    {
        // Any other number, including 0, gives null; IMMessage.decode keeps such a number as an
        // unknown field.
        switch(value)
        {
            case 1:
                return TEXT;
            case 2:
                return IMAGE;
            case 3:
                return AUDIO;
            default:
                return null;
        }
    }
    @Override
    public int getValue()
    {
        return value;
    }
}
