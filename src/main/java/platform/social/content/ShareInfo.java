/*
 * Holds a shared item's text, link, image URL, metadata and two lists of share entries, and is
 * Serializable so it can be passed whole. Most fields have a getter and setter. The valid flag is
 * only set from a numeric code through setValid.
 */
package platform.social.content;

import java.io.Serializable;
import java.util.List;

import platform.social.model.ShareMessage;
import platform.social.model.ShareTag;

/**
 * 分享实体
 */
public class ShareInfo implements Serializable {
    /**
     * title, summary and link are public as well as having setters. link has no getter, so it is
     * read directly from the field.
     */
    public String title;
    public String summary;
    private long timestamp;
    private List<ShareTag> teleShares;
    private List<ShareMessage> interactShares;
    private String imageUrl;
    private String author;
    private String tag;
    private String category;
    public String link;
    private String source;
    /**
     * Defaults to false until a setValid overload is called.
     */
    private boolean valid;
    private String subtitle;

    /**
     * Tags for the two share lists, teleShares and interactShares. Nothing in this class reads
     * them.
     */
    public static final String TYPE_INTERACT = "share_type_interact";
    public static final String TYPE_TELE = "share_type_tele";

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<ShareMessage> getInteractShares() {
        return interactShares;
    }

    public void setInteractShares(List<ShareMessage> interactShares) {
        this.interactShares = interactShares;
    }

    /**
     * The parameter is named strategy but is stored as summary.
     */
    public void setSummary(String strategy) {
        this.summary = strategy;
    }

    public List<ShareTag> getTeleShares() {
        return teleShares;
    }

    public void setTeleShares(List<ShareTag> teleShares) {
        this.teleShares = teleShares;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Codes "1" and "2" mean valid; anything else is invalid. A null argument gives false, because
     * "1".equals(null) is false. For example, "2" sets true and "3" or "01" set false.
     */
    public void setValid(String valid) {
        if ("1".equals(valid) || "2".equals(valid)) {
            this.valid = true;
        } else {
            this.valid = false;
        }
    }

    /**
     * Same rule as the String overload: 1 or 2 sets true, and 0, 3 or negative values set false.
     */
    public void setValid(int valid) {
        if (valid == 1 || valid == 2) {
            this.valid = true;
        } else {
            this.valid = false;
        }
    }
}
