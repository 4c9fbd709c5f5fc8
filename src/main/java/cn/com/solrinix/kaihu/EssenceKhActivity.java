/*
 * Shows the fragment described by the KhDataBean passed in the launching intent under the key
 * "data", once its permissions are settled. onCreate reads the bean, then checkPermissions takes
 * its FragmentSpec and submits the bean's permissions and rationale to the base class. The base
 * class calls onDenied when the permissions are already held, which puts the fragment into
 * fl_camera. onGranted, called after a denial, closes the activity.
 */
package cn.com.solrinix.kaihu;

import android.os.Bundle;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentSpec;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.permission.PermissionRequester;
import cn.com.solrinix.sdk.kaihu.R;

public class EssenceKhActivity extends BaseFragmentActivity {
    private String className = this.getClass().getSimpleName();
    private KhDataBean khData;
    private FragmentSpec fragmentSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essence_kh);

        readKhData(this.getIntent().getExtras());
        setupViews();
        checkPermissions();
    }

    private void checkPermissions() {
        loadFragmentSpec();
        requestCameraPermission();

    }

    private void loadFragmentSpec() {
        fragmentSpec = createFragmentSpec();
    }

    private FragmentSpec createFragmentSpec() {
        // Requires readKhData to have found extras; otherwise khData is null here.
        return khData.getFragmentSpec();
    }

    private void requestCameraPermission() {
        requestPermission(khData.getPermissions(), khData.getRationale(), new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied(String[] permissions) {
                if(fragmentSpec!=null){
                    ChangeFragment(R.id.fl_camera, fragmentSpec);
                }
            }

            @Override
            public void onGranted() {
                EssenceKhActivity.this.finish();
            }
        });
    }

    private void setupViews() {
    }

    private void readKhData(Bundle extras) {
        if (extras != null) {
            khData = extras.getParcelable("data");
        }
    }
}
