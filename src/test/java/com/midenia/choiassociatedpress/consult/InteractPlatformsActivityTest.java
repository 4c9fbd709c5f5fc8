/*
 * Drives InteractPlatformsActivity as ActivityNavigator opens it for a logged-in user. open()
 * starts a server over a temporary folder with a chosen keywords table, logs in, builds the
 * platform from the navigator's intent and lets the loads settle. The tests then find a tab's
 * fragment by class, unwrap its pull-to-refresh ListView and check the latest and followed
 * answers. They also use the keyword panel to follow and unfollow a stock, checking both the label
 * and the server's keywords rows.
 */
package com.midenia.choiassociatedpress.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.consult.fragment.AddKeyWordsFragment;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.vip.fragment.InteractHeadListFragment;
import com.midenia.choiassociatedpress.vip.fragment.InteractListViewFragment;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The investor Q&A platform: its latest and followed tabs' answers, its keyword panel. */
@RunWith(RobolectricTestRunner.class)
public class InteractPlatformsActivityTest {

    /**
     * Gives each test its own empty folder as the server's root, so keyword changes made by one
     * test do not reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Assigned inside open(), so every test must call open() before tearDown stops it.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        UserSession.clear();
        server.stop();
    }

    @Test
    public void theLatestTabListsEveryAnswerNewestFirst() throws Exception {
        // An empty keyword list is enough for the latest tab, which does not filter by keywords.
        ListView list = list(fragment(open("[]"), InteractListViewFragment.class));
        ListAdapter rows = list.getAdapter();
        // The adapter counts header and footer views as rows, so the answers sit at positions h to
        // h+2.
        int h = list.getHeaderViewsCount();
        assertEquals(h + 3 + list.getFooterViewsCount(), rows.getCount());
        // The newest answer is at the first data position, h.
        assertEquals("Will the bank raise its dividend payout next year?", ((SubscribedArticle) rows.getItem(h)).brief);
        assertEquals("Kweichow Moutai", ((SubscribedArticle) rows.getItem(h + 2)).title);
    }

    @Test
    public void theFollowedTabShowsTheAnswersNamingTheUsersKeywords() throws Exception {
        FragmentActivity platform = open("[{\"id\":1,\"uid\":\"1001\",\"keyword\":\"Ping An\"}]");
        Fragment followed = fragment(platform, InteractHeadListFragment.class);
        // loaded: the loading view is hidden, not the page
        assertEquals(View.VISIBLE, followed.getView().getVisibility());
        // the tabs leave the pager the screen below them
        assertTrue(platform.findViewById(R.id.magic_indicator).getHeight() > 0);
        // The pager must take most of the window. A zero-height or half-height pager would mean
        // the tab strip's layout swallowed it.
        assertTrue(platform.findViewById(R.id.vp_scroll).getHeight() > platform.getWindow().getDecorView().getHeight() / 2);
        ListView list = list(followed);
        ListAdapter rows = list.getAdapter();
        // the pull header, the keyword header, Ping An Bank's two answers, the footer
        int h = list.getHeaderViewsCount();
        // Only answers naming "Ping An" remain, here two, plus the one footer, so the count is h +
        // 3.
        assertEquals(h + 3, rows.getCount());
        SubscribedArticle newest = (SubscribedArticle) rows.getItem(h);
        // The answer keeps the column type 20020 and the stock id of the company that answered.
        assertEquals(20020, newest.type);
        assertEquals("sz000001", newest.stockId);
        // A null convertView makes the adapter inflate and bind a fresh row, independent of what
        // the list laid out.
        View shown = rows.getView(h, null, list);
        TextView title = (TextView) shown.findViewById(R.id.interact_item_title);
        assertTrue(title.getText().toString().contains("Will the bank raise its dividend payout next year?"));
        // readable in the white skin, where the app starts
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), Color.WHITE) >= 4.5);
        // the company's name, which opens its stock, before its answer
        TextView answer = (TextView) shown.findViewById(R.id.interact_item_content);
        assertEquals("Ping An Bank 回复：The payout is set by the board each year in line with earnings.",
                answer.getText().toString());
        ((Spanned) answer.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(shown);
        assertEquals(StockDetailActivity.class.getName(),
                shadowOf(platform).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theKeywordPanelFollowsAWatchedStockAndUnfollowsIt() throws Exception {
        // The keyword panel is checked for the user with no keywords, so nothing starts out
        // followed.
        View panel = fragment(open("[]"), AddKeyWordsFragment.class).getView();
        ViewGroup offered = (ViewGroup) panel.findViewById(R.id.addfollow_flexbox2);
        assertEquals(1, offered.getChildCount()); // the watch list's one stock

        offered.getChildAt(0).performClick();
        // Follow requests go through the server, so the main looper is given time to deliver the
        // answer before the label is read.
        StandInScreens.settle(1500);
        assertEquals("已关注(1)", ((TextView) panel.findViewById(R.id.tv_focused)).getText().toString());
        // The logged-in phone number maps to uid 1001, the same uid the second test's keyword row
        // uses.
        assertEquals("Kweichow Moutai", server.store.where("keywords", "uid", "1001").get(0).getString("keyword"));

        ((ViewGroup) panel.findViewById(R.id.addfollow_flexbox1)).getChildAt(0).performClick();
        StandInScreens.settle(1500);
        assertEquals("已关注(0)", ((TextView) panel.findViewById(R.id.tv_focused)).getText().toString());
        assertTrue(server.store.where("keywords", "uid", "1001").isEmpty());
    }

    /** The platform as column 20020's link opens it, for the logged-in user with these keywords. */
    private FragmentActivity open(String keywords) throws Exception {
        // Seeds the server's "keywords" table with the given JSON array for this test's folder.
        server = StandInScreens.serve(folder.getRoot(), "keywords", keywords);
        StandIn.login(server, "13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The bare Activity only serves as the starting point. Its shadow records the intent the
        // navigator fires, with status "0" and the page title.
        ActivityNavigator.openInteractPlatformsWithStatus(from, "0", "Investor Q&A");
        // Building the platform from that recorded intent means the navigator's extras are what
        // the screen actually receives.
        FragmentActivity platform = (FragmentActivity) Robolectric.buildActivity(InteractPlatformsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets both tabs' first loads and the keyword panel's requests finish before any test
        // reads them.
        StandInScreens.settle(2000);
        return platform;
    }

    private static ListView list(Fragment page) {
        // The tab's lv_scroll is a pull-to-refresh wrapper, and getRefreshableView returns the
        // ListView inside it.
        return (ListView) ((PullToRefreshBase<?>) page.getView().findViewById(R.id.lv_scroll)).getRefreshableView();
    }

    private static Fragment fragment(FragmentActivity activity, Class<?> type) {
        // Returns the first fragment of that class that the activity's support manager holds, so
        // the tabs' order does not matter.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
