/*
 * Pairs a protobuf channel type with a Wire message payload.
 */
package platform.push.event;

import com.squareup.wire.Message;

import platform.push.protobuf.im.common.ChannelType;

public class MsgEvent {
    public ChannelType type;
    public Message msg;
}
