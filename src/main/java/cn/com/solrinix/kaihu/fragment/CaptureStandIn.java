package cn.com.solrinix.kaihu.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPresenter;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentProvider;

/**
 * Stand-in for the opening SDK's capture screens (ID photo and video recording on the camera),
 * which are not part of the app: the capture screen a page gets when it names none, saying that
 * the capture can't be made here.
 */
public class CaptureStandIn implements FragmentProvider, FragmentPresenter {

    private Fragment fragment;

    @Override
    public void attach(Context context) {
        fragment = new CaptureFragment();
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void init(Context context, Bundle arguments) {
    }

    @Override
    public void bindProvider(FragmentProvider provider) {
    }

    public static class CaptureFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView note = new TextView(inflater.getContext());
            note.setGravity(Gravity.CENTER);
            note.setText("camera capture not available");
            return note;
        }
    }
}
