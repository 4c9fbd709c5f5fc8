package com.midenia.choiassociatedpress.talk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.StandInScreens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StandInServer;

/** A subject's page, opened as SubjectDetailActivity.showActivity opens it, fed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailActivityTest {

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
    public void showsTheSubjectAndItsArticles() throws Exception {
        server = StandInScreens.serve(folder.getRoot(),
                "subjects", "[{\"id\":\"31\",\"name\":\"Robotics\",\"description\":\"Arms and hands\",\"attention_num\":9,\"ctime\":1797148800}]",
                "articles", "[{\"id\":\"900\",\"article_id\":900,\"article_title\":\"Robot maker lists\",\"article_time\":1797148800,\"ctime\":1797148800,"
                        + "\"subjects\":[{\"id\":\"31\",\"name\":\"Robotics\"}]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class);
        intent.putExtra("subjectId", "31");
        Activity activity = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup().get();
        StandInScreens.settle(3000);
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Robotics"));
        assertTrue(texts.toString(), texts.contains("Robot maker lists"));
    }
}
