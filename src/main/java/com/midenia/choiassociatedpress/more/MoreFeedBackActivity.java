/*
 * Shows a feedback screen whose list starts with a header item built from the "clue_key" extra,
 * followed by pages of FeedbackRecord fetched from MoreApi. If the first fetch is empty or fails,
 * a single EmptyBean placeholder follows instead. Paging is cursor-based: lastId holds the time of
 * the last record received and is sent with each fetch, starting empty. onCreate must run
 * initViews before the first fetch, because the callbacks use items and adapter. The screen also
 * handles back, WeChat-copy and phone-dialog clicks. It passes photo picker and preview results to
 * a listener registered from outside.
 */
package com.midenia.choiassociatedpress.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.permission.PermissionUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.consult.ContendPhotoPreviewActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.more.bean.CountHolder;
import com.midenia.choiassociatedpress.more.bean.EmptyBean;
import com.midenia.choiassociatedpress.more.bean.FeedbackRecord;
import com.midenia.choiassociatedpress.more.listener.PhotoSelectionListener;
import com.midenia.choiassociatedpress.more.holder.HistoryViewHolder;
import com.midenia.choiassociatedpress.more.holder.NoHistoryViewHolder;
import com.midenia.choiassociatedpress.more.holder.RequestViewHolder;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

import java.util.ArrayList;
import java.util.List;

import platform.util.ClipboardUtils;

public class MoreFeedBackActivity extends BaseActivity implements View.OnClickListener {

    public static class FeedBackFlags {
        public boolean enabled = false;
    }

    private RefreshLoadingLayout refreshLayout;
    /**
     * The single backing list handed to the adapter: the header stays at index 0 and records are
     * appended in arrival order.
     */
    private List<Object> items;
    private MultiTypeAdapter<Object> adapter;

    private PhotoSelectionListener photoListener;

    private ImageView backButton;
    private TextView weChatIdText;
    private LinearLayout wechatLayout;
    private LinearLayout telLayout;
    /**
     * Paging cursor: empty before the first page; after a page whose last record has time 42 it
     * becomes "42" and is sent with the next request.
     */
    private String lastId = "";

    private int clueType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_feedback);
        // Falls back to 4 when the intent carries no "clue_key" extra.
        clueType=getIntent().getIntExtra("clue_key",4);
        initViews();
        MoreApi.fetchFeedbackList(lastId, new ListCallback<FeedbackRecord>() {
            @Override
            public void onSuccess(@NonNull ArrayList<FeedbackRecord> infos) {
                // Records only arrive here on the first page; with none, the list becomes [header,
                // EmptyBean] and paging is switched off.
                if (infos.size() > 0) {
                    lastId = String.valueOf(infos.get(infos.size() - 1).time);
                    items.addAll(infos);
                } else {
                    adapter.setLoadMoreEnabled(false);
                    items.add(new EmptyBean());
                }
                adapter.setItems(items);
            }

            @Override
            protected void onError(BaseResult errorResult) {
                super.onError(errorResult);
                // A failed first fetch is shown the same way as an empty result.
                adapter.setLoadMoreEnabled(false);
                items.add(new EmptyBean());
                adapter.setItems(items);
            }
        });
    }

    public void initViews() {

        backButton = (ImageView) findViewById(R.id.top_back);
        weChatIdText = (TextView) findViewById(R.id.weChatId);
        wechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
        telLayout = (LinearLayout) findViewById(R.id.tel_layout);

        wechatLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);

        refreshLayout = (RefreshLoadingLayout) findViewById(R.id.refresh_view);
        refreshLayout.setEnableRefresh(false);

        items = new ArrayList<>();
        adapter = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object o, int i) {
                if (o instanceof CountHolder)
                    return RequestViewHolder.class;
                if (o instanceof FeedbackRecord)
                    return HistoryViewHolder.class;
                if (o instanceof EmptyBean)
                    return NoHistoryViewHolder.class;
                return null;
            }
        };

        // The header is added before any fetch, so fetched records always follow it.
        items.add(new CountHolder(clueType));

        // Paging starts enabled; the first-fetch callbacks turn it off when nothing came back.
        adapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(adapter);
        backButton.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * Fetches the page after lastId. A non-empty page advances the cursor and ends the load-more
     * state, and an empty page tells the layout there is nothing more. On error the cursor is left
     * unchanged, so the next attempt asks for the same page again.
     */
    private void loadMore() {

        MoreApi.fetchFeedbackList(lastId, new ListCallback<FeedbackRecord>() {
            @Override
            public void onSuccess(@NonNull ArrayList<FeedbackRecord> infos) {
                if (infos.size() > 0) {
                    lastId = String.valueOf(infos.get(infos.size() - 1).time);
                    items.addAll(infos);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreNoMore();
                }
            }

            @Override
            protected void onError(BaseResult errorResult) {
                super.onError(errorResult);
                refreshLayout.finishLoadMore();
                refreshLayout.finishLoadMoreError();

            }
        });
    }

    /**
     * Target for photos coming back through onActivityResult; picker results are dropped while it
     * is unset.
     */
    public void setPhotoListener(PhotoSelectionListener photoListener) {
        this.photoListener = photoListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 首先尝试照片选择器的结果处理
        boolean handled = PhotoPicker.handleResult(requestCode, resultCode, data,
                new PhotoPicker.ResultListener() {
                    @Override
                    public void onPhotosSelected(List<String> photos) {
                        if (photoListener != null) {
                            photoListener.appendPhotos(photos);
                        }
                    }
                });

        // 然后尝试图片预览页面的结果处理
        if (!handled) {
            ContendPhotoPreviewActivity.processActivityResult(requestCode, resultCode, data,
                    new PhotoPicker.ResultListener() {
                        @Override
                        public void onPhotosSelected(List<String> photos) {
                            // 在这里更新照片列表
                            photoListener.replacePhotos(photos);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.wechat_layout:
                // Drops the first three characters of the displayed text and copies the rest as
                // the ID.
                String weChat = weChatIdText.getText().toString().trim().substring(3);
                Logger2.logError(weChat);
                ClipboardUtils.copyToClipboard(this, weChat);
                ToastUtils.showToast(this, "");
                break;
            case R.id.tel_layout:

                // A new dialog view is inflated on each tap. The dialog is shown first, then its
                // window is set to 280 dp, converted to pixels, and centred; the null check skips
                // this when there is no window.
                View callView = LayoutInflater.from(this).inflate(R.layout.calldialog, null);
                final AlertDialog dialog = DialogUtils.createViewDialog(this, callView);
                dialog.show();
                if (dialog.getWindow() != null) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = DensityUtils.dp2px(MoreFeedBackActivity.this, 280.0F);
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                }
                // Debounced listeners ignore rapid repeat taps. Confirm requests the call through
                // PermissionUtils and closes the dialog, and cancel only closes it.
                callView.findViewById(R.id.showbut).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        PermissionUtils.callPhoneWithPermission(MoreFeedBackActivity.this, "");
                        dialog.dismiss();
                    }
                });
                callView.findViewById(R.id.cancelbut).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }
}
