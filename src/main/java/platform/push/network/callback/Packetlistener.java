package platform.push.network.callback;

/**
 * Waits for the response to one request; onTimeout when none came within the timeout.
 */
public abstract class Packetlistener {

    private final long createTime = System.currentTimeMillis();
    private final long timeOut;

    public Packetlistener() {
        this(5000L);
    }

    public Packetlistener(long timeOut) {
        this.timeOut = timeOut;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public abstract void onSuccess(Object response);

    public abstract void onFaild();

    public abstract void onTimeout();
}
