/*
 * Shows the comment list for one article. showActivity packs the topic id, article type and deny
 * flag into intent extras. onCreate reads them back through loadIntent and passes them to
 * CommonCommentLayout. The extra keys in showActivity and loadIntent must stay identical.
 */
package com.midenia.choiassociatedpress.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.widget.CommonCommentLayout;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

/**
 * <p>comment/CommentActivity</p>
 * <p>描述：(评论) </p>
 */

public class CommentActivity extends BaseActivity {

    private String topicId, articleType;
    private int denyComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        NavbarView mNavbarView = (NavbarView) findViewById(R.id.navbar);
        mNavbarView.setTitle("评论");

        // Must run before setArticle, otherwise the layout receives null ids and a deny flag of 0.
        loadIntent();//通过意图对象取出 id
        ((CommonCommentLayout) findViewById(R.id.comment_layout)).setArticle(topicId, articleType, denyComment);

        mNavbarView.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadIntent() {
        Intent intent = this.getIntent();
        topicId = intent.getStringExtra("topic_comment_id");
        articleType = intent.getStringExtra("article_comment_type");
        // A missing extra yields 0, the same value showActivity callers may pass explicitly.
        denyComment = intent.getIntExtra("topic_comment_deny_comment", 0);
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the navbar left item end up here and simply finish the
        // activity.
        finish();
    }

    /**
     * 跳转评论界面
     */
    public static void showActivity(Context context, String topic_id, String articleType, int denyComment) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("topic_comment_id", topic_id);
        intent.putExtra("topic_comment_deny_comment", denyComment);
        intent.putExtra("article_comment_type", articleType);
        context.startActivity(intent);
    }

}
