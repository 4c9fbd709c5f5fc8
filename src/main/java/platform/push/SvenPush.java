/*
 * Singleton facade over one IMClient: registerApp stores the provider globally, keeps the
 * application context and connects the client; listeners are observers added to or removed from
 * that client; unRegisterApp disconnects it and drops both client and context.
 */
package platform.push;

import android.content.Context;

import java.util.Observer;

import platform.push.service.IMClient;

public class SvenPush {
    private static SvenPush ins = null;
    private IMClient mClient = null;
    private Context mContext = null;

    private SvenPush() {
        mClient = new IMClient();
    }

    public static SvenPush getInstance() {
        if (ins == null) {
            ins = new SvenPush();
        }
        return ins;
    }

    public boolean registerApp(Context context, InfoProvider.IInfoProviderInterface provider) {
        InfoProvider.provider = provider;
        // The application context is stored, so the singleton does not hold on to a shorter-lived
        // context such as an Activity.
        mContext = context.getApplicationContext();
        // unRegisterApp nulls the client, so registering again builds a fresh one.
        if (mClient == null) {
            mClient = new IMClient();
        }
        return mClient.connect(mContext);
    }

    public void unRegisterApp() {
        try {
            if (mClient != null) {
                mClient.disconnect(mContext);
                // Observers added earlier stay on this dropped client and are not moved to any new
                // one.
                mClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = null;
    }

    public void registerPushListener(Observer observer) {
        if (observer != null) {
            if (mClient == null) {
                mClient = new IMClient();
            }
            mClient.addObserver(observer);
        }
    }


    public void unRegisterPushListener(Observer observer) {
        if (observer != null) {
            mClient.deleteObserver(observer);
        }
    }
}
