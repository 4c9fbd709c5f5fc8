package platform.push.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the message ids (mid) that pair a request with its response.
 */
public class SequenceNumberMaker {

    private static final SequenceNumberMaker INSTANCE = new SequenceNumberMaker();
    private final AtomicLong next = new AtomicLong(1);

    public static SequenceNumberMaker getInstance() {
        return INSTANCE;
    }

    public long make() {
        return next.getAndIncrement();
    }
}
