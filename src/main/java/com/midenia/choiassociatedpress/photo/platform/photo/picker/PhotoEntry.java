/*
 * Immutable label with an optional icon, built only through the two factories.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.picker;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PhotoEntry {
    @NonNull
    public final String label;
    @Nullable
    public final Drawable icon;

    private PhotoEntry(@NonNull String label, @Nullable Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    /**
     * For entries with text only. Readers must handle icon being null.
     */
    public static PhotoEntry create(@NonNull String label) {
        return new PhotoEntry(label, null);
    }

    public static PhotoEntry createWithIcon(@NonNull String label, @Nullable Drawable icon) {
        return new PhotoEntry(label, icon);
    }

}
