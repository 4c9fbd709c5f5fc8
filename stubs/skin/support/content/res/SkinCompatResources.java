// Stand-in for Android-skin-support's SkinCompatResources (skin.support.content.res, served by no
// registry): reads a colour, colour list or drawable from the loaded skin, i.e. the resource of
// the same name with the suffix "_<skin>" where the app has one, else the resource itself.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import skin.support.SkinCompatManager;

public final class SkinCompatResources {
    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, skinned(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, skinned(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, skinned(context, resId));
    }

    private static int skinned(Context context, int resId) {
        String skin = SkinCompatManager.skinName();
        if (TextUtils.isEmpty(skin)) {
            return resId;
        }
        Resources resources = context.getResources();
        try {
            String name = resources.getResourceEntryName(resId) + "_" + skin;
            int id = resources.getIdentifier(name, resources.getResourceTypeName(resId),
                    resources.getResourcePackageName(resId));
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
