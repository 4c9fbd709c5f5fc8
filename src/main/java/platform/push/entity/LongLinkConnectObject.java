/*
 * Connection details mapped by fastjson: connection id, IP, port and token, each bound to its JSON
 * key.
 */
package platform.push.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class LongLinkConnectObject {

    @JSONField(name = "conn_id")
    public String conn_id;
    @JSONField(name = "ip")
    public String ip;
    @JSONField(name = "port")
    public int port;
    @JSONField(name = "token")
    public String token;

}
