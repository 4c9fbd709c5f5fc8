// Stand-in for Xiaomi Push's MiPushMessage (no registry serves Xiaomi Push): one pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String topic;
    private String alias;
    private String content;
    private String description;

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}
