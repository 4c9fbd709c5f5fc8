package com.midenia.choiassociatedpress.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The stock search list: a search with an empty field looks for the default keyword, and a pull-up asks the next page, also after keys typed quickly. */
@RunWith(RobolectricTestRunner.class)
public class SearchAboutStockListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private final String hotKey = AppConstants.defaultText;

    @After
    public void tearDown() {
        SignedHttp.setDebug(false);
        AppConstants.defaultText = hotKey;
        server.stop();
    }

    @Test
    public void anEmptySearchForTheDefaultKeywordThenAPullUpAsksTheSecondPage() throws Exception {
        // the keyword people search most, as the app's config names it (a config answer sets it again)
        AppConstants.defaultText = "Moutai";
        String config = new String(Files.readAllBytes(Paths.get("stubs/server/data/config.json")), StandardCharsets.UTF_8);
        server = StandInScreens.serve(folder.getRoot(), "config", config.replace("\"hot_key\": \"chips\"", "\"hot_key\": \"Moutai\""));
        Bundle extras = new Bundle();
        extras.putString("keyword", "");
        extras.putString("type", "stock");
        Activity search = Robolectric.buildActivity(SearchAboutStockListActivity.class,
                new Intent().putExtras(extras)).setup().get();
        SignedHttp.setDebug(true); // the app logs each request it sends under "http"
        EditText input = search.findViewById(R.id.et_search);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInScreens.settle(1500);
        assertEquals("Moutai", input.getText().toString());

        ((PullToRefreshSloganListView) search.findViewById(R.id.search_about_all_listview)).setRefreshing();
        StandInScreens.settle(1500);
        // the pages the app asked for: 0 (the search), then 1 (the pull-up)
        assertEquals("[0, 1]", pagesAsked().toString());
    }

    @Test
    public void keysTypedBeforeTheAnswersComeThenAPullUpAsksTheSecondPage() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        Bundle extras = new Bundle();
        extras.putString("keyword", "");
        extras.putString("type", "stock");
        Activity search = Robolectric.buildActivity(SearchAboutStockListActivity.class,
                new Intent().putExtras(extras)).setup().get();
        SignedHttp.setDebug(true);
        EditText input = search.findViewById(R.id.et_search);
        // "s", then "sh" before the answer for "s" is in: each key searches, and only the answer for "sh" counts
        input.setText("s");
        input.setText("sh");
        StandInScreens.settle(1500);

        ((PullToRefreshSloganListView) search.findViewById(R.id.search_about_all_listview)).setRefreshing();
        StandInScreens.settle(1500);
        assertEquals("[0, 0, 1]", pagesAsked().toString());
    }

    /** The pages of the searches the app sent, as it logged them. */
    private static List<String> pagesAsked() {
        List<String> pages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("http")) {
            Uri asked = Uri.parse(item.msg);
            if (asked.getPath().endsWith("/search/get_all_list")) {
                pages.add(asked.getQueryParameter("page"));
            }
        }
        return pages;
    }
}
