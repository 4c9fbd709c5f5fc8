package platform.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image URL into a view through Glide, with a placeholder shown while loading and on error.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    public static void loadAndShow(ImageView view, String url, int placeholderRes) {
        Glide.with(view).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(view);
    }
}
