/*
 * Tries again to reach the message server after a failed address request, a failed connect or a
 * lost connection, by posting one delayed reconnect on the main-thread Handler. The delay starts
 * at 3 seconds and doubles with each scheduled try, up to 60 seconds. onLoginSuccess and reset put
 * it back to 3 seconds. It hears SocketEvent values from the EventBus once doOnStart has
 * registered it, and it schedules nothing until start has been called.
 */
package platform.push.network;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import platform.push.event.SocketEvent;
import platform.push.util.Logger;

/**
 * Asks for the message server's address and reconnects after a failure or a lost connection,
 * waiting longer after each failed try (up to a minute); a login resets the wait.
 */
public class IMReconnectManager extends IMManager {

    private static final IMReconnectManager INSTANCE = new IMReconnectManager();
    private static final long FIRST_DELAY = 3000L;
    private static final long MAX_DELAY = 60000L;
    private final Logger logger = Logger.getLogger(IMReconnectManager.class);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The wait before the next try. It grows 3000, 6000, 12000, 24000, 48000 and then stays at
     * 60000.
     */
    private long delay = FIRST_DELAY;
    /**
     * Set by start and cleared by reset; failures seen while it is false schedule nothing.
     */
    private boolean started;

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            logger.d("reconnect#try");
            IMSocketManager.instance().reconnectMsg();
        }
    };

    public static IMReconnectManager instance() {
        return INSTANCE;
    }

    @Override
    public void doOnStart() {
        // The check lets doOnStart be called more than once without registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void start() {
        started = true;
        // The first attempt asks for the server's address; later attempts follow from the failure
        // events.
        IMSocketManager.instance().reqMsgServerAddrs();
    }

    public void onLoginSuccess() {
        delay = FIRST_DELAY;
        handler.removeCallbacks(reconnect);
    }

    /**
     * Called by the EventBus on the main thread for each posted SocketEvent. States other than the
     * three failures are ignored.
     */
    public void onEventMainThread(SocketEvent event) {
        switch (event) {
            case REQ_MSG_SERVER_ADDRS_FAILED:
            case CONNECT_MSG_SERVER_FAILED:
            case MSG_SERVER_DISCONNECTED:
                scheduleReconnect();
                break;
            default:
                break;
        }
    }

    private void scheduleReconnect() {
        if (!started) {
            return;
        }
        // At most one try is ever pending: a new failure replaces the waiting try and restarts its
        // wait from now.
        handler.removeCallbacks(reconnect);
        handler.postDelayed(reconnect, delay);
        logger.d("reconnect#in %d ms", delay);
        // Doubling comes after posting, so each try uses the older value. For example, the first
        // failure waits 3000 ms and leaves 6000 for the next one; Math.min keeps the value at or
        // below 60000.
        delay = Math.min(delay * 2, MAX_DELAY);
    }

    @Override
    public void reset() {
        // Returns to the state before start and stops hearing SocketEvent values until doOnStart
        // runs again.
        started = false;
        delay = FIRST_DELAY;
        handler.removeCallbacks(reconnect);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
