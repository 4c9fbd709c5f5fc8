/*
 * Shows a window-filling dialog with collect, report and delete actions for one feed article, and
 * runs the chosen action through ConsultApi. onCreate decides which buttons show by comparing the
 * article's original author id with the session user id, and onClick routes each tap. Network
 * actions hide the content layout and show the progress bar, and each callback's onFinish hides
 * the progress bar again and dismisses the dialog. Results are written back into the article
 * object passed in, through its collection and report flags, and a successful delete is passed to
 * the optional ArticleDeleteListener.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;

public class ArticleControlDialog extends Dialog implements View.OnClickListener {

    public ColumnFeed.FeedArticle article;
    public Context context;

    private Button deleteButton, collectButton, reportButton, deleteConfirmButton, exitButton;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    private ArticleDeleteListener listener;

    /**
     * Private, so outside code must supply an article; onCreate reads article fields and would
     * fail without one.
     */
    private ArticleControlDialog(Context context) {
        super(context);
    }

    public ArticleControlDialog(Context context, ColumnFeed.FeedArticle article) {
        super(context);
        this.context = context;
        this.article = article;
    }

    /**
     * Returns the dialog so the call can be chained after the constructor; the listener may stay
     * null, which deleteArticle checks.
     */
    public ArticleControlDialog setListener(ArticleDeleteListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contend_article_control_dialog);

        // Copies the current window attributes, then widens both dimensions to MATCH_PARENT so the
        // layout fills the screen; the transparent background lets the layout draw its own
        // backdrop.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();

        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        contentLayout = (LinearLayout)findViewById(R.id.ll_content);
        View view_blank = findViewById(R.id.view_blank);
        collectButton = (Button)findViewById(R.id.btn_collection);
        reportButton = (Button)findViewById(R.id.btn_report);
        deleteButton = (Button)findViewById(R.id.btn_delete);
        deleteConfirmButton = (Button)findViewById(R.id.btn_delete_confirm);
        exitButton = (Button)findViewById(R.id.btn_exit);

        // The numeric author id is turned into a string with "" before it is compared with the
        // session id. The author sees delete but not report, and anyone else sees report but not
        // delete.
        if (TextUtils.equals("" + article.oriAuthorId, UserSession.getUserId())) {
            reportButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        // A collection value of 1 marks the article as already collected; collectArticle branches
        // on the same flag, so the label and the action agree.
        if (article.collection == 1) {
            collectButton.setText("取消收藏");
        }
        // A reported article keeps the "reported" label and gets no listener, so tapping it does
        // nothing.
        if (article.report == 1) {
            reportButton.setText("已举报");
        } else {
            reportButton.setOnClickListener(this);
        }
        collectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteConfirmButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        view_blank.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                dismiss();
                break;

            case R.id.view_blank:
                // A tap on the blank area dismisses only while no request is running (progress bar
                // GONE), whereas btn_exit dismisses at any time.
                if (progressBar.getVisibility() == View.GONE) {
                    dismiss();
                }
                break;

            case R.id.btn_collection:
                // Without a login only a toast is shown and the dialog stays open.
                if (UserSession.isLoggedIn()) {
                    progressBar.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    collectArticle();
                }
                else ToastUtils.show("请登录");
                break;

            case R.id.btn_report:
                if (UserSession.isLoggedIn()) {
                    progressBar.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    reportArticle();
                }
                else ToastUtils.show("请登录");
                break;

            case R.id.btn_delete:
                // Deleting takes two steps: this tap hides the other action buttons and shows the
                // confirm button, and only btn_delete_confirm sends the request.
                if (UserSession.isLoggedIn()) {
                    deleteConfirmButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                    reportButton.setVisibility(View.GONE);
                    collectButton.setVisibility(View.GONE);
                }
                else ToastUtils.show("请登录");
                break;

            case R.id.btn_delete_confirm:
                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                deleteArticle();
                break;
        }
    }

    // 删除文章
    private void deleteArticle() {
        // onFinish hides the progress bar and dismisses. The listener is called only from
        // onSuccess, with the same articleId that was sent to the server.
        ConsultApi.deleteContention(article.articleId, new ActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show("删除成功");
                if (listener != null) listener.onArticleDeleted(article.articleId);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar.setVisibility(View.GONE);
                dismiss();
            }
        });
    }

    // 举报文章
    private void reportArticle() {
        // Setting report to 1 on success means a dialog built later from the same article object
        // shows the reported label and no report listener.
        ConsultApi.reportContention(article.articleId, new ActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show("举报成功");
                article.report = 1;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar.setVisibility(View.GONE);
                dismiss();
            }
        });
    }

    // 收藏或取消收藏文章
    private void collectArticle() {
        // A flag of 1 removes the article through the shared callback field. Otherwise it is added
        // with an inline callback that sets the flag to 1 and adds "+2积分" to the toast only when
        // creditsNum is above 0.
        if (article.collection == 1) {
            ConsultApi.removeCollection("" + article.articleId, false, callback);
        } else {
            ConsultApi.addCollection("" + article.articleId, false, new ResultCallback2<CreditsBean>() {
                @Override
                public void onSuccess(@NonNull CreditsBean data) {
                    article.collection = 1;
                    if (data.creditsNum > 0) {
                        ToastUtils.show("收藏成功 +2积分");
                    } else {
                        ToastUtils.show("收藏成功");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    progressBar.setVisibility(View.GONE);
                    dismiss();
                }
            });
        }
    }

    /**
     * Field callback used for removal; it resets collection to 0. It reads progressBar through the
     * dialog instance when it runs, which happens only after onCreate has assigned it.
     */
    ActionCallback callback = new ActionCallback() {
        @Override
        public void onSuccess() {
            ToastUtils.show("取消收藏");
            article.collection = 0;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressBar.setVisibility(View.GONE);
            dismiss();
        }
    };

    /**
     * Implemented by the host so it can react to a deletion, given the deleted article's id.
     */
    public interface ArticleDeleteListener {
        void onArticleDeleted(int articleId);
    }
}
