package cn.com.solrinix.kaihu.fragment.fragmentmvp;

/**
 * A screen that shows FragmentSpecs in a container, replacing the current one or on the back stack.
 */
public interface FragmentNavigator {

    void ChangeFragment(int container, FragmentSpec spec);

    void ChangeFragmentAddToBackStack(int container, FragmentSpec spec);
}
