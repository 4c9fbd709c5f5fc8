package platform.util;

import android.content.Context;

/**
 * The name some screens use for {@link SharedPrefs}: one named preferences file.
 */
public class KeyValueStore extends SharedPrefs {

    public KeyValueStore(Context context, String name) {
        super(context, name);
    }
}
