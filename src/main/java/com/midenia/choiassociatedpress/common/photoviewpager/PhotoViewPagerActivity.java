/*
 * Shows a swipeable full-screen gallery of photo URLs and lets the user save one photo or merge
 * several into a single long image to share. Its input comes from the PhotoViewerState singleton
 * plus intent extras, and PhotoPagerAdapter builds one zoomable page per URL. loadImage starts the
 * Glide request for each page, and download progress travels through the Handler to that page's
 * progress view. In selection mode, taps on pages add them to selectedPhotos, which feeds the
 * thumbnail strip. shareLongImage then renders the chosen photos into one JPEG and passes its path
 * to ShareUtils.
 */
package com.midenia.choiassociatedpress.common.photoviewpager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.permission.PermissionUtils;
import com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp.GlideProgressManager;
import com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp.PhotoViewWithLoad;
import com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp.ProgressListener;
import com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp.SectorProgressView;
import com.midenia.choiassociatedpress.common.photoviewpager.photoview.PhotoView;
import com.midenia.choiassociatedpress.common.photoviewpager.photoview.PhotoViewAttacher;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.BitmapUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;
import com.midenia.choiassociatedpress.more.widget.SmartImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PhotoViewPagerActivity extends FragmentActivity {
  private static final String TAG = PhotoViewPagerActivity.class.getSimpleName();

  /**
   * Same list object as PhotoViewerState.urls; onCreate needs it to be non-null before the
   * activity starts, or size() throws.
   */
  private List<String> photoUrls;
  private int photoCount;
  private ViewPager viewPager;
  private TextView pageIndicator;
  private int startIndex;
  private PhotoPagerAdapter pagerAdapter;
  /**
   * Read from the "canSavePic" extra with a default of true; when false, long-pressing a page does
   * nothing.
   */
  private boolean canSavePic = true;

  private RecyclerView recyclerView;
  private SingleTypeAdapter<SelectedPhoto> thumbAdapter;
  private View shareClickBody;
  private View nextBody;
  private TextView nextText;
  /**
   * Photos picked for the long image, in the order they were tapped; this list is also the
   * thumbnail adapter's data, so every change must be followed by notifyDataSetChanged.
   */
  private ArrayList<SelectedPhoto> selectedPhotos = new ArrayList<>();

  private String title;
  private RequestOptions requestOptions;
  /**
   * Created anew by each shareLongImage call; it is dismissed on the first failed image or after
   * the long image has been saved.
   */
  private Dialog loadingDialog;
  /**
   * Counts selected images that have finished loading during one shareLongImage run; it is reset
   * to 0 at the start of each run.
   */
  private int finishedCount;
  private static final int MSG_UPDATE_PROGRESS = 1;
  /**
   * 各页面的加载进度视图，按页面位置存放
   */
  private SparseArray<SectorProgressView> progressViews = new SparseArray<>();
  /**
   * Built on the main thread during construction, so progress posted from Glide's network
   * callbacks is applied on the UI thread; arg1 carries the percentage and arg2 the page position.
   */
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      SectorProgressView progressView = progressViews.get(msg.arg2);
      if (progressView != null) {
        progressView.setProgerss(msg.arg1);
        // The progress view is made visible only once progress arrives, so pages that load
        // instantly from cache never show it.
        if (progressView.getVisibility() != View.VISIBLE) progressView.setVisibility(View.VISIBLE);
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo_view_pager);
    // Everything shown here comes from the shared state, which the caller must fill before
    // launching; the intent carries only the start index and the save flag.
    photoUrls = PhotoViewerState.getInstance().urls;
    photoCount = photoUrls.size();
    title = PhotoViewerState.getInstance().title;
    ((TextView) findViewById(R.id.tv_photo_title)).setText(title);
    {// recyclerView
      recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      layoutManager.setOrientation(RecyclerView.HORIZONTAL);
      recyclerView.setLayoutManager(layoutManager);
      thumbAdapter = new SingleTypeAdapter<>(ThumbnailViewHolder.class, selectedPhotos);
      thumbAdapter.setItemClickListener(
          new MultiTypeAdapter.OnItemClickListener<SelectedPhoto>() {
            @Override public void onItemClick(BaseViewHolder holder, SelectedPhoto data,
                                              int position, int viewType) {
              // A thumbnail click jumps the pager to the page it stands for; data.position is a
              // page index, not the thumbnail's index in the strip.
              viewPager.setCurrentItem(data.position);
            }
          });
      recyclerView.setAdapter(thumbAdapter);
    }
    {
      shareClickBody = findViewById(R.id.share_click_body);
      pageIndicator = (TextView) findViewById(R.id.tv_page);
      nextBody = findViewById(R.id.next_body);
      nextText = (TextView) findViewById(R.id.tv_next);
      // Enters selection mode by swapping the share button for the next-step bar. Only pages
      // flagged in selectedFlags, which the load callback sets once an image has been shown, get
      // their select icon made visible and reset to unselected.
      shareClickBody.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          shareClickBody.setVisibility(View.GONE);
          nextBody.setVisibility(View.VISIBLE);
          // selectedFlags is keyed by page position and pageViews is filled in createPage, so any
          // flagged page already has an icon in pageViews.
          for (int i = 0; i < pagerAdapter.selectedFlags.size(); i++) {
            if (pagerAdapter.selectedFlags.valueAt(i) == true) {
              View selectView = pagerAdapter.pageViews.get(pagerAdapter.selectedFlags.keyAt(i));
              selectView.setVisibility(View.VISIBLE);
              selectView.setSelected(false);
            }
          }
          // Stays disabled until at least one photo is picked; toggleSelection enables it again.
          nextText.setEnabled(false);
          nextText.setText("下一步");
        }
      });
      // Takes clicks on the bar itself so they do not reach the pages behind it.
      nextBody.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
      });
      findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          clearSelection();
        }
      });
      nextText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          shareLongImage();
        }
      });
      // When the caller hides sharing, the button that starts selection mode is gone, so
      // shareLongImage cannot be reached.
      if (PhotoViewerState.getInstance().hideShare) shareClickBody.setVisibility(View.GONE);
    }

    requestOptions = new RequestOptions();
    // Hardware bitmaps cannot be drawn into a software canvas or read back, and the long-image
    // path both scales bitmaps and renders views into a bitmap.
    requestOptions.disallowHardwareConfig();

    viewPager = (ViewPager) findViewById(R.id.view_pager);
    thumbAdapter.putExtra("pager", viewPager);
    Intent intent = getIntent();
    if (intent != null) {
      // The "bitmaps_index" extra picks the first page, 0 by default; the indicator is 1-based, so
      // index 2 of 5 photos shows "3/5".
      startIndex = intent.getIntExtra("bitmaps_index", 0);
      pageIndicator.setText((startIndex + 1) + "/" + photoCount);
      canSavePic = intent.getBooleanExtra("canSavePic", true);
    }
    pagerAdapter = new PhotoPagerAdapter();
    viewPager.setAdapter(pagerAdapter);
    // The adapter must be attached before setCurrentItem, or the start index would have no effect.
    viewPager.setCurrentItem(startIndex);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        pageIndicator.setText((position + 1) + "/" + photoCount);
        // Only in selection mode: the strip scrolls to the thumbnail for the new page if it is
        // selected, and the rebind moves the highlight border, which ThumbnailViewHolder bases on
        // the pager's current item.
        if (nextBody.getVisibility() == View.VISIBLE) {
          for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).position == position) {
              recyclerView.smoothScrollToPosition(i);
              break;
            }
          }
          thumbAdapter.notifyDataSetChanged();
        }
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
    // The same zoom animation is applied in finish, so opening and closing look alike.
    overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
  }

  /**
   * 清除所有选择
   */
  private void clearSelection() {
    // Returns to browsing mode. Every select icon is hidden, but the loaded flags in selectedFlags
    // are kept, so entering selection mode again brings back icons for pages that are already
    // loaded.
    shareClickBody.setVisibility(View.VISIBLE);
    nextBody.setVisibility(View.GONE);
    selectedPhotos.clear();
    thumbAdapter.notifyDataSetChanged();
    for (int i = 0; i < pagerAdapter.pageViews.size(); i++) {
      pagerAdapter.pageViews.valueAt(i).setVisibility(View.GONE);
    }
    nextText.setEnabled(false);
    nextText.setText("下一步");
  }

  @Override public void finish() {
    super.finish();
    // Called after super.finish so the exit uses the zoom animation instead of the default
    // transition.
    overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
  }

  /**
   * 加载图片
   */
  private void loadImage(final Context context, final String url, final PhotoView photoView,
                         final int position) {
    // The progress listener is keyed by URL, so two pages with the same URL share one entry; both
    // Glide outcomes remove it.
    GlideProgressManager.addListener(url, new ProgressListener() {
      @Override public void onProgress(int progress) {
        Log.d(TAG, "addListener onProgress progress=" + progress + ",po=" + position);
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_PROGRESS;
        msg.arg1 = progress;
        msg.arg2 = position;
        // The handler is null after onDestroy, so progress that arrives late is dropped.
        if (handler != null) handler.sendMessage(msg);
      }
    });
    Glide.with(context).load(url)
        .apply(requestOptions)
        .listener(new RequestListener<Drawable>() {
          @Override public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
            int width = resource.getIntrinsicWidth();
            int height = resource.getIntrinsicHeight();
            float windowHeight = DensityUtils.getScreenHeight(context);
            float windowWidth = DensityUtils.getScreenWidth(context);
            Log.e(TAG, "addListener onResourceReady width=" + width + ",hegiht=" + height
                + ",\n windowHeight=" + windowHeight + ",windowWidth=" + windowWidth
                + ",isFirstResource=" + isFirstResource + "po" + position);
            GlideProgressManager.removeListener(url);
            // A tall, narrow image would otherwise fit by height and show as a thin strip.
            // Example: a 500x4000 image on a 1000x2000 window fits at 250 wide, scale is 1000/250
            // + 0.1 = 4.1, and the view zooms to 2.05 around the top-left corner.
            if (height > windowHeight && width < windowWidth) {
              float aspectRatio = width / (height / windowHeight);
              float scale = windowWidth / aspectRatio;//真实的缩放比例
              scale += 0.1f;
              Log.e(TAG, "addListener scale=" + scale);
              photoView.setScale(scale / 2, 0f, 0f);
            }
            hideProgress(position);
            // Returning false lets Glide deliver the drawable to the SimpleTarget below, which
            // sets it on the view.
            return false;
          }

          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            Log.d(TAG, "addListener onLoadFailed,po=" + position);
            GlideProgressManager.removeListener(url);
            hideProgress(position);
            photoView.setImageResource(R.drawable.image_error);
            // Returning false lets the target's onLoadFailed run as well; it sets the same error
            // image again.
            return false;
          }
        })
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(new SimpleTarget<Drawable>() {
          @Override public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            photoView.setImageDrawable(resource);
            // Despite its name, this flag records that the page has a loaded image; only such
            // pages can be picked for the long image.
            pagerAdapter.selectedFlags.append(position, true);
            if (nextBody.getVisibility() == View.VISIBLE)
              pagerAdapter.pageViews.get(position).setVisibility(View.VISIBLE);
            Log.e(TAG, "SimpleTarget onResourceReady po=" + position);
          }

          @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            photoView.setImageResource(R.drawable.image_error);
            Log.e(TAG, "SimpleTarget onLoadFailed po=" + position);
          }
        });
  }

  /**
   * Used by both Glide outcomes so the spinner disappears whether the load succeeds or fails.
   */
  private void hideProgress(int position) {
    if (progressViews.get(position) != null) {
      progressViews.get(position).setVisibility(View.GONE);//加载进度条
    }
  }

  /**
   * Keeps one page view per position for the whole activity, so going back to a page reuses its
   * view. Alongside it, the adapter keeps maps of each page's select icon and load state.
   */
  private class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Images the caller passed in ahead of time, shown while the URL loads; this list may be
     * shorter than the URL list.
     */
    ArrayList<Drawable> pageImages = PhotoViewerState.getInstance().images;
    ArrayList<String> pageUrls = PhotoViewerState.getInstance().urls;
    Drawable placeholder = PhotoViewerState.getInstance().defaultDrawable;
    private SparseArray<PhotoViewWithLoad> photoViews = new SparseArray<>();
    private SparseArray<View> pageViews = new SparseArray<>();
    private SparseBooleanArray selectedFlags = new SparseBooleanArray();

    @Override public Object instantiateItem(ViewGroup container, int position) {
      return createPage(container, position);
    }

    @Override public int getCount() {
      // The page count comes from the URL list alone, so extra entries in pageImages are ignored.
      return pageUrls.size();
    }

    public View createPage(ViewGroup container, final int position) {
      Log.d(TAG, "instantiateItem position=" + position);
      PhotoViewWithLoad photoViewWithLoad;
      // Reuses the cached view for this position. destroyItem only detaches it and clears its
      // drawable, so the URL is loaded again on every instantiation.
      if (photoViews.get(position) == null) {
        photoViewWithLoad = new PhotoViewWithLoad(container.getContext());
        photoViews.put(position, photoViewWithLoad);
      } else {
        photoViewWithLoad = photoViews.get(position);
      }
      // Re-registered on every instantiation so the handler and hideProgress reach the view that
      // is attached now.
      progressViews.put(position, photoViewWithLoad.getSectorProgressView());
      final View selectIcon = photoViewWithLoad.findViewById(R.id.iv_select_photo);
      pageViews.append(position, selectIcon);
      final PhotoView photoView = photoViewWithLoad.getPhotoView();
      photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
        @Override public void onPhotoTap(View view, float x, float y) {
          // A tap toggles selection only in selection mode and only on a loaded page, whose icon
          // is visible; outside selection mode a tap closes the viewer.
          if (nextBody.getVisibility() == View.VISIBLE) {
            if (selectIcon.getVisibility() == View.VISIBLE) {
              toggleSelection(selectIcon, position);
            }
          } else {
            finish();
          }
        }
      });
      Drawable drawable = null;
      // Shows the caller's pre-supplied image, or else the shared placeholder, until the network
      // load finishes.
      if (position < pageImages.size()) {
        drawable = pageImages.get(position);
      }
      if (drawable != null) {
        photoView.setImageDrawable(drawable);
      } else if (placeholder != null) {
        photoView.setImageDrawable(placeholder);
      }
      photoView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View arg0) {
          // Long press starts the save flow only when saving is allowed; returning false leaves
          // the event unconsumed.
          if (canSavePic) {
            if (PermissionUtils.hasWriteOrReadStoragePermission(PhotoViewPagerActivity.this)) {
              PermissionUtils.requestWriteAndReadStoragePermission(PhotoViewPagerActivity.this, new PermissionUtils.PermissionCallback() {
                @Override public void onResult(boolean success) {
                  if (success) {
                    confirmSavePhoto(photoView);
                  } else {
                    Toast.makeText(PhotoViewPagerActivity.this,
                        R.string.no_image_permission_string,
                        Toast.LENGTH_SHORT).show();
                  }
                }
              });
            } else {
              confirmSavePhoto(photoView);
            }
          }
          return false;
        }
      });
      container.addView(photoViewWithLoad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      final PhotoViewerState state = PhotoViewerState.getInstance();
      // Checks the bounds of the shared list again before reading the URL, so a shorter list skips
      // loading instead of throwing.
      if (state.urls != null && state.urls.size() > position) {
        String uri = state.urls.get(position);
        Log.d(TAG, "instantiateItem addGildeProgressListener uri=" + uri + "\n Uri.parse=" + Uri.parse(uri).toString());
        loadImage(container.getContext(), uri, photoView, position);
      }
      selectIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleSelection(selectIcon, position);
        }
      });
      // Restores the icon's selected state from selectedPhotos, since a reused or recreated view
      // does not keep it.
      boolean selectedFlag = false;
      for (SelectedPhoto selectedPhoto : selectedPhotos) {
        if (selectedPhoto.position == position) {
          selectedFlag = true;
          break;
        }
      }
      selectIcon.setSelected(selectedFlag);

      // The icon is visible only in selection mode and only once this page's image has loaded.
      if (nextBody.getVisibility() == View.VISIBLE && selectedFlags.get(position)) {
        selectIcon.setVisibility(View.VISIBLE);
      } else {
        selectIcon.setVisibility(View.GONE);
      }
      return photoViewWithLoad;
    }

    /**
     * Uses the icon's current selected state to decide between removing and adding. The icon is
     * flipped only after the list changes, and the label then shows the count, for example "(2)"
     * after two picks.
     */
    private void toggleSelection(View selectIcon, int position) {
      if (selectIcon.isSelected()) {
        Iterator<SelectedPhoto> iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
          // At most one entry per page is removed; entries are added only when the icon is
          // unselected, so each page appears at most once.
          if (iterator.next().position == position) {
            iterator.remove();
            if (selectedPhotos.size() == 0) nextText.setEnabled(false);
            break;
          }
        }
        thumbAdapter.notifyDataSetChanged();
      } else {
        SelectedPhoto selectedPhoto = new SelectedPhoto();
        selectedPhoto.position = position;
        selectedPhoto.url = photoUrls.get(position);
        selectedPhotos.add(selectedPhoto);
        nextText.setEnabled(true);
        thumbAdapter.notifyDataSetChanged();
        // Scrolls the strip using the page position, not the index of the new entry in
        // selectedPhotos.
        recyclerView.smoothScrollToPosition(position);
      }
      selectIcon.setSelected(!selectIcon.isSelected());
      nextText.setText(selectedPhotos.size() == 0 ? "下一步" :
          "下一步(" + selectedPhotos.size() + ")");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Clearing the drawable releases the image while the view stays cached in photoViews for
      // reuse.
      if (object != null) {
        PhotoView photoView = ((PhotoViewWithLoad) object).getPhotoView();
        photoView.setImageDrawable(null);
      }
      container.removeView((View) object);
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself, so the key and the view are the same object.
      return view == object;
    }

  }

  /**
   * 确定保存照片
   */
  private void confirmSavePhoto(final PhotoView photoView) {
    final ConfirmDialog dialog = new ConfirmDialog(this);
    // The confirmed save runs on a new thread, because compressing and writing the bitmap are
    // blocking work.
    if (!dialog.isShowing()) {
      dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
        @Override public void onConfirm() {
          dialog.dismiss();
          Thread thread = new Thread(new Runnable() {
            @Override public void run() {
              savePhotoViewImage(photoView);
            }
          });
          thread.start();
        }

        @Override public void cancel() {
          dialog.dismiss();
        }
      });
      dialog.show();
    }
  }

  /*
   * 将图片保存到SD卡
   */
  public void savePhotoViewImage(PhotoView imageView) {
    Drawable drawable = imageView.getDrawable();
    Bitmap mBitmap = null;
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable d = (BitmapDrawable) drawable;
      mBitmap = d.getBitmap();
    }
    if (mBitmap == null) {
      Log.e("bitmap", "null");
      return;
    }
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      Log.e("bitmap", "success***********");
      String sdRoot = Environment.getExternalStorageDirectory().getPath();// 得到sd卡根目录
      // Saved under a fixed folder at the storage root, which is created on first use.
      final File appDir = new File(sdRoot + "/CaiLianPress/DownLoad");
      if (!appDir.exists()) {
        appDir.mkdirs();
      }
      String stampDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			/*
			 * 保存图片至sd卡
			 */
      File file = new File(appDir.getAbsolutePath(), stampDate + ".jpg");
      FileOutputStream bos;
      try {
        bos = new FileOutputStream(file);
        // JPEG quality 100 keeps the most detail the format allows.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
        runOnUiThread(new Runnable() {
          public void run() {
            ToastUtils.show("图片已保存至 " + appDir.getAbsolutePath() + " 文件夹");
          }
        });
				/*
				 * 通知媒体库扫描，使图片出现在相册中
				 */
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.fromFile(file));
        sendBroadcast(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Pending progress messages are removed, and setting the handler to null stops later Glide
   * callbacks from posting.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      handler.removeMessages(MSG_UPDATE_PROGRESS);
      handler = null;
    }
  }

  /**
   * 分享长图
   */
  private void shareLongImage() {
    loadingDialog = DialogUtils.showShareProgressDialog(this);
    final ScrollView document = (ScrollView) LayoutInflater.from(this).inflate(
        R.layout.layout_photo_sv, null);
    TextView titleView = (TextView) document.findViewById(R.id.tv_share_title);
    if (TextUtils.isEmpty(title)) {
      titleView.setVisibility(View.GONE);
    } else {
      titleView.setText(title);
    }
    TextView timeView = (TextView) document.findViewById(R.id.tv_share_time);
    // publishTime is in seconds and is multiplied by 1000 for Date, formatted with the Chinese
    // locale so the weekday is written in Chinese.
    Date date = new Date(PhotoViewerState.getInstance().publishTime * 1000L);
    timeView.setText(
        new SimpleDateFormat("yyyy-MM-dd HH:mm EEEE", Locale.CHINA).format(date));
    final LinearLayout linearLayout = (LinearLayout) document.findViewById(R.id.preview_body);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.bottomMargin = DensityUtils.dip2px(this, 10f);
    SmartImageView iv_share_bottom = (SmartImageView) document.findViewById(R.id.iv_share_bottom);
    // Fixes the footer image's ratio at 4.12.
    iv_share_bottom.setRatio(4.12F);

    // Screen width minus 30 dp of margin. Example: 1080 px at density 3 gives 1080 − 90 = 990 px.
    final float contentWidth = DensityUtils.getScreenWidth(this)
        - DensityUtils.dip2px(this, 30f);
    // Loads complete in any order, so this counter, not the loop index, detects when all images
    // are ready.
    finishedCount = 0;
    for (int i = 0; i < selectedPhotos.size(); i++) {
      final SmartImageView imageView = new SmartImageView(this);
      // Rows are added in loop order before any load completes, so the order of the long image
      // matches selectedPhotos no matter which load finishes first.
      linearLayout.addView(imageView, layoutParams);
      Glide.with(this)
          .asBitmap()
          .load(selectedPhotos.get(i).url)
          .apply(requestOptions)
          .into(new SimpleTarget<Bitmap>() {
            @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
              super.onLoadFailed(errorDrawable);
              // A failed image closes the progress dialog. Because it never increments
              // finishedCount, the render-and-share step is not reached on this run.
              if (loadingDialog != null) {
                loadingDialog.dismiss();
              }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
              // Scales each bitmap to exactly the content width. Example: a 500x1000 bitmap at a
              // width of 990 gives scale 1.98 and a 990x1980 result, and the row ratio becomes
              // 990/1980 = 0.5.
              float scale = contentWidth / resource.getWidth();
              Matrix matrix = new Matrix();
              matrix.setScale(scale,scale);
              resource = Bitmap.createBitmap(resource,0,0,resource.getWidth(),resource.getHeight(),matrix,false);
              imageView.setRatio(contentWidth/resource.getHeight());
              imageView.setImageBitmap(resource);
              finishedCount ++;
              // Compares against the current list size, so the selection must not change while
              // loads are pending.
              if(finishedCount == selectedPhotos.size()){
                final String path = new File(getExternalCacheDir(), "cailianpress_long_"
                    + System.currentTimeMillis() + ".jpeg").getPath();
                Thread thread = new Thread() {
                  @Override public void run() {
                    try {
                      // Renders the detached view tree at the content width on the worker thread.
                      // The result is recycled once it has been saved.
                      Bitmap bitmap = BitmapUtils.viewGroupToBitmap(document, (int) contentWidth);
                      if (bitmap != null) {
                        Log.i(TAG, "run: bitmap生成");
                        try {
                          BitmapUtils.saveJpeg(bitmap, path);
                        } catch (Exception e) {
                          // If saving fails, the thread ends silently and the loading dialog stays
                          // open.
                          return;
                        }
                        Log.i(TAG, "run: bitmap存储成功");
                        if (loadingDialog != null) {
                          loadingDialog.dismiss();
                        }
                        bitmap.recycle();
                        // On API 28 and above, for one specific manufacturer string, a helper
                        // activity is started before the share call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                          startActivity(new Intent(PhotoViewPagerActivity.this, HiddenShareActivity.class));
                        }
                        ShareUtils.getInstance().createParams()
                            .setText(path)
                            .setQzoneLink(getResources().getString(R.string.share_sina_slogen))
                            .setShareListener(new ShareUtils.ShareListener(0, PhotoViewPagerActivity.this) {
                              @Override
                              public void onResult(int errorCode, String msg) {
                                super.onResult(errorCode, msg);
                                if (errorCode == 0) {
                                  // Only a successful share, error code 0, clears the selection
                                  // and returns the screen to browsing mode.
                                  clearSelection();
                                }
                              }
                            })
                            .shareTo(PhotoViewPagerActivity.this, path);
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                };
                thread.start();
              }
            }
          });
    }
  }

  /**
   * Shows one selected photo in the horizontal strip; its margins depend on where it sits in the
   * list, and it gets a border when it stands for the pager's current page.
   */
  @ItemLayout(layoutRes = R.layout.item_photo_thumbnail)
  public static class ThumbnailViewHolder extends BaseViewHolder<SelectedPhoto> {

    private ImageView imageView;
    private String lastUrl;
    private int padding;
    private int spacing;
    private int edgeSpacing;

    public ThumbnailViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView;
      // The three dp values become pixels once per holder: 1 dp of highlight padding, 5 dp between
      // items, and 10 dp at the strip's ends.
      padding = DensityUtils.dip2px(itemView.getContext(), 1);
      spacing = DensityUtils.dip2px(itemView.getContext(), 5);
      edgeSpacing = DensityUtils.dip2px(itemView.getContext(), 10);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dispatchClick(0);
        }
      });
    }

    @Override public void bind(SelectedPhoto photo, int position) {
      RecyclerView.LayoutParams layoutParams =
          (RecyclerView.LayoutParams) imageView.getLayoutParams();
      // The last item gets the normal left gap plus the wide right edge, the first gets the wide
      // left edge, and the rest get the normal left gap. A single item takes the last-item branch.
      if (position == getAdapter().getDataCount() - 1) {
        layoutParams.leftMargin = spacing;
        layoutParams.rightMargin = edgeSpacing;
      } else {
        layoutParams.rightMargin = 0;
        if (position == 0) {
          layoutParams.leftMargin = edgeSpacing;
        } else {
          layoutParams.leftMargin = spacing;
        }
      }
      // The ViewPager is stored on the adapter in onCreate as the "pager" extra; binding assumes
      // it is there.
      ViewPager pager = (ViewPager) getAdapter().getExtra("pager");
      if(pager.getCurrentItem() == photo.position) {
        imageView.setBackgroundResource(R.drawable.shape_photo_select);
        imageView.setPadding(padding, padding, padding, padding);
      } else {
        imageView.setBackgroundResource(0);
        imageView.setPadding(0, 0, 0, 0);
      }
      // Reloads only when the URL changes, so rebinding after notifyDataSetChanged does not
      // restart Glide for the same photo.
      if (photo.url != null && !photo.url.equals(lastUrl)) {
        Glide.with(getContext()).load(photo.url).into(imageView);
        lastUrl = photo.url;
      }
    }
  }

  /**
   * Links a thumbnail to its page: position is the index in the ViewPager, and url is the photo's
   * URL at that index.
   */
  private class SelectedPhoto {
    int position;
    String url;
  }
}
