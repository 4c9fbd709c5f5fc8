package platform.multitheme;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.PlateListActivity;
import com.midenia.choiassociatedpress.more.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StandInServer;

/** Switching the skin on the settings screen re-applies the themed background of a shown screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAwareTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The port is fixed at 443 rather than picked free, so stopServer must have run before the
        // next test starts a server.
        server = StandInServer.start(new File("stubs/server/data"), 443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void skinSwitchReachesThemedWidgets() {
        PlateListActivity plates = Robolectric.buildActivity(PlateListActivity.class, new Intent()).setup().get();
        // The themed background sits on the list's parent, not on the list itself.
        View themed = (View) plates.findViewById(R.id.plate_list).getParent();
        Drawable before = themed.getBackground();
        // defaultSkin is a static flag, so its value is read before the click to check that the
        // click flipped it.
        boolean skin = ThemeSettings.defaultSkin;

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        StandIn.pastClickGuard();
        settings.findViewById(R.id.change_skin).performClick();

        assertNotEquals(skin, ThemeSettings.defaultSkin);
        // assertNotSame compares identity, so any new Drawable object passes, even one that draws
        // the same.
        assertNotSame(before, themed.getBackground());
    }
}
