/*
 * A serializable holder for one tag string, which is null until setTag is called.
 */
package platform.social.model;

import java.io.Serializable;

public class ShareTag implements Serializable {
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String tag;
}
