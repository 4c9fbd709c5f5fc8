/*
 * Pages through photos full screen and lets the user check or uncheck each one within a limit,
 * then returns the checked paths to the caller. The photo list and starting index come from the
 * PhotoSelection singleton, which is filled before launch, while the initially checked paths and
 * the limit arrive as extras. selectedMap records each path's checked state and is the source for
 * the counter, the check icon and the result. Both back and the confirm button finish with
 * RESULT_OK and the list under BUNDLE_PHOTOS, and are told apart by "bundle_preview_result_mode" 0
 * or 1.
 */
package com.midenia.choiassociatedpress.photo.platform.photo;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoEntry;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoSelection;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.ItemLayoutProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PhotoPreviewActivity extends Activity implements ItemLayoutProvider {
    public static final String BUNDLE_PHOTOS = "bundle_photos";
    public static final String BUNDLE_LIMIT = "bundle_limit";

    private PhotoPreviewFragment pageFragment;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView titleText;
    private ImageView checkIcon;
    private Button confirmButton;

    /**
     * Maximum number of checked photos. It stays 1 unless the caller passes BUNDLE_LIMIT.
     */
    protected int limit = 1;
    /**
     * Maps each photo path to its checked state. Unchecking stores false instead of removing the
     * key, so a path keeps its place and the result lists paths in the order they first entered
     * the map.
     */
    protected LinkedHashMap<String, Boolean> selectedMap = new LinkedHashMap<>();

    /**
     * Starts the preview for a result with request code REQUEST_PREVIEW. The caller must fill the
     * PhotoSelection entries and start index first, because setupViews reads them during onCreate.
     */
    public static void newActivityForResult(Activity activity, ArrayList<String> photos, int limit) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putStringArrayListExtra(BUNDLE_PHOTOS, photos);
        intent.putExtra(BUNDLE_LIMIT, limit);
        activity.startActivityForResult(intent, PhotoConstants.REQUEST_PREVIEW);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every incoming path is marked checked. If the extras are missing, the map stays
            // empty and the limit stays 1.
            limit = bundle.getInt(BUNDLE_LIMIT, 1);
            ArrayList<String> photos = bundle.getStringArrayList(BUNDLE_PHOTOS);
            if (photos != null) {
                for (String file : photos) {
                    selectedMap.put(file, true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResourceId());
        // Extras must be read before setupViews, which uses selectedMap and limit for the initial
        // icon and counter.
        readExtras();
        initViews();
        setupViews();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back still reports RESULT_OK with the current selection and mode 0, so changes made here
        // are returned even without confirming. confirmSelection sends mode 1.
        intent.putExtra("bundle_preview_result_mode", 0);
        intent.putExtra(BUNDLE_PHOTOS, getSelectedPhotos());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int layoutResourceId() {
        return R.layout.photo_activity_photo_preview;
    }

    private void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        checkIcon = (ImageView) findViewById(R.id.iv_right);
        confirmButton =  (Button) findViewById(R.id.btn_confirm);
    }

    protected void setupViews() {
        View.OnClickListener goBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        leftIcon.setOnClickListener(goBack);
        leftText.setOnClickListener(goBack);

        View.OnClickListener toggleSelection = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        };
        //选中状态切换监听
        checkIcon.setOnClickListener(toggleSelection);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        pageFragment = new PhotoPreviewFragment();
        pageFragment.pageChangeListener = new PageChangeListener();
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, pageFragment);
        transaction.commitAllowingStateLoss();


        // The stored index chooses the photo whose check state is shown first. It is expected to
        // be a valid position in the entries list.
        int index = PhotoSelection.getInstance().getSelectedCount();
        PhotoEntry currentItem = PhotoSelection.getInstance().getEntries().get(index);
        updateCheckIcon(isSelected(currentItem.label));
        updateTitle(index);
        updateConfirmText(countSelected());
    }

    protected void toggleCurrent() {
        // Acts on the page the fragment is showing now. If getItem2 returns null, nothing changes.
        int index = pageFragment.getCurrentPosition();
        PhotoEntry item = pageFragment.getItem2(index);
        if (item != null) {
            Boolean state = selectedMap.get(item.label);
            // A missing or false entry means this tap checks the photo, and a true entry means it
            // unchecks it.
            boolean selected = state == null || !state;

            int total = countSelected();
            if (selected) {
                // Example with limit 3 and three photos checked: checking a fourth shows the
                // toast, leaves the map as it was and keeps the icon unchecked.
                if (total >= limit) {
                    Toast.makeText(this, "超过数量限制", Toast.LENGTH_SHORT).show();
                    selected = false;
                } else {
                    selectedMap.put(item.label, true);
                    total = total + 1;
                }
            } else {
                // The total is adjusted locally rather than recounted, and it matches what
                // countSelected would return after the map update.
                total = total - 1;
                selectedMap.put(item.label, false);
            }

            updateCheckIcon(selected);
            updateConfirmText(total);
        }
    }

    private void confirmSelection() {
        Intent result = new Intent();
        result.putExtra("bundle_preview_result_mode", 1);
        result.putExtra(BUNDLE_PHOTOS, getSelectedPhotos());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Walks the map in insertion order and keeps only the paths marked true.
     */
    private ArrayList<String> getSelectedPhotos() {
        ArrayList<String> result = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()) {
            Boolean state = entry.getValue();
            if (state != null && state) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    private int countSelected() {
        int selectedCount = 0;
        for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()) {
            Boolean state = entry.getValue();
            if (state != null && state) {
                selectedCount = selectedCount + 1;
            }
        }
        return selectedCount;
    }

    /**
     * A null path, or a path not in the map, counts as unchecked.
     */
    private boolean isSelected(@Nullable String path) {
        if (path != null) {
            Boolean state = selectedMap.get(path);
            if (state != null && state) {
                return true;
            }
        }
        return false;
    }

    private void updateCheckIcon(boolean state) {
        checkIcon.setImageResource(state ? R.drawable.photo_ic_checked : R.drawable.photo_ic_unchecked);
    }

    private void updateConfirmText(int selected) {
        if (selected != 0) {
            confirmButton.setText("完成" + "(" + selected + ")");
        } else {
            confirmButton.setText("完成");
        }
    }

    private void updateTitle(int position) {
        List<PhotoEntry> items = PhotoSelection.getInstance().getEntries();
        // Positions are zero-based, so page index 4 of 20 photos shows "5 / 20".
        titleText.setText(position + 1 + " / " + items.size());
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // On each page change, the icon and title follow the new photo. The counter is left
            // alone because the selection has not changed.
            PhotoEntry item = PhotoSelection.getInstance().getEntries().get(position);
            boolean selected = isSelected(item.label);
            updateCheckIcon(selected);
            updateTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
