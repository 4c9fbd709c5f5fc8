/*
 * A serializable bean carrying a share's title, description and a progress number through getters
 * and setters; description starts as an empty string, while title starts as null.
 */
package platform.social.model;

import java.io.Serializable;

public class ShareMessage implements Serializable {

    private String title;

    private double progress;

    private String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title){
        this.title = title;
    }

    public double getProgress() {
        return progress;
    }
    public void setProgress(double progress){
        this.progress = progress;
    }
}
