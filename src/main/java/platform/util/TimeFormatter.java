package platform.util;

/**
 * The name one screen uses for {@link DateFormatter2}.
 */
public class TimeFormatter extends DateFormatter2 {

    public TimeFormatter(long timeMillis) {
        super(timeMillis);
    }
}
