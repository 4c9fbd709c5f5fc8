/*
 * Builds a fragment and its presenter from a FragmentSpec and shows the fragment in a given
 * container. ChangeFragment runs the steps in a fixed order. It creates the spec's provider class
 * and attaches it to this activity, then creates the presenter class and inits it with the spec's
 * arguments. It hands the provider to the presenter and finally replaces the container's content
 * with the provider's fragment. The provider and presenter fields hold only the latest pair, so
 * each call overwrites the previous one.
 */
package cn.com.solrinix.kaihu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentNavigator;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPresenter;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentProvider;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentSpec;

public class BaseFragmentActivity extends BasePermissionActivity implements FragmentNavigator {
    /**
     * Fetched once when the activity object is created and reused for every replace transaction.
     */
    protected FragmentManager fragmentManager = getFragmentManager();
    FragmentProvider fragmentProvider;
    FragmentPresenter presenter;

    /**
     * The provider is bound to the presenter before the replace, so the presenter already holds it
     * when the fragment transaction is committed.
     */
    @Override
    public void ChangeFragment(int container, FragmentSpec spec) {
        initFragment(spec);
        checkPermissions();
        replaceFragment(container);
    }

    @Override
    public void ChangeFragmentAddToBackStack(int container, FragmentSpec spec) {
    }

    /**
     * Does nothing if the provider could not be created or returns no fragment; commit schedules
     * the replace rather than running it at once.
     */
    private void replaceFragment(int container) {
        if (fragmentProvider != null) {
            Fragment target = fragmentProvider.getFragment();
            if (target != null) {
                fragmentManager.beginTransaction().replace(container, target).commit();
            }
        }
    }

    /**
     * Only links the presenter to the provider, and is skipped when either of them failed to
     * instantiate.
     */
    private void checkPermissions() {
        if(this.presenter!=null && this.fragmentProvider!=null) {
            this.presenter.bindProvider(this.fragmentProvider);
        }
    }

    private void initFragment(FragmentSpec spec) {
        bindFragmentProvider(spec);
        bindPresenter(spec);
    }

    private void bindPresenter(FragmentSpec spec) {
        presenter = createPresenter(this, spec);
        Bundle bundle = spec.getArguments();
        if (presenter != null) {
            presenter.init(this, bundle);
        }
    }

    private void bindFragmentProvider(FragmentSpec spec) {
        fragmentProvider = createFragmentProvider(this, spec);
        if (fragmentProvider != null) {
            fragmentProvider.attach(this);
        }
    }

    /**
     * Reflectively calls the no-argument constructor of the spec's provider class. Any failure,
     * such as no public constructor or a class that isn't a FragmentProvider, is printed and
     * yields null, which the later steps skip.
     */
    private FragmentProvider createFragmentProvider(Context context, FragmentSpec spec) {
        if(spec == null) {
            return null;
        }

        FragmentProvider resultProvider = null;
        Class<?> clazzProvider = spec.getProviderClass();

        try {
            resultProvider = (FragmentProvider) clazzProvider.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultProvider;
    }

    private FragmentPresenter createPresenter(Context context, FragmentSpec spec) {
        Class<?> clazzPresenter = spec.getPresenterClass();
        FragmentPresenter resultPresenter = null;
        try {
            resultPresenter = (FragmentPresenter) clazzPresenter.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultPresenter;
    }
}
