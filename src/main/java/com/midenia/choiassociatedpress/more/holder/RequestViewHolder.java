/*
 * Drives the feedback form row: the user picks one of four request types, types at least 10
 * non-blank characters, may attach up to eight photos and a phone number, then submits. Photos
 * live in photoPaths and are mirrored into eight fixed slot views by refreshPhotoViews.
 * MoreFeedBackActivity pushes picker and preview results back through PhotoSelectionListener. On
 * submit, photos upload one at a time on an io thread into uploadedUrls, and only after the stream
 * completes are the joined URLs sent with the text through MoreApi, under a loading dialog.
 */
package com.midenia.choiassociatedpress.more.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.widget.ImageLoader;
import com.imaging.widget.ImageSize;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UrlInfo;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.permission.PermissionUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.CustomerServiceLauncher;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.FileUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.ContendPhotoPreviewActivity;
import com.midenia.choiassociatedpress.consult.widget.ChoosePhotoItemView;
import com.midenia.choiassociatedpress.more.MoreApi;
import com.midenia.choiassociatedpress.more.MoreFeedBackActivity;
import com.midenia.choiassociatedpress.more.bean.CountHolder;
import com.midenia.choiassociatedpress.more.bean.CreditResult;
import com.midenia.choiassociatedpress.more.listener.PhotoSelectionListener;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoEntry;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoSelection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

