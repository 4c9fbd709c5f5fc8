/*
 * Constants for the push code: two bundle key strings and integer message codes.
 */
package platform.push;

public class MessageConsts {
    public static final String BUNDLE_CHANNEL_TYPE = "bundle_channel_type";
    public static final String BUNDLE_CHANNEL_MESSAGE = "bundle_channel_msg";

    public static final int CONNECT = 1001;
    public static final int SERVICE_TO_CLIENT = 1002;
    public static final int CLIENT_TO_SERVICE = 1003;

    public static final int REMOTE_SERVER_CHANGED = 1004;
    /**
     * Status values 1 to 3, kept apart from the 1001 to 1004 message codes above.
     */
    public static final int REMOTE_SERVER_CONNECTED = 1;
    public static final int REMOTE_SERVER_DISCONNECTED = 2;
    public static final int REMOTE_SERVER_EXCEPTION = 3;
}
