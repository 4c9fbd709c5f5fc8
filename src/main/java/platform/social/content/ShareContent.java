/*
 * Defines the contract for one share target: a display icon and name, a platform key, setters for
 * title, description, image and link, and share(). Defaults return null for the target URL and ""
 * for the description unless a subclass overrides them.
 */
package platform.social.content;

import android.content.Context;

import com.tencent.tauth.IUiListener;

public abstract class ShareContent {
    public abstract int getIconResId();

    public abstract String getName();

    public abstract String getPlatform();

    public abstract void setDescription(String description);

    public abstract void setImage(ShareImage shareImage);

    /**
     * Subclasses that keep the link separately, such as the QQ content, override this.
     */
    public String getTargetUrl(){
        return null;
    }

    public abstract void setTargetUrl(String targetUrl);

    public abstract void setTitle(String title);

    public String getDescription(){
        return "";
    }

    public abstract void share(Context context, IUiListener uiListener);
}
