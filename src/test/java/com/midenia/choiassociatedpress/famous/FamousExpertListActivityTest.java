/*
 * Builds a one-expert list, passes it to FamousExpertListActivity.showActivity, replays the
 * started intent into the activity and checks that the expert's name and description are among the
 * screen's texts; no server is started, so the page can take the list only from the intent.
 */
package com.midenia.choiassociatedpress.famous;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.famous.album.Expert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The experts list shows the experts it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class FamousExpertListActivityTest {

    @Test
    public void listsTheExpertsItIsOpenedWith() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // showActivity takes an ArrayList, and the page must show it from the intent alone.
        ArrayList<Expert> experts = new ArrayList<>();
        Expert e = new Expert();
        e.name = "Ann Lee";
        e.descr = "Macro strategist";
        experts.add(e);
        FamousExpertListActivity.showActivity(from, experts);
        Intent started = shadowOf(from).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(FamousExpertListActivity.class, started).setup().get();
        // A 200 ms settle lets the list bind its rows before the texts are read.
        StandInScreens.settle(200);
        List<String> texts = StandInScreens.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Ann Lee"));
        assertTrue(texts.toString(), texts.contains("Macro strategist"));
    }
}
