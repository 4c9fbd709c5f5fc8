/*
 * Full-screen preview of the photos held in the shared PhotoSelection singleton, shown by a
 * PhotoPreviewFragment with a "current / total" title and a delete button. Callers open it with
 * newActivityForResult and pass their onActivityResult through processActivityResult, which hands
 * the returned photo labels to a PhotoPicker.ResultListener. Deleting edits PhotoSelection's entry
 * list directly and refreshes the fragment. Back returns the remaining labels only if something
 * was removed, and removing the last photo returns an empty list and closes the screen.
 */
package com.midenia.choiassociatedpress.consult;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.photo.platform.photo.PhotoConstants;
import com.midenia.choiassociatedpress.photo.platform.photo.PhotoPreviewFragment;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoEntry;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoSelection;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.ItemLayoutProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片可预览的类
 */
public class ContendPhotoPreviewActivity extends BaseActivity implements
		ItemLayoutProvider {

	/**
	 * Intent extra key for the returned list of photo labels.
	 */
	public static final String BUNDLE_PHOTOS = "bundle_photos";

	private ImageView leftIcon;

	private TextView leftText;

	private TextView titleText;

	private ImageView rightIcon;

	private PhotoPreviewFragment previewFragment;

	/**
	 * Set by any removal; decides whether Back reports RESULT_OK with the labels or
	 * RESULT_CANCELED.
	 */
	private boolean photosChanged = false;

	/**
	 * Index of the page on screen, kept in step by PageChangeListener; it becomes -1 once no
	 * photos remain.
	 */
	private int currentIndex = 0;

	public static void newActivityForResult(Activity act) {
		Intent intent = new Intent(act, ContendPhotoPreviewActivity.class);
		act.startActivityForResult(intent,
				PhotoConstants.REQUEST_PREVIEW);
	}

	/**
	 * Returns true for REQUEST_PREVIEW whatever the result, so callers can stop their own handling
	 * there. The listener runs only for RESULT_OK with a non-null list, and a null listener throws
	 * even for other request codes.
	 */
	public static boolean processActivityResult(int requestCode,
			int resultCode, Intent data, PhotoPicker.ResultListener listener) {
		if (listener == null) {
			throw new RuntimeException("listener cant be null");
		}

		if (requestCode == PhotoConstants.REQUEST_PREVIEW) {
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<String> photos = data
						.getStringArrayListExtra(BUNDLE_PHOTOS);
				if (photos != null) {
					listener.onPhotosSelected(photos);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResourceId());
		// bindViews must run before setupViews, which attaches listeners to the bound views.
		bindViews();
		setupViews();
	}

	@Override
	public void onBackPressed() {
		if (photosChanged) {
			Intent intent = new Intent();
			List<PhotoEntry> entries = PhotoSelection.getInstance()
					.getEntries();
			ArrayList<String> photos = new ArrayList<String>();
			// Each entry's label becomes one returned string, in the order the entries are held.
			for (PhotoEntry et : entries) {
				photos.add(et.label);
			}
			intent.putStringArrayListExtra(BUNDLE_PHOTOS, photos);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public int layoutResourceId() {
		return R.layout.activity_contend_photo_preview;
	}

	private void onRightIconClick() {
		removeCurrentPhoto();

	}

	/**
	 * 初始化布局文件中的控件
	 */
	private void bindViews() {
		leftIcon = (ImageView) findViewById(R.id.iv_left);
		leftText = (TextView) findViewById(R.id.tv_left);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightIcon = (ImageView) findViewById(R.id.iv_right);
	}

	/**
	 * 设置控件响应事件处理
	 */
	private void setupViews() {
		View.OnClickListener leftListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};

		leftIcon.setOnClickListener(leftListener);
		leftText.setOnClickListener(leftListener);

		View.OnClickListener rightListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightIconClick();
			}
		};

		rightIcon.setOnClickListener(rightListener);

		// A fragment already in the container is reused and added only if it is not yet attached.
		// commitAllowingStateLoss lets the commit proceed even after state has been saved.
		previewFragment = (PhotoPreviewFragment) getFragmentManager().findFragmentById(R.id.fl_container);
		if (previewFragment == null) {
			previewFragment = new PhotoPreviewFragment();
		}
		// The listener is attached on every setup, including to a reused fragment.
		previewFragment.pageChangeListener = new PageChangeListener();

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		if (!previewFragment.isAdded()) {
			transaction.add(R.id.fl_container, previewFragment);
		}
		transaction.commitAllowingStateLoss();
		updateTitle(PhotoSelection.getInstance().getSelectedCount());
		overridePendingTransition(R.anim.activity_zoom_in,
				R.anim.activity_zoom_out);
	}

	/**
	 * 移除照片
	 */
	private void removeCurrentPhoto() {
		// Example: with 3 entries and index 2, removal leaves 2 entries, the index clamps to 1 and
		// the title reads "2 / 2". Removing the only entry sets the index to -1.
		if (currentIndex >= 0) {
			photosChanged = true;
			List<PhotoEntry> entries = PhotoSelection.getInstance()
					.getEntries();
			entries.remove(currentIndex);

			if (currentIndex >= entries.size()) {
				currentIndex = entries.size() - 1;
			}

			if (entries.size() == 0) {
				currentIndex = -1;
			}
			updateTitle(currentIndex);
			previewFragment.refresh();
			// With no photos left, the result is RESULT_OK with an empty list, so
			// processActivityResult passes an empty selection to the listener.
			if (entries.size() == 0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra(BUNDLE_PHOTOS,
						new ArrayList<String>());
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	private void updateTitle(int index) {
		List<PhotoEntry> entries = PhotoSelection.getInstance().getEntries();
		// index + 1 is added before the string joins, e.g. index 0 with 3 entries gives "1 / 3".
		titleText.setText(index + 1 + " / " + entries.size());
	}

	private class PageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentIndex on the visible page, so delete removes the photo being shown.
			currentIndex = position;
			updateTitle(currentIndex);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
}
