/*
 * Routes server-pushed messages that matched no pending request mid. A NotifyMessageRequest on the
 * ROLL_NEWS channel has its data decoded as a RollNewsMessage and posted as a MsgEvent. A
 * ReConnectRequest tears down the socket and tells the heartbeat manager. Any other message type
 * is ignored.
 */
package platform.push.network;

import okio.ByteString;

import com.squareup.wire.Message;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import platform.push.event.MsgEvent;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.protobuf.im.common.RollNewsMessage;
import platform.push.protobuf.im.connect.NotifyMessageRequest;
import platform.push.protobuf.im.connect.ReConnectRequest;
import platform.push.util.Logger;

public class PacketDispatcher {
    private static Logger logger = Logger.getLogger(PacketDispatcher.class);

    public static void packetDispatch(Message inMsg) {
        if (inMsg instanceof NotifyMessageRequest) {

            ChannelType type = ((NotifyMessageRequest) inMsg).msg.channel_type;
            logger.d("package#packetDispatch %s", type);
            switch (type) {
                case ROLL_NEWS:
                    ByteString data = ((NotifyMessageRequest) inMsg).msg.data;
                    RollNewsMessage message = null;
                    try {
                        // On a decode failure message stays null, yet the MsgEvent below is still
                        // posted with that null.
                        message = RollNewsMessage.ADAPTER.decode(data);
                    } catch (IOException e) {
                        logger.e("packetDispatch# parse IMMessage failed");
                    }
                    MsgEvent event = new MsgEvent();
                    event.type = type;
                    event.msg = message;

                    EventBus.getDefault().post(event);
                    break;
                default:
                    // Other channel types are logged by number and dropped.
                    logger.e("packetDispatch# get wrong channel type:%d", type.getValue());
                    break;
            }
        } else if (inMsg instanceof ReConnectRequest) {
            // The server asked for a reconnect: the socket manager closes its thread and posts
            // MSG_SERVER_DISCONNECTED, then the heartbeat manager is notified.
            IMSocketManager.instance().onMsgServerDisconn();
            IMHeartBeatManager.instance().onMsgServerDisconn();
        }
    }
}
