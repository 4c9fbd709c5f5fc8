package cn.com.solrinix.kaihu.fragment.fragmentmvp;

import android.app.Fragment;
import android.content.Context;

/**
 * Makes the Fragment of a FragmentSpec once attached to its screen.
 */
public interface FragmentProvider {

    void attach(Context context);

    Fragment getFragment();
}
