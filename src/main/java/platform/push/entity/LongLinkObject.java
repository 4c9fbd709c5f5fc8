package platform.push.entity;

/**
 * Answer of the address request: the message server to connect to, in data.
 */
public class LongLinkObject {

    public int code;
    public String msg;
    public LongLinkConnectObject data;

    @Override
    public String toString() {
        return "LongLinkObject [code=" + code + ", msg=" + msg + ", data=" + (data == null ? null : data.ip + ":" + data.port) + "]";
    }
}
