package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A user's comment list: the header under the name shows no "null", and a comment row opens the telegraph it is on. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCommentRowOpensItsTelegraph() throws Exception {
        StandInServer server = StandInScreens.serve(folder.getRoot(), "comments", "[{\"id\": 1, \"article_id\": \"1001\", "
                + "\"uid\": \"1001\", \"username\": \"Reader One\", \"content\": \"As expected\", \"ctime\": 1797235300}]");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("uid", "1001");
            CommentListActivity page = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
            StandInScreens.settle(1500);
            assertFalse(((TextView) page.findViewById(R.id.tv_userhome_info)).getText().toString().contains("null"));

            ListView list = ((PullToRefreshSloganListView) page.findViewById(R.id.lv_usehome)).getRefreshableView();
            int row = list.getHeaderViewsCount();
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));

            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1001", next.getStringExtra("article_id"));
        } finally {
            server.stop();
        }
    }
}
