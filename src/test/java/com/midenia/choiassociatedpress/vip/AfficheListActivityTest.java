package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.common.action.impl.AfficheListAction;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** The affiche list, opened by its scheme action, fed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfficheListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listsTheAffichesOfItsType() throws Exception {
        server = StandInScreens.serve(folder.getRoot(), "articles",
                "[{\"id\":\"801\",\"title\":\"Notice one\",\"content\":\"Dividend\",\"type\":\"7\",\"ctime\":1797148800},"
                        + "{\"id\":\"802\",\"title\":\"Other type\",\"type\":\"8\",\"ctime\":1797148800}]");
        Map<String, String> query = new HashMap<>();
        query.put("type", "7");
        query.put("title", "Notices");
        new AfficheListAction().execute(RuntimeEnvironment.getApplication(), "", "", query, new android.os.Bundle());
        Activity activity = Robolectric.buildActivity(AfficheListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        StandInScreens.settle(3000);
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Notice one"));
        assertTrue(texts.toString(), !texts.contains("Other type"));
    }
}
