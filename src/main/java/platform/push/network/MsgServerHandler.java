/*
 * Forwards each callback from the socket thread (connected, connect failed, packet received,
 * disconnected) to the matching IMSocketManager method, and holds no state of its own.
 */
package platform.push.network;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Hands what the message server's socket does on to IMSocketManager.
 */
public class MsgServerHandler {

    public void onConnected() {
        IMSocketManager.instance().onMsgServerConnected();
    }

    public void onConnectFailed() {
        IMSocketManager.instance().onConnectMsgServerFail();
    }

    public void onPacket(ChannelBuffer packet) {
        IMSocketManager.instance().packetDispatch(packet);
    }

    public void onDisconnected() {
        IMSocketManager.instance().onMsgServerDisconn();
    }
}
