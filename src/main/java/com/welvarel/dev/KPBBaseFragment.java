/*
 * Base fragment that forwards lifecycle and visibility-hint events to a
 * FragmentUserVisibleController. It also gives empty DataCallback methods for subclasses to
 * override.
 */
package com.welvarel.dev;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welvarel.dev.model.RequestInfo;
import com.welvarel.dev.net.http.HttpResponse2;
import com.welvarel.dev.ui.FragmentUserVisibleController;

public class KPBBaseFragment extends Fragment implements DataCallback, FragmentUserVisibleController.VisibilityListener {
    FragmentUserVisibleController pageHelper = new FragmentUserVisibleController(this, this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageHelper.onParentVisibilityChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageHelper.onFragmentResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageHelper.onFragmentPaused();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The framework stores the hint first, and then the new value is passed to the helper.
        pageHelper.dispatchVisibility(visible);
    }

    @Override
    public void onRequest(String escapeURL, String type, String raw,
                          String label, String authodix,
                          HttpResponse2 preProcessedData) {

    }

    @Override
    public void onResult(RequestInfo request, int resultCode, String description,
                         HttpResponse2 entity) {

    }

    @Override
    public void setVisibleHint(boolean visible) {
        // Calls the parent's setUserVisibleHint directly, bypassing this class's override, so the
        // hint is stored without being dispatched to the helper again.
        super.setUserVisibleHint(visible);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Records the new visibility as pending in the helper instead of applying it here.
        pageHelper.setPendingVisible(visible);
    }

    @Override
    public void onVisibilityChanged(boolean impact, boolean visible) {

    }

    @Override
    public boolean isPendingVisible() {
        return pageHelper.isPendingVisible();
    }

    @Override
    public boolean isResumedVisible() {
        // Reports the helper's isVisibleToUser, not the fragment's own resumed state.
        return pageHelper.isVisibleToUser();
    }

}
