/*
 * Saves a logged-in user and two history records with non-decreasing sortScore, opens
 * HistoryActivity and checks that its list shows both with the later record on top. The @After
 * method clears UserSession so the login does not carry into other tests.
 */
package com.midenia.choiassociatedpress.history;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.history.db.HistoryDatabase;
import com.midenia.choiassociatedpress.history.model.HistoryArticle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The reading history that the "more" tab opens: articles read while logged in, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @After
    public void logOut() {
        UserSession.clear();
    }

    @Test
    public void showsTheArticlesReadWhileLoggedInNewestFirst() throws Exception {
        UserInfo2 user = new UserInfo2();
        user.uid = "1001";
        // Logs the user in before any record is saved, matching the logged-in case that the screen
        // shows.
        UserSession.saveUserInfo(user);
        HistoryDatabase.saveRecord(article(1, "first"));
        Thread.sleep(5);
        HistoryDatabase.saveRecord(article(2, "second"));

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.history_list);
        // Measuring and laying out by hand at 1080 by 1920 creates the row views; until then
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 holds the record saved last.
        assertEquals("second", ((TextView) top.findViewById(R.id.tv_title)).getText().toString());
    }

    private static HistoryArticle article(int id, String title) {
        HistoryArticle a = new HistoryArticle();
        a.articleId = id;
        a.title = title;
        // The score is in whole seconds, so for example 12345 ms gives 12.
        a.sortScore = System.currentTimeMillis() / 1000;
        return a;
    }
}
