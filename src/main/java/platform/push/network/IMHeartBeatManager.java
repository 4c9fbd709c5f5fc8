/*
 * Sends a hi request to the message server at fixed intervals while logged in, using one Runnable
 * that reposts itself on the main-thread Handler. onloginNetSuccess starts the cycle, and
 * onMsgServerDisconn or reset stops it. The first hi goes out one interval after login, not at
 * once. Only a hi that times out reports the server as lost; a failed answer is only logged.
 */
package platform.push.network;

import android.os.Handler;
import android.os.Looper;

import platform.push.network.callback.Packetlistener;
import platform.push.protobuf.im.connect.HiRequest;
import platform.push.util.Logger;

/**
 * Keeps the connection alive once logged in: sends a hi every HEARTBEAT_INTERVAL; a hi that gets
 * no answer counts the connection as lost.
 */
public class IMHeartBeatManager extends IMManager {

    private static final IMHeartBeatManager INSTANCE = new IMHeartBeatManager();
    /**
     * Milliseconds between hi requests: one minute.
     */
    static final long HEARTBEAT_INTERVAL = 60000L;
    private final Logger logger = Logger.getLogger(IMHeartBeatManager.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts itself again after each send, so hi requests continue until removeCallbacks cancels
     * it.
     */
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            sendHeartBeat();
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    public static IMHeartBeatManager instance() {
        return INSTANCE;
    }

    @Override
    public void doOnStart() {
    }

    public void onloginNetSuccess() {
        // Removing first keeps a repeated login from running two cycles at once.
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, HEARTBEAT_INTERVAL);
    }

    public void onMsgServerDisconn() {
        handler.removeCallbacks(beat);
    }

    private void sendHeartBeat() {
        logger.d("heartbeat#send hi");
        // Each hi waits up to 10000 ms for its answer, the timeout given to this Packetlistener.
        IMSocketManager.instance().sendRequest(new HiRequest("hi"), new Packetlistener(10000L) {
            @Override
            public void onSuccess(Object response) {
                logger.d("heartbeat#hi answered");
            }

            @Override
            public void onFaild() {
                logger.w("heartbeat#hi failed");
            }

            @Override
            public void onTimeout() {
                logger.w("heartbeat#hi timed out");
                // A missing answer is treated as a lost connection and reported to
                // IMSocketManager.
                IMSocketManager.instance().onMsgServerLost();
            }
        });
    }

    @Override
    public void reset() {
        // Stops the cycle as onMsgServerDisconn does; the next login starts it again.
        handler.removeCallbacks(beat);
    }
}