@ItemLayout(layoutRes = R.layout.viewholder_request)
public class RequestViewHolder extends BaseViewHolder<CountHolder> implements View.OnClickListener
        ,PhotoSelectionListener {
    private  TextView commitButton;
    private  TextView qiyuButton;
    private  EditText contentEdit;

    private  TextView clueResourceTv;//线索
    private  TextView requestFeedbackTv;//需求反馈
    private  TextView productAdviceTv;//产品建议
    private  TextView othersTv;//其他
    /**
     * Shared loader sized to one grid cell, built in setupPhotoViews and handed to every slot.
     */
    private  ImageLoader picasso;

    private static final int GRID_SPACING_DP = 7;
    private static final int GRID_PADDING_DP = 15;

    /**
     * Upper bound on attached photos, matching the eight slot views; the picker is asked for this
     * minus the current count.
     */
    private static final int MAX_PHOTO_COUNT = 8;

    /**
     * Slot i shows photoPaths element i when i is below the photo count.
     */
    private List<ChoosePhotoItemView> photoViews = new ArrayList<>();
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Server URLs gathered during upload, joined with commas into the imgs field once all uploads
     * complete.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    private int requestType;//1-线索 2-需求反馈 3-产品建议 4-其他
    private EditText phoneEdit;

    /**
     * Order matters: tab i corresponds to request type i + 1 in refreshTypeTabs.
     */
    private  List<TextView> typeTabs = new ArrayList<>();

    private ChoosePhotoItemView photoView1,
            photoView2,
            photoView3,
            photoView4,
            photoView5,
            photoView6,
            photoView7,
            photoView8;

    private LinearLayout upPhotoLayout;

    private Dialog loadingDialog;

    public RequestViewHolder(View parent) {
        super(parent);
        commitButton = findView(R.id.commit_request_tv);
        qiyuButton = findView(R.id.qiyu);
        contentEdit = findView(R.id.editTv);
        upPhotoLayout = findView(R.id.up_photo_layout_down);
        textChangeTv = findView(R.id.text_change);
        // The lower photo row stays hidden until refreshPhotoViews sees four or more photos.
        upPhotoLayout.setVisibility(View.GONE);

        clueResourceTv = findView(R.id.clue_resource);
        requestFeedbackTv = findView(R.id.request_feedback);
        productAdviceTv = findView(R.id.product_advice);
        othersTv = findView(R.id.others);

        phoneEdit = findView(R.id.your_phone);

        typeTabs.clear();
        typeTabs.add(clueResourceTv);
        typeTabs.add(requestFeedbackTv);
        typeTabs.add(productAdviceTv);
        typeTabs.add(othersTv);

        photoView1 = findView(R.id.pv1);
        photoView2 = findView(R.id.pv2);
        photoView3 = findView(R.id.pv3);
        photoView4 = findView(R.id.pv4);
        photoView5 = findView(R.id.pv5);
        photoView6 = findView(R.id.pv6);
        photoView7 = findView(R.id.pv7);
        photoView8 = findView(R.id.pv8);

        photoViews.add(photoView1);
        photoViews.add(photoView2);
        photoViews.add(photoView3);
        photoViews.add(photoView4);
        photoViews.add(photoView5);
        photoViews.add(photoView6);
        photoViews.add(photoView7);
        photoViews.add(photoView8);

        // Seeds the counter hint with the full 10-character requirement before any text is typed.
        buildHintText(10);
        textChangeTv.setText(hintSpan);

        // Slot listeners and the loader must be set before the first refresh paints the slots.
        setupPhotoViews();
        refreshPhotoViews();
        // Registering with MoreFeedBackActivity lets its picker and preview results reach
        // appendPhotos and replacePhotos; under any other host this holder is not registered here.
        Activity activity = (Activity)getContext();
        if(activity instanceof MoreFeedBackActivity){
            ((MoreFeedBackActivity)activity).setPhotoListener(this);
        }

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down on the edit box the parent is told not to intercept, so
                // drags scroll the text instead of the surrounding list; returning false leaves
                // normal editing intact.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed length drives three states: 0 shows the full 10-character hint, 1 to 9
                // shows how many remain (7 characters gives 3) with the inactive button
                // background, and 10 or more hides the hint and activates the button.
                int realLength = contentEdit.getText().toString().trim().length();
                if (realLength == 0) {
                    buildHintText(10 - realLength);
                    textChangeTv.setText(hintSpan);
                    textChangeTv.setVisibility(View.VISIBLE);
                } else if (realLength < 10) {
                    buildRemainingHintText(10 - realLength);
                    textChangeTv.setText(remainingHintSpan);
                    textChangeTv.setVisibility(View.VISIBLE);
                    commitButton.setBackgroundResource(R.drawable.shape_request_commit_nofocus_bg);
                } else {
                    commitButton.setBackgroundResource(R.drawable.shape_request_commit_bg);
                    textChangeTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clueResourceTv.setOnClickListener(this);
        requestFeedbackTv.setOnClickListener(this);
        productAdviceTv.setOnClickListener(this);
        othersTv.setOnClickListener(this);
    }

    private void setupPhotoViews(){
        Resources r = getContext().getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        // Cell size is screen width minus three paddings and three gaps, split four ways; at
        // density 2 and 1080 px width: 90 + 42 = 132, so (1080 - 132) / 4 = 237 px.
        int totalPadding = Math.round(GRID_PADDING_DP * dm.density) * 3;
        totalPadding = totalPadding + Math.round(GRID_SPACING_DP * dm.density) * 3;
        int size = (dm.widthPixels - totalPadding) / 4;

        ImageSize imageSize = new ImageSize(getContext());
        imageSize.width = size;
        imageSize.height = size;
        picasso = new ImageLoader.Builder(getContext())
                .setImageSize(imageSize)
                .build();

        for (ChoosePhotoItemView view : photoViews) {
            // Null check skips slots whose view was not found in the layout.
            if(view != null) {
                view.setOnClickListener(photoClickListener);
                view.setOnDeleteClickListener(photoDeleteListener);
                view.setPicasso(picasso);
            }
        }
    }

    private View.OnClickListener photoClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            onPhotoAddClick((ChoosePhotoItemView) v);
        }
    };

    private View.OnClickListener photoDeleteListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            removePhoto((ChoosePhotoItemView) v);
        }
    };

    private void removePhoto(ChoosePhotoItemView photoItemView) {
        // Slot position doubles as the index into photoPaths, so removing one shifts later photos
        // one slot left on refresh.
        int index = photoViews.indexOf(photoItemView);
        if (index == -1) {
            return;
        }
        photoPaths.remove(index);
        refreshPhotoViews();
    }

    private void onPhotoAddClick(ChoosePhotoItemView photoItemView){
        final Activity activity = (Activity)getContext();
        // pre-condition check
        if(PermissionUtils.hasCameraOrStoragePermission(activity)){
            PermissionUtils.requestCameraAndStoragePermission(activity, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean hasPermission) {
                    if(!hasPermission){
                        Toast.makeText(activity, R.string.no_camera_permission_string, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    onPhotoItemClick(photoItemView);
                }
            });
            return;
        }
        onPhotoItemClick(photoItemView);
    }

    private void onPhotoItemClick(ChoosePhotoItemView photoItemView){
        int index = photoViews.indexOf(photoItemView);
        if (index == -1) {
            return;
        }
        // A filled slot opens a preview of all photos starting at the tapped one; the first empty
        // slot opens the multi-picker for the remaining room (3 photos leaves 5); slots past it do
        // nothing.
        if (index < photoPaths.size()) {
            // 预览
            final PhotoSelection selection = PhotoSelection.getInstance();
            selection.reset();
            final List<PhotoEntry> entries = new ArrayList<>();
            for (int i = 0; i < photoPaths.size(); i++) {
                // Each preview entry reuses the drawable already shown in the matching slot.
                final PhotoEntry entry = PhotoEntry.createWithIcon(photoPaths.get(i), photoViews.get(i).getDrawable());
                entries.add(entry);
            }
            selection.setEntries(entries);
            selection.setSelectedCount(index);
            ContendPhotoPreviewActivity.newActivityForResult((Activity)getContext());
        }
        else if (index == photoPaths.size()) {
            // 添加
            PhotoPicker.startMultiple((Activity)getContext(), MAX_PHOTO_COUNT - photoPaths.size());
        }
    }

    private void refreshPhotoViews(){
        for (int i = 0; i < photoViews.size(); i++) {
            ChoosePhotoItemView view = photoViews.get(i);
            // The add icon is chosen per theme on every refresh.
            view.setAddAlbumResId(CommonUtils.selectByThemeInt(R.drawable.add_album, R.drawable.add_album_white));
            // Status 2 marks a slot holding a photo, 1 the single add slot right after the last
            // photo, 0 every slot past it; with 3 photos, slots 0-2 get 2, slot 3 gets 1, slots
            // 4-7 get 0.
            if (i < photoPaths.size()) {
                view.setPhotoPath(photoPaths.get(i));
                view.setStatus(2);
            }
            else if (i == photoPaths.size()) {
                view.setStatus(1);
            }
            else {
                view.setStatus(0);
            }
        }
        // The second row shows from four photos on, when the add slot reaches index 4.
        upPhotoLayout.setVisibility(photoPaths.size() < 4 ? View.GONE : View.VISIBLE);
    }

    private  TextView textChangeTv;
    private SpannableStringBuilder hintSpan;
    private SpannableStringBuilder remainingHintSpan;

    @Override
    public void bind(CountHolder data, int position) {
        // The initial request type comes from the bound item's count field.
        requestType = data.count;
        refreshTypeTabs();

        // Listeners are rebuilt on each bind so they read the current form state when clicked.
        commitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                final String content = contentEdit.getText().toString().trim();
                // Same 10-character trimmed minimum as the text watcher; shorter content shows a
                // failure toast and no dialog.
                if (content.length() < 10) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.request_fail));
                    return;
                }
                // The dialog is shown before either path and dismissed by submitFeedback's finish
                // callback, its not-logged-in branch, or an upload failure.
                loadingDialog = DialogUtils.showShareHintDialog(getContext(), getContext().getString(R.string.commit_loading));
                if (photoPaths.size() == 0) {
                    submitFeedback(content, "");
                }
                else {
                    // A copy is passed because the upload observer removes entries as files
                    // finish, leaving photoPaths untouched.
                    uploadPhotosThenSubmit(new ArrayList<>(photoPaths));
                }
            }
        });

        qiyuButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CustomerServiceLauncher.openCustomerService((Activity)getContext());
            }
        });
    }

    @Override
    public void appendPhotos(List<String> paths) {
        // An empty list is ignored to skip a needless refresh.
        if (paths.size() > 0) {
            photoPaths.addAll(paths);
            refreshPhotoViews();
        }
    }

    @Override
    public void replacePhotos(List<String> paths) {
        // Replacement runs only when the list actually differs, and the shared PhotoSelection is
        // reset afterwards so a later preview starts fresh.
        if (!StringUtils2.listsEqual(photoPaths, paths)) {
            photoPaths.clear();
            photoPaths.addAll(paths);
            refreshPhotoViews();
            PhotoSelection.getInstance().reset();
        }
    }

    private void buildHintText(int requestInput) {
        hintSpan = new SpannableStringBuilder(
                String.format(getContext().getString(R.string.request_edit_input_hint), requestInput));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.skin_EB3D2B_EB3D2B));
        // Colour runs from a fixed character offset to the end of the formatted text and extends
        // over text inserted at the end.
        hintSpan.setSpan(colorSpan, 11, hintSpan.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void buildRemainingHintText(int requestInput) {
        remainingHintSpan = new SpannableStringBuilder(
                String.format(getContext().getString(R.string.request_edit_input_hint2), requestInput));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.skin_EB3D2B_EB3D2B));
        // Same scheme as buildHintText, with a different fixed start offset for the second hint
        // string.
        remainingHintSpan.setSpan(colorSpan, 12, remainingHintSpan.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void submitFeedback(String content, String imgs) {
        // When not logged in nothing is sent and only the dialog is dismissed.
        if (UserSession.isLoggedIn()) {
            // Request type is sent as its number in text form, e.g. type 3 becomes "3"; the phone
            // is trimmed and may be empty.
            MoreApi.submitFeedback(String.valueOf(requestType), content, imgs, phoneEdit.getText().toString().trim(), new ResultCallback2<CreditResult>() {
                @Override
                public void onSuccess(@NonNull CreditResult result) {
                    // A positive credit count picks the toast that includes the credits; zero or
                    // less uses the plain success text. Either way the activity closes.
                    if (result.creditsNum > 0) {
                        Toast.makeText(getContext(),
                                String.format(getContext().getResources().getString(R.string.feedback_success_privilege),
                                        result.creditsNum), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
                    }
                    closeActivity();
                }

                @Override
                public void onFinish() {
                    // Dismissal sits in onFinish rather than onSuccess, so it does not depend on
                    // the success path.
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void closeActivity() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its fixed type number and repaints the selection; other ids are ignored.
        switch (v.getId()) {
            case R.id.clue_resource:
                requestType = 1;
                refreshTypeTabs();
                break;
            case R.id.request_feedback:
                requestType = 2;
                refreshTypeTabs();
                break;
            case R.id.product_advice:
                requestType = 3;
                refreshTypeTabs();
                break;
            case R.id.others:
                requestType = 4;
                refreshTypeTabs();
                break;
        }
    }

    private void refreshTypeTabs(){
        for (int i = 0; i < typeTabs.size(); i++) {
            // Tab i is selected when i equals requestType - 1; type 2 selects requestFeedbackTv,
            // and a type outside 1 to 4 leaves all four unselected.
            if (i == requestType - 1) {
                typeTabs.get(i).setSelected(true);
            }
            else {
                typeTabs.get(i).setSelected(false);
            }
        }
    }

    private void uploadPhotosThenSubmit(final List<String> files) {
        // The observer runs on an io thread: onNext uploads each file synchronously, and
        // onCompleted fires only after every onNext has returned, so uploadedUrls is complete when
        // joined.
        Observer<String> observer = new Observer<String>() {

            @Override
            public void onCompleted() {
                final String imgs = TextUtils.join(",", uploadedUrls);
                final String content = contentEdit.getText().toString().trim();
                submitFeedback(content, imgs);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String item) {
                uploadOne(item);
            }

            // Uploads a single file and blocks the worker thread until the upload callback arrives
            public void uploadOne(final String file) {
                // A fresh lock per file: the worker waits on it until the upload callback
                // notifies, and its enabled flag records a failure.
                final MoreFeedBackActivity.FeedBackFlags lock = new MoreFeedBackActivity.FeedBackFlags();
                synchronized (lock) {
                    final File f = new File(file);
                    // A missing file is dropped from the list and skipped without uploading.
                    if (!f.exists()) {
                        files.remove(file);
                        if (files.size() <= 0) {
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                        return;
                    }
                    // The image is compressed to a cache file first; that temporary file is
                    // deleted once its upload succeeds.
                    final String compressPath = FileUtils.compressImageToCache(file, getContext());
                    ConsultApi.uploadContentionImage(compressPath, new ResultCallback2<UrlInfo>() {
                        @Override
                        public void onSuccess(@NonNull UrlInfo result) {
                            files.remove(file);
                            new File(compressPath).delete();
                            uploadedUrls.add(result.url);
                            synchronized (lock) {
                                lock.notify();
                            }
                        }

                        @Override
                        protected void onFailure(BaseResult baseResult) {
                            // The failure flag is set before notify so the waiting thread sees it;
                            // the user also gets a network-error toast and the dialog is
                            // dismissed.
                            baseResult.setChecked(true);
                            synchronized (lock) {
                                lock.enabled = true;
                                lock.notify();
                                if (loadingDialog != null) {
                                    ToastUtils.showToast(getContext(), "网络开小差");
                                    loadingDialog.dismiss();
                                }
                                return;
                            }
                        }
                    });
                    try {
                        // Blocks the io thread until a callback calls notify; waiting inside
                        // synchronized releases the lock so the callback can enter.
                        lock.wait();
                    } catch (InterruptedException e) {
                        throw new RuntimeException("wait is interrupt", e);
                    }
                    // A failed upload throws, which ends the stream through onError, so
                    // onCompleted and the submit do not run.
                    if (lock.enabled) {
                        throw new RuntimeException("upload failed");
                    }
                }
            }
        };

        // Iterates the copied path list on an io thread, one item after another.
        Observable.from(files)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }
}
