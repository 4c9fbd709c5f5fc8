/*
 * Lets the user pick images from folders on external storage and shows them in a grid. onCreate
 * reads the allowed count, measures the screen, finds views, starts a background scan behind a
 * progress dialog and binds click listeners. A folder popup reports choices to onFolderSelected,
 * which queries MediaStore for JPEG and PNG files directly inside that folder and builds a new
 * grid adapter. loadAllImages runs the same query for currentDir. Both reuse maxCount and the
 * shared selectedPaths list.
 */
package platform.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import platform.photo.adapter.PhotoGridAdapter;
import platform.photo.core.PhotoFolder;
import platform.photo.widget.FolderPopupWindow;

public class ChoosePhotoActivity extends Activity implements
		FolderPopupWindow.FolderSelectListener {
	private GridView gridView;
	private TextView chooseDirView;
	private TextView totalCountView;
	PhotoGridAdapter gridAdapter;

	ProgressDialog loadingDialog;

	File currentDir;

	int chosenCount;
	RelativeLayout bottomLayout;

	/**
	 * Holds file names only, not full paths; the grid adapter receives the folder path separately
	 * to rebuild them.
	 */
	private List<String> imagePaths;
	List<PhotoFolder> folders = new ArrayList<PhotoFolder>();
	private int screenHeight;
	PhotoFolder currentFolder;
	FolderPopupWindow folderPopup;
	int selectedIndex = 0;

	/**
	 * Stays 1 when the starting intent has no EXTRA_MAX_COUNT.
	 */
	private int maxCount = 1;
	/**
	 * One list kept for the activity's lifetime and handed to each grid adapter it creates.
	 */
	private List<String> selectedPaths = new ArrayList<String>();

	Handler handler = new PhotoHandler(this);

	public static final String EXTRA_MAX_COUNT = "max_count";

	final void showFolderPopup() {
		// Width fills the screen and height is 70% of the measured screen height, so 1920 px gives
		// 1344 px. screenHeight must be set in onCreate first.
		folderPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (screenHeight * 0.7), folders, LayoutInflater.from(getApplicationContext()).inflate(
						PhotoResources.Layout.image_list_dir, null));
		folderPopup.setOnDismissListener(new FolderDismissListener(this));
		folderPopup.setFolderSelectListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PhotoResources.Layout.activity_select_image);

		// readIntent runs first so maxCount is in place before any adapter is built, and views are
		// found before loadImages and bindListeners use them.
		readIntent();

		DisplayMetrics outMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;

		findViews();
		loadImages();
		bindListeners();
	}

	private void readIntent() {
		Intent intent = getIntent();

		if (intent != null) {
			maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 1);
		}
	}

	private void loadImages() {
		// Without mounted external storage, a toast is shown and nothing loads, so no loading
		// dialog appears.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}

		loadingDialog = ProgressDialog.show(this, null, "正在加载...");
		// The scan runs on a separate thread in LoadImagesRunnable while loadingDialog stays
		// visible.
		new Thread(new LoadImagesRunnable(this)).start();
	}

	private void findViews() {
		gridView = (GridView) findViewById(PhotoResources.Id.id_gridView);
		chooseDirView = (TextView) findViewById(PhotoResources.Id.id_choose_dir);
		totalCountView = (TextView) findViewById(PhotoResources.Id.id_total_count);
		bottomLayout = (RelativeLayout) findViewById(PhotoResources.Id.id_bottom_ly);
	}

	private void bindListeners() {
		chooseDirView.setOnClickListener(new ChooseDirClickListener(this));
		totalCountView.setOnClickListener(new ChooseTotalClickListener(this));
	}

	@Override
	public void onFolderSelected(PhotoFolder folder) {
		currentDir = new File(folder.getDir());
		
		ContentResolver cr = getContentResolver();
        // Matches rows whose path starts with the folder and whose MIME type is JPEG or PNG. Both
        // MIME placeholders are bound in the selection arguments below.
        String where = String.format("%s like ? and (%s = ? or %s = ?)",
        		MediaStore.Images.Media.DATA,
        		MediaStore.Images.Media.MIME_TYPE,
        		MediaStore.Images.Media.MIME_TYPE);
        
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
        		null, 
        		where, 
        		new String[] {currentDir.getAbsolutePath() + "%", "image/jpeg", "image/png"}, 
        		MediaStore.Images.Media.DATE_MODIFIED + " desc");
        
        List<String> tempList = new ArrayList<String>();
        
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            
            File parent = new File(path);
            // LIKE "dir%" also matches subfolders and sibling folders sharing the prefix. For
            // /sdcard/DCIM it matches /sdcard/DCIM2/a.jpg and /sdcard/DCIM/sub/b.jpg; comparing
            // the parent drops both.
            if (!currentDir.equals(parent.getParentFile())) {
            	continue;
            }
            
            tempList.add(new File(path).getName());
        }
        
        imagePaths = tempList;
        cursor.close();
		
		gridAdapter = new PhotoGridAdapter(getApplicationContext(), imagePaths,
				PhotoResources.Layout.image_grid_item, currentDir.getAbsolutePath());

		// The adapter is new for every folder, so maxCount and selectedPaths are applied again
		// each time.
		gridAdapter.setMaxCount(maxCount);
		if (selectedPaths != null) {
			gridAdapter.setSelectedPaths(selectedPaths);
		}
		
		gridView.setAdapter(gridAdapter);

		chooseDirView.setText(folder.getName());

		// Relies on folderPopup existing, as it does when the choice comes from that popup.
		folderPopup.dismiss();
	}

	/**
	 * Repeats the onFolderSelected query for the current currentDir, then sets the labels;
	 * currentDir must be set before this is called.
	 */
	public void loadAllImages() {
		ContentResolver cr = getContentResolver();
        String where = String.format("%s like ? and (%s = ? or %s = ?)",
        		MediaStore.Images.Media.DATA,
        		MediaStore.Images.Media.MIME_TYPE,
        		MediaStore.Images.Media.MIME_TYPE);
        
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
        		null, 
        		where, 
        		new String[] {currentDir.getAbsolutePath() + "%", "image/jpeg", "image/png"}, 
        		MediaStore.Images.Media.DATE_MODIFIED + " desc");
        
        List<String> tempList = new ArrayList<String>();
        
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            
            File parent = new File(path);
            if (!currentDir.equals(parent.getParentFile())) {
            	continue;
            }
            
            tempList.add(new File(path).getName());
        }
        
        imagePaths = tempList;
        cursor.close();
		
		gridAdapter = new PhotoGridAdapter(getApplicationContext(), imagePaths,
				PhotoResources.Layout.image_grid_item, currentDir.getAbsolutePath());

		gridAdapter.setMaxCount(maxCount);
		if (selectedPaths != null) {
			gridAdapter.setSelectedPaths(selectedPaths);
		}
		
		gridView.setAdapter(gridAdapter);
        
        totalCountView.setText("确定");

        chooseDirView.setText("所有图片");
	}
}
