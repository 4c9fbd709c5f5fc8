/*
 * Shows one comment's detail and replies. showActivity stores the comment id, article id, user id,
 * type, deny flag, album and purchase flags and a hint list as extras. onCreate reads them, passes
 * them to ReplyCommentLayout and shows a loading overlay until the layout reports success. The
 * order in onCreate matters: readIntent fills the fields that initViews hands to the layout, and
 * initViews finds the views that showLoading uses.
 */
package com.midenia.choiassociatedpress.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.widget.ReplyCommentLayout;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import java.util.ArrayList;

public class CommentMoreActivity extends BaseActivity {
    private RelativeLayout loadingRoot;
    private AVLoadingIndicatorView loadingIndicator;

    private String id;// 评论ID
    private String ctype;
    private String uid;
    private int denyComment;
    private String articleId;
    /**
     * Defaults to true, so a null intent or an absent "purchase_status" extra counts as purchased.
     */
    private boolean purchaseStatus = true;
    private boolean albumDetail;
    private ArrayList<String> commentHints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_more2);
        readIntent();
        initViews();
        // Must follow initViews, because loadingRoot and loadingIndicator are null until it runs.
        showLoading();
    }

    private void initViews() {
        ReplyCommentLayout reply_layout = (ReplyCommentLayout) findViewById(R.id.reply_layout);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        loadingRoot = (RelativeLayout) findViewById(R.id.avi_loading_root);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi_loading);

        reply_layout.setData(id,articleId,uid, ctype,denyComment, commentHints, albumDetail,purchaseStatus);
        tv_title.setText("评论详情");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only a successful load hides the overlay; onLoadFailure leaves it as it is.
        reply_layout.setLoadingListener(new ReplyCommentLayout.LoadingListener() {
            @Override
            public void onLoadSuccess() {
                hideLoading();
            }

            @Override
            public void onLoadFailure() {

            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no intent every field keeps its default: nulls, 0, false and a true purchase
        // status.
        if (intent == null) return;
        this.id = intent.getStringExtra("id");
        this.ctype = intent.getStringExtra("ctype");
        this.articleId = intent.getStringExtra("articleid");
        this.uid = intent.getStringExtra("uid");
        this.denyComment = intent.getIntExtra("deny_commentKey", 0);
        this.albumDetail = intent.getBooleanExtra("comment_album_detail", false);
        this.purchaseStatus = intent.getBooleanExtra("purchase_status", true);
        // Null when the caller passed no hint list or the extra is absent; the layout receives it
        // as is.
        this.commentHints = intent.getStringArrayListExtra("comment_hint");
    }

    /**
     * Overrides BaseActivity's hook, showing the overlay and starting the indicator animation.
     */
    @Override
    public void showLoading() {
        loadingRoot.setVisibility(View.VISIBLE);
        loadingIndicator.show();
    }

    private void hideLoading() {
        loadingRoot.setVisibility(View.GONE);
        loadingIndicator.hide();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The parameter order differs from the extra order, so callers must match arguments by
     * position, e.g. denyComment comes first and ctype last.
     */
    public static void showActivity(Context context, int denyComment, String id, String uid, String articleId,
                                    boolean isAlbumDetail, boolean isPurchased, String ctype, ArrayList<String> hint){
        Intent intent = new Intent(context, CommentMoreActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("ctype", ctype);
        intent.putExtra("articleid", articleId);
        intent.putExtra("uid", uid);
        intent.putExtra("purchase_status", isPurchased);
        intent.putExtra("comment_album_detail", isAlbumDetail);
        intent.putExtra("deny_commentKey", denyComment);
        intent.putStringArrayListExtra("comment_hint", hint);
        context.startActivity(intent);
    }

}
