/*
 * Starts SearchAboutListActivity in the plate mode its extras select (type "plateV1", fromSift
 * true), against a server served from a temporary folder. It types "Semi", fires the IME search
 * action and waits 1.5 seconds. The list must then hold exactly one result after its header views,
 * and clicking that row must set result code 2 with the plate's name and code as extras.
 */
package com.midenia.choiassociatedpress.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** The sift screen's plate search: the plates found by name, and the one picked handed back with its code. */
@RunWith(RobolectricTestRunner.class)
public class SearchAboutListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        // server is assigned inside the test, so this fails if serve threw before the assignment.
        server.stop();
    }

    @Test
    public void listsThePlatesFoundAndHandsBackThePickedOne() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        Bundle extras = new Bundle();
        extras.putString("keyword", "");
        extras.putString("type", "plateV1");
        extras.putBoolean("fromSift", true);
        Activity search = Robolectric.buildActivity(SearchAboutListActivity.class,
                new Intent().putExtras(extras)).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("Semi");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInScreens.settle(1500);

        ListView list = ((PullToRefreshSloganListView) search.findViewById(R.id.search_about_all_listview)).getRefreshableView();
        // The adapter count includes the header views, so headers + 1 means exactly one plate was
        // found.
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        // getView builds the row straight from the adapter at the first position after the
        // headers, so no layout pass is needed before clicking it.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        ShadowActivity shadow = shadowOf(search);
        assertEquals(2, shadow.getResultCode());
        assertEquals("Semiconductors", shadow.getResultIntent().getStringExtra("name"));
        assertEquals("80002", shadow.getResultIntent().getStringExtra("code"));
    }
}
