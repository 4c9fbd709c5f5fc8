package cn.com.solrinix.kaihu.fragment.fragmentmvp;

import android.content.Context;
import android.os.Bundle;

/**
 * Drives the Fragment of a FragmentSpec: started with the spec's arguments, then bound to the
 * provider whose Fragment it drives.
 */
public interface FragmentPresenter {

    void init(Context context, Bundle arguments);

    void bindProvider(FragmentProvider provider);
}
