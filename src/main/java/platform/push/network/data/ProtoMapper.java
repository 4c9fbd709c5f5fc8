/*
 * Maps outgoing request messages to a short protocol name, and turns a name plus payload bytes
 * back into the matching decoded message. Under the hi and connect names, the send side takes a
 * request type and the receive side decodes the matching response type. The notify_message name
 * decodes as a NotifyMessageRequest.
 */
package platform.push.network.data;

import okio.ByteString;

import com.squareup.wire.Message;

import java.io.IOException;

import platform.push.protobuf.im.connect.ConnectRequest;
import platform.push.protobuf.im.connect.ConnectResponse;
import platform.push.protobuf.im.connect.HiRequest;
import platform.push.protobuf.im.connect.HiResponse;
import platform.push.protobuf.im.connect.NotifyMessageRequest;
import platform.push.util.Logger;

public class ProtoMapper {
    public static final String PROTO_HI = "hi";
    public static final String PROTO_CONNECT = "connect";
    public static final String PROTO_NOTIFY_MSG = "notify_message";

    public static String getProtoName(Message msg) {
        String name;
        if (msg instanceof HiRequest) {
            name = PROTO_HI;
        } else if (msg instanceof ConnectRequest) {
            name = PROTO_CONNECT;
        } else if (msg instanceof NotifyMessageRequest) {
            name = PROTO_NOTIFY_MSG;
        } else {
            // Any other message type gets an empty name, which matches no case in getProtoLite.
            name = "";
        }
        return name;
    }

    /**
     * Returns null for an unknown name or for bytes that fail to parse, so callers must check the
     * result. A null name throws NullPointerException from the switch, which the IOException catch
     * does not handle.
     */
    public static Message getProtoLite(String name, ByteString data) {
        try {
            switch (name) {
                case PROTO_HI:
                    return HiResponse.ADAPTER.decode(data);
                case PROTO_CONNECT:
                    return ConnectResponse.ADAPTER.decode(data);
                case PROTO_NOTIFY_MSG:
                    return NotifyMessageRequest.ADAPTER.decode(data);
            }
        } catch (IOException e) {
            Logger.getLogger(ProtoMapper.class).e("getProtoLite#parse error:%s", name);
        }
        return null;
    }
}
