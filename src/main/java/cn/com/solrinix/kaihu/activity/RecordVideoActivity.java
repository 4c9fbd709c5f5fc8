/*
 * Shows the fragment described by the KhDataBean in the intent extras under "data", using the same
 * layout and fl_camera container as EssenceKhActivity. Unlike that activity it makes no permission
 * request. onCreate reads the bean, checkPermissions only copies the bean's FragmentSpec into a
 * field, and ChangeFragment then builds and shows the fragment.
 */
package cn.com.solrinix.kaihu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.solrinix.kaihu.BaseFragmentActivity;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentSpec;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.sdk.kaihu.R;

public class RecordVideoActivity extends BaseFragmentActivity {

    private KhDataBean khData;
    private FragmentSpec fragmentSpec;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essence_kh);


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Expects the launching intent to carry extras; OpenAccountActivity puts the bean there
        // before starting this screen.
        khData = (KhDataBean) extras.getParcelable("data");
        showCameraFragment();
    }


    private void checkPermissions() {
        fragmentSpec = createFragmentSpec();
    }

    private FragmentSpec createFragmentSpec() {
        return khData.getFragmentSpec();
    }

    private void showCameraFragment() {
        checkPermissions();
        ChangeFragment(R.id.fl_camera, fragmentSpec);
    }
}
