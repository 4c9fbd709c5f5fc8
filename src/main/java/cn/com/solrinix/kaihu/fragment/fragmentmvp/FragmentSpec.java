package cn.com.solrinix.kaihu.fragment.fragmentmvp;

import android.os.Bundle;

/**
 * What a screen shows in its fragment container: the provider that makes the Fragment, the
 * presenter that drives it, and the arguments the presenter starts with.
 */
public class FragmentSpec {
    private final Class<?> providerClass;
    private final Class<?> presenterClass;
    private final Bundle arguments;

    public FragmentSpec(Class<?> providerClass, Class<?> presenterClass, Bundle arguments) {
        this.providerClass = providerClass;
        this.presenterClass = presenterClass;
        this.arguments = arguments;
    }

    public Class<?> getProviderClass() {
        return providerClass;
    }

    public Class<?> getPresenterClass() {
        return presenterClass;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
