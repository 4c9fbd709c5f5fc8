/*
 * Holds the response listeners of requests in flight, keyed by message id. While started, a check
 * runs every second on the main-thread Handler: it removes each listener whose timeout has passed
 * and calls its onTimeout. pop removes a listener by id and returns null when none is stored.
 */
package platform.push.network.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of the requests in flight, by message id. While started it checks every second
 * for listeners whose timeout has passed and calls their onTimeout.
 */
public class ListenerQueue {

    private static final ListenerQueue INSTANCE = new ListenerQueue();
    /**
     * A ConcurrentHashMap, so push and pop can run while the check iterates.
     */
    private final Map<Long, Packetlistener> callBackQueue = new ConcurrentHashMap<Long, Packetlistener>();
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * True until onStart and again after onDestory; while true, the check does not post itself
     * again.
     */
    private boolean stopFlag = true;

    private final Runnable checkTimeout = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<Long, Packetlistener>> it = callBackQueue.entrySet().iterator();
            while (it.hasNext()) {
                Packetlistener listener = it.next().getValue();
                // For example, a listener created at time t with a 5000 ms timeout is caught by
                // the first check at or after t+5000, so it can fire up to about a second late.
                if (now - listener.getCreateTime() >= listener.getTimeOut()) {
                    // Removed before onTimeout, so a later pop for the same id returns null.
                    it.remove();
                    listener.onTimeout();
                }
            }
            if (!stopFlag) {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    public static ListenerQueue instance() {
        return INSTANCE;
    }

    public void onStart() {
        stopFlag = false;
        // Removing first keeps repeated onStart calls to a single check loop.
        timerHandler.removeCallbacks(checkTimeout);
        timerHandler.postDelayed(checkTimeout, 1000);
    }

    public void onDestory() {
        stopFlag = true;
        timerHandler.removeCallbacks(checkTimeout);
        // Listeners still pending are dropped without a call to onTimeout.
        callBackQueue.clear();
    }

    public void push(long mid, Packetlistener listener) {
        // Ids of zero or below and null listeners are not stored; a second push with the same id
        // replaces the first listener.
        if (mid <= 0 || listener == null) {
            return;
        }
        callBackQueue.put(mid, listener);
    }

    public Packetlistener pop(long mid) {
        return callBackQueue.remove(mid);
    }
}
