package platform.util.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay, then every period ms; a period below 1 runs it once.
 */
public class TaskTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final long delay;
    private final long period;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (period > 0) {
                handler.postDelayed(this, period);
            } else {
                running = false;
            }
            task.run();
        }
    };

    public TaskTimer(Runnable task, long delay, long period) {
        this.task = task;
        this.delay = delay;
        this.period = period;
    }

    /** Starts again from the delay when already running. */
    public void start() {
        cancel();
        running = true;
        handler.postDelayed(tick, Math.max(0, delay));
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
