/*
 * Checks the user centre screen under Robolectric in two states. Logged in, it waits for the
 * activity to write a catalog file into its files directory, then checks the profile line and the
 * parsed content of that file. Logged out, it feeds an OK photo-picker result with an empty list
 * and checks that the header keeps its logged-out text. setUp and tearDown both clear UserSession,
 * so each test starts without a session and leaves none behind.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;
import com.midenia.choiassociatedpress.photo.platform.photo.PhotoConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import server.StandInServer;

/** The user centre shows the user's company and title, and keeps the verification catalog from the config. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    @Test
    public void showsTheProfileAndKeepsTheVerificationCatalog() {
        // The login happens inside this test rather than in setUp, because the second test needs
        // the logged-out state.
        StandIn.login(server, "13800000001");
        UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The file name is joined to the returned directory path with no separator added between
        // them.
        final File catalog = new File(FileUtils2.getFilesDirPath(centre) + "FiscalUnionVerifyLnitialData.json");
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // A missing file has length 0. Requiring more than 2 bytes also rules out an empty
                // JSON body such as {} or [].
                return catalog.length() > 2;
            }
        });
        // The company and the title are joined by two spaces.
        assertEquals("Harbor Research  Analyst",
                ((TextView) centre.findViewById(R.id.tv_moremain_info)).getText().toString());
        VerifyInfo kept = JsonUtils.parseObject(FileUtils2.readFile(catalog.getPath()), VerifyInfo.class);
        assertEquals("1", kept.codeSign);
        assertEquals("研究员", kept.identities.get(0).sons.get(1).identityName);
    }

    @Test
    public void aPickerAnswerWithNoPhotoChangesNothing() {
        UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // An OK result whose photo list is empty; the header text must stay as it was before.
        Intent answer = new Intent().putStringArrayListExtra("bundle_photos", new ArrayList<String>());
        centre.onActivityResult(PhotoConstants.REQUEST_PICK, Activity.RESULT_OK, answer);
        assertEquals("登录／注册", ((TextView) centre.findViewById(R.id.moremain_textview_username)).getText().toString());
    }
}
