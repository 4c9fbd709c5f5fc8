/*
 * Relays a fragment's lifecycle and pager visibility to a VisibilityListener, and passes pager
 * visibility on to child fragments that also implement VisibilityListener. The owning fragment
 * calls onFragmentResumed, onFragmentPaused and dispatchVisibility. Each of these reports through
 * the two-argument callback: its second argument is true for resume and pause, and false for
 * pager-driven changes. Hiding a parent clears the visible hint of its visible children. Showing
 * it again restores the hint on the children that report themselves pending.
 */
package com.welvarel.dev.ui;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentUserVisibleController {
    /**
     * Implemented by the listener passed in and by any child fragment, which dispatchVisibility
     * finds with an instanceof check.
     */
    public interface VisibilityListener {

        void onVisibilityChanged(boolean isVisibleInPager);

        void onVisibilityChanged(boolean isVisibleInPager, boolean isResumed);

        boolean isPendingVisible();

        void setVisibleHint(boolean isVisibleHint);

        boolean isResumedVisible();
    }

    private static final String TAG = "KPBFragmentUserVisibleController";

    private static final boolean DEBUG = false;

    private Fragment mFragment;

    private VisibilityListener mListener;

    private String mName;

    /**
     * Only stored and returned through the accessor pair below; the controller never changes it
     * itself.
     */
    private boolean mIsPendingVisible;


    public FragmentUserVisibleController(Fragment fragment, VisibilityListener listener) {
        mFragment = fragment;
        mListener = listener;
        mName = null;
    }

    /**
     * Acts only when this fragment's hint says visible but its parent fragment's hint does not.
     * The listener gets the one-argument callback with true and is asked to clear its hint. A
     * fragment with no parent is left alone.
     */
    public void onParentVisibilityChanged() {
        if (mFragment.getUserVisibleHint()) {
            Fragment parentFragment = mFragment.getParentFragment();
            if (parentFragment != null && !parentFragment.getUserVisibleHint()) {
                mListener.onVisibilityChanged(true);
                mListener.setVisibleHint(false);
            }
        }
    }

    /**
     * Reports the current hint on every resume, so a fragment on an off-screen page is told it is
     * hidden.
     */
    public void onFragmentResumed() {
        if (mFragment.getUserVisibleHint()) {
            mListener.onVisibilityChanged(true, true);
        } else {
            mListener.onVisibilityChanged(false, true);
        }
    }

    /**
     * Reports hidden only if the hint was visible, since a fragment that was never reported
     * visible has nothing to undo.
     */
    public void onFragmentPaused() {
        if (mFragment.getUserVisibleHint()) {
            mListener.onVisibilityChanged(false, true);
        }
    }

    @SuppressWarnings("all")
    public void dispatchVisibility(boolean isVisibleInPager) {
        if (mFragment.isResumed()) {
            mListener.onVisibilityChanged(isVisibleInPager, false);
        }
        // Children are reached only while attached to an activity, because the child fragment
        // manager needs a host.
        if (mFragment.getActivity() != null) {
            List<Fragment> fragmentList = mFragment.getChildFragmentManager().getFragments();
            // Showing: children flagged pending get the callback with false, then their hint is
            // set back to true.
            if (isVisibleInPager) {
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof VisibilityListener) {
                            VisibilityListener listener = (VisibilityListener) fragment;
                            if (((VisibilityListener) fragment).isPendingVisible()) {
                                listener.onVisibilityChanged(false);
                                fragment.setUserVisibleHint(true);
                            }
                        }
                    }
                }
            } else {
                // Hiding: children whose hint is visible get the callback with true, then their
                // hint is cleared.
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof VisibilityListener) {
                            VisibilityListener listener = (VisibilityListener) fragment;
                            if (fragment.getUserVisibleHint()) {
                                listener.onVisibilityChanged(true);
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs both conditions; a resumed fragment on a pager page that is not shown returns false.
     */
    public boolean isVisibleToUser() {
        return mFragment.isResumed() && mFragment.getUserVisibleHint();
    }

    public boolean isPendingVisible() {
        return mIsPendingVisible;
    }

    public void setPendingVisible(boolean isPendingVisible) {
        mIsPendingVisible = isPendingVisible;
    }

}
