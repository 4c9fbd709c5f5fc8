package platform.util.timer;

/**
 * A {@link TaskTimer} that repeats, stopped with stop().
 */
public class RepeatingTimer extends TaskTimer {

    public RepeatingTimer(Runnable task, long delay, long period) {
        super(task, delay, period);
    }

    public void stop() {
        cancel();
    }
}
