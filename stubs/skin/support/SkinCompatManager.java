// Stand-in for Android-skin-support's SkinCompatManager (skin.support, served by no registry).
// A skin is a name: while skin "white" is loaded, every colour or drawable read through
// SkinCompatResources is taken from the resource of the same name with the suffix "_white" where
// the app has one. Loading or restoring a skin saves the choice and tells every view of the open
// activities that implements SkinCompatSupportable to apply it again.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import skin.support.widget.SkinCompatSupportable;

import java.util.ArrayList;
import java.util.List;

public class SkinCompatManager {
    private static final String PREFS = "skin_support";
    private static final String KEY_SKIN = "skin_name";
    private static volatile SkinCompatManager instance;

    private final Context context;
    private final List<Object> inflaters = new ArrayList<Object>();
    private final List<Activity> activities = new ArrayList<Activity>();
    private String skinName = "";
    private boolean statusBarColorEnabled = true;
    private boolean windowBackgroundEnabled = true;

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    /** An Application other than the one held (a new test's) gets a manager of its own. */
    public static SkinCompatManager withoutActivity(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            synchronized (SkinCompatManager.class) {
                if (instance == null || instance.context != app) {
                    instance = new SkinCompatManager(context);
                }
            }
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    /** Name of the loaded skin; empty for the default skin. */
    public static String skinName() {
        return instance == null ? "" : instance.skinName;
    }

    public SkinCompatManager addInflater(Object inflater) {
        inflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enabled) {
        statusBarColorEnabled = enabled;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enabled) {
        windowBackgroundEnabled = enabled;
        return this;
    }

    /** Loads the skin saved last time. */
    public void loadSkin() {
        apply(prefs().getString(KEY_SKIN, ""));
    }

    /** The skin's resources are the app's own, with the suffix "_name". */
    public void loadSkin(String name, int strategy) {
        save(name == null ? "" : name);
    }

    public void restoreDefaultTheme() {
        save("");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save(String name) {
        prefs().edit().putString(KEY_SKIN, name).apply();
        apply(name);
    }

    private void apply(String name) {
        skinName = name;
        for (Activity activity : new ArrayList<Activity>(activities)) {
            applyTo(activity.getWindow().getDecorView());
        }
    }

    private static void applyTo(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                applyTo(group.getChildAt(index));
            }
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }
}
