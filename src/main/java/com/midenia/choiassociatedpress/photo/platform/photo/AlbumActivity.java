/*
 * Hosts the photo picker screen. It creates a PhotoActionHandler from the saved state, attaches or
 * reuses an AlbumFragment in the container, and turns the fragment's selection into a result
 * Intent. The fragment reads this activity's controller for the mode and limit, and reports count
 * changes back through a listener that updates the confirm button label. Confirming, or a single
 * pick made in the fragment, ends in setPhotos, which returns the paths under "bundle_photos" with
 * RESULT_OK. Results from activities launched from here are handed to the controller.
 */
package com.midenia.choiassociatedpress.photo.platform.photo;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.MediaItem;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.ItemLayoutProvider;

import java.util.ArrayList;
import java.util.Set;

/**
 * 相册界面
 */
public class AlbumActivity extends Activity implements ItemLayoutProvider {
    /**
     * Shared with AlbumFragment, which reads the mode and maximum count from it and calls
     * takePhoto and cropPhoto on it. It is created in onCreate, before setup adds the fragment.
     */
    PhotoActionHandler controller;
    //媒体文件选择器的主界面
    protected AlbumFragment fragment;
    protected Button confirmButton;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView rightText;
    private FrameLayout bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built and its saved state restored before the layout and fragment are set
        // up, so code that runs later finds it already in place.
        controller = new PhotoActionHandler(this);
        controller.restoreState(savedInstanceState);

        setContentView(layoutResourceId());
        setup();
    }

    @Override
    public int layoutResourceId() {
        return R.layout.activity_album;
    }

    //初始化界面
    private void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        bottomBar = (FrameLayout) findViewById(R.id.fl_bottom_bar);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    protected void setup() {
        initViews();
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without calling setResult gives the caller RESULT_CANCELED, the
                // Activity default.
                finish();
            }
        });

        // After a configuration change the fragment manager has already recreated the fragment in
        // the container, so that fragment is reused rather than added a second time.
        fragment = (AlbumFragment) getFragmentManager().findFragmentById(R.id.fl_container);
        final boolean restored = fragment != null;
        if (!restored) {
            fragment = createFragment();
        }

        // The listener is set on both paths because a recreated fragment comes back without it. It
        // keeps the confirm label in step with the selection count.
        fragment.selectionListener = new AlbumFragment.SelectionListener() {
            @Override
            public void onSelectionCountChanged(int count) {
                updateConfirmText(count);
            }
        };

        if (!restored) {
            final FragmentTransaction trans = getFragmentManager().beginTransaction();
            trans.add(R.id.fl_container, fragment);
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of losing the add if the activity is later restored from that state.
            trans.commitAllowingStateLoss();
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // single pick (2) and crop (3) modes have no confirm bar
        if (controller.getMode() == 2
                || controller.getMode() == 3) {
            bottomBar.setVisibility(View.GONE);
        }

        // Starts the label with no count. The fragment's listener or setCheckedPhotos replaces it
        // later.
        updateConfirmText(0);
    }


    /**
     * Subclasses may override this method to supply a different fragment.
     *
     * @return the fragment instance
     */
    protected AlbumFragment createFragment() {
        return new AlbumFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK from an activity launched here also closes the picker.
        // Only successful results reach the controller.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        controller.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveState(outState);
    }

    /**
     * Collects the path of each selected item, in the order the fragment's set iterates.
     */
    private void confirmSelection() {
        Set<MediaItem> selection = fragment.getSelectedPhotos();
        ArrayList<String> filePaths = new ArrayList<>(selection.size());
        for (MediaItem item : selection) {
            filePaths.add(item.path);
        }
        setPhotos(filePaths);
    }

    public void setCheckedPhotos(ArrayList<String> photos) {
        fragment.setSelectedPaths(photos);
        updateConfirmText(photos.size());
    }

    /**
     * With 3 selected, the button shows the done label followed by "(3)". With 0 it shows the bare
     * label.
     */
    private void updateConfirmText(int totalCount) {
        if (totalCount != 0) {
            confirmButton.setText("完成" + "(" + totalCount + ")");
        } else {
            confirmButton.setText("完成");
        }
    }

    /**
     * 设置图片回调
     *
     * @param photos List of selected paths
     */
    public void setPhotos(ArrayList<String> photos) {
        // The caller reads the list from the "bundle_photos" extra, and this activity finishes
        // straight after.
        Intent result = new Intent();
        result.putExtra("bundle_photos", photos);
        setResult(RESULT_OK, result);
        finish();
    }
}
