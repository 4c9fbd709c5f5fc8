// Stand-in for Xiaomi Push's MiPushMessage (no registry serves Xiaomi Push): one pushed message,
// made by PushMessageReceiver from a broadcast's extras "topic", "alias", "content", "description".
package com.xiaomi.mipush.sdk;

import android.content.Intent;

public class MiPushMessage {
    private String topic;
    private String alias;
    private String content;
    private String description;

    MiPushMessage(Intent intent) {
        topic = intent.getStringExtra("topic");
        alias = intent.getStringExtra("alias");
        content = intent.getStringExtra("content");
        description = intent.getStringExtra("description");
    }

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
