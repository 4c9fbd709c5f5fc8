/*
 * Opens MarketVaneActivity under Robolectric, with an index extra choosing which list it shows,
 * against a QuoteServer rule that serves files from the given data folder. One test waits for a
 * stock name and checks the values shown with it. The other waits the same way, taps the share
 * area, and follows the started intent into ScreenShotShareActivity. It checks that the screenshot
 * path decodes to a non-empty picture and that the share sheet shows an image.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import platform.social.activity.ScreenShotShareActivity;

/** The limit lists' page, opened from the tape on a list: that list's stocks. */
@RunWith(RobolectricTestRunner.class)
public class MarketVaneActivityTest {

    /**
     * As a JUnit rule, the server runs around each test and reads from the data folder given.
     */
    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    @Test
    public void showsTheStocksOfTheChosenList() throws Exception {
        // Index 4 is the fifth list, the one whose rows the next lines expect.
        Activity activity = open(4);
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "LONGi Green");
        // today's limit-downs (the fifth list): the stock, its fall and the reason
        QuoteServer.assertShown(shown, "-10.00%", "Solar prices fall");
    }

    @Test
    public void shareOpensTheSheetWithThePictureOfTheList() throws Exception {
        Activity activity = open(4);
        QuoteServer.waitFor(activity.getWindow().getDecorView(), "LONGi Green");
        // Both calls are made before the tap; the test expects the share tap to start an activity
        // once these hold.
        StandInScreens.appOnTop(RuntimeEnvironment.getApplication(), true);
        StandIn.pastClickGuard();

        activity.findViewById(com.midenia.choiassociatedpress.R.id.common_withshare_right_layout).performClick();
        // The wait ends as soon as any started activity is queued on the shadow.
        StandIn.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenShotShareActivity.class.getName(), started.getComponent().getClassName());
        // decodeFile returns null for a missing or unreadable file, so a missing screenshot fails
        // on the next line with NullPointerException.
        Bitmap picture = BitmapFactory.decodeFile(started.getStringExtra("share_screen_shot_path"));
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        Activity sheet = Robolectric.buildActivity(ScreenShotShareActivity.class, started).setup().get();
        assertNotNull(((ImageView) sheet.findViewById(platform.social.R.id.iv_show_pic)).getDrawable());
    }

    /**
     * An explicit Intent names the class, and the list index travels in the market_fragment_index
     * extra.
     */
    private static Activity open(int list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketVaneActivity.class);
        intent.putExtra("market_fragment_index", list);
        return Robolectric.buildActivity(MarketVaneActivity.class, intent).setup().get();
    }
}
