package platform.push.event;

/**
 * Posted on the EventBus when the message server accepts the connect request.
 */
public enum LoginEvent {
    LOGIN_OK
}
