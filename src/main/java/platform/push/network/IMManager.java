package platform.push.network;

import android.content.Context;

/**
 * Base of the push service's managers: each is started with the service's context.
 */
public abstract class IMManager {

    protected Context ctx;

    public void onStartIMManager(Context ctx) {
        this.ctx = ctx;
        doOnStart();
    }

    public abstract void doOnStart();

    public abstract void reset();
}
