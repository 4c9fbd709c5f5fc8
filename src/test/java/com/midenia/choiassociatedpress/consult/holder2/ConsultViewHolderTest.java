/*
 * Robolectric tests of ConsultViewHolder, bound through a MultiTypeAdapter subclass that maps
 * every FeedArticle to that holder, over two articles by authors 1001 and 1002. UserSession is
 * cleared in setUp and tearDown around a StandInServer, so a login in one test cannot reach the
 * next. bind() creates and binds a holder without the adapter being set on the RecyclerView. The
 * tests click the expand toggle, whose state the adapter keeps as an extra keyed by article id.
 * They also click the article menu's delete and collect items, and a comment's body span whose
 * popup deletes that comment.
 */
package com.midenia.choiassociatedpress.consult.holder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed.FeedArticle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** A V-say row: its brief opened and closed (kept across binds), its author deleting it or a comment. */
@RunWith(RobolectricTestRunner.class)
public class ConsultViewHolderTest {

    private StandInServer server;
    /**
     * This adapter is never set on the RecyclerView; rows are created and bound by hand through
     * bind().
     */
    private MultiTypeAdapter<FeedArticle> adapter;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        // Cleared before the server starts, so no session left by an earlier test decides who owns
        // the rows.
        UserSession.clear();
        server = StandIn.start();
        List<FeedArticle> items = new ArrayList<>();
        items.add(article(5001, 1001, "Chip orders look strong this quarter."));
        items.add(article(5002, 1002, "Power grid spending."));
        // Every item maps to ConsultViewHolder, whatever its position.
        adapter = new MultiTypeAdapter<FeedArticle>(items) {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(FeedArticle item, int position) {
                return ConsultViewHolder.class;
            }
        };
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The RecyclerView serves as the parent passed to createViewHolder and is set as the
        // activity's content.
        recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recycler);
    }

    @After
    public void tearDown() {
        UserSession.clear();
        server.stop();
    }

    @Test
    public void theBriefOpensAndClosesAndStaysSoWhenBoundAgain() {
        // An extra under the article id, even an empty one, is expected to mark the brief as
        // opened; no extra means closed.
        adapter.putExtra("5001", ""); // opened before
        ConsultViewHolder row = bind(0);
        TextView content = (TextView) row.itemView.findViewById(R.id.tv_content);
        TextView expand = (TextView) row.itemView.findViewById(R.id.tv_expand);
        // The opened brief shows up to 100 lines.
        assertEquals(100, content.getMaxLines());
        assertEquals("收起", expand.getText().toString());

        expand.performClick();
        // The closed brief shows up to 3 lines.
        assertEquals(3, content.getMaxLines());
        assertEquals("全文", expand.getText().toString());
        // Closing removes the extra rather than storing another value.
        assertNull(adapter.getExtra("5001"));

        expand.performClick();
        assertNotNull(adapter.getExtra("5001"));
        // A freshly bound holder must read the extra back, so the opened state survives rebinding.
        row = bind(0);
        assertEquals(100, ((TextView) row.itemView.findViewById(R.id.tv_content)).getMaxLines());
    }

    @Test
    public void itsAuthorDeletesItFromTheList() {
        StandIn.login(server, "13800000001");
        ConsultViewHolder row = bind(0);
        StandIn.pastClickGuard();
        row.itemView.findViewById(R.id.iv_article_control).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_delete).performClick();
        // Deleting takes two taps: the delete item, then its confirm button.
        dialog.findViewById(R.id.btn_delete_confirm).performClick();
        // The wait gives the delete request time to complete before the count is checked.
        StandIn.waitUntil(() -> adapter.getDataCount() == 1);
        assertEquals(5002, adapter.getItem(0).articleId);
        // The server store is checked as well, so the removal is not only local to the adapter.
        assertNull(server.store.find("contentions", "article_id", "5001"));
    }

    @Test
    public void aLoggedOutCollectAsksToLogInAndKeepsTheMenu() {
        ConsultViewHolder row = bind(0);
        StandIn.pastClickGuard();
        row.itemView.findViewById(R.id.iv_article_control).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_collection).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        // The menu's content layout must still be visible after the toast.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void itsAuthorDeletesOwnCommentFromTheRow() {
        StandIn.login(server, "13800000001");
        // The server copy of comment 9001 gives the delete request something to remove; the row's
        // local snippets are added separately below.
        server.store.insert("comments", JSONObject.parseObject("{\"id\":\"9001\",\"uid\":\"1001\",\"article_id\":\"5002\",\"content\":\"mine\"}"));
        FeedArticle article = adapter.getItem(1);
        article.essenceComment.add(comment(9002, 1002, "theirs"));
        article.essenceComment.add(comment(9001, 1001, "mine"));
        // With one comment deleted, commentNum 2 and commentMore 1 are expected to drop to 1 and
        // 0.
        article.commentNum = 2;
        article.commentMore = 1;
        ConsultViewHolder row = bind(1);

        LinearLayout comments = (LinearLayout) row.itemView.findViewById(R.id.ll_comment_list);
        // Child 1 of the comment list is the second snippet added, comment 9001 by user 1001.
        tapBody((TextView) comments.getChildAt(1));
        // The popup is the latest one recorded by the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick(); // "删除"
        // After the delete, only comment 9002 should remain in the article's snippets.
        StandIn.waitUntil(() -> article.essenceComment.size() == 1);
        assertEquals(9002, article.essenceComment.get(0).cid);
        assertEquals(1, article.commentNum);
        assertEquals(0, article.commentMore);
        assertNull(server.store.find("comments", "id", "9001"));
    }

    private static void tapBody(TextView comment) {
        Spanned text = (Spanned) comment.getText();
        // Only a span whose class simple name is ReplyClickSpan counts as the comment body; any
        // other clickable spans are skipped.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (span.getClass().getSimpleName().equals("ReplyClickSpan")) {
                span.onClick(comment);
                return;
            }
        }
        // Fails the test when the text has no such span, rather than tapping nothing.
        throw new AssertionError("no comment body to tap");
    }

    private static ColumnFeed.CommentSnippet comment(int cid, int uid, String text) {
        ColumnFeed.CommentSnippet c = new ColumnFeed.CommentSnippet();
        c.setData(cid, uid, "user " + uid, text, 0, "", 1797205500L);
        return c;
    }

    private ConsultViewHolder bind(int position) {
        // createViewHolder and bindViewHolder are the public RecyclerView.Adapter entry points,
        // and they call the adapter's own onCreateViewHolder and onBindViewHolder.
        ConsultViewHolder row = (ConsultViewHolder) adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row;
    }

    private static FeedArticle article(int id, int authorId, String brief) {
        FeedArticle a = new FeedArticle();
        a.id = id;
        // id and articleId take the same number, so lookups keyed on either match the 5001 and
        // 5002 used in the tests.
        a.articleId = id;
        a.oriAuthorId = authorId;
        a.author = "author " + authorId;
        a.brief = brief;
        return a;
    }
}
