/*
 * Resolves each id back to its entry name through the running app's Resources, so a renumbered
 * resource or a stale hand-written field fails here by name.
 */
package com.midenia.choiassociatedpress;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R classes keep their numbers: each names the resource that aapt gives that id. */
@RunWith(RobolectricTestRunner.class)
public class FixedIdsTest {

    @Test
    public void handWrittenIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("skin_333333", res.getResourceEntryName(platform.social.R.color.skin_333333));
        assertEquals("app_name", res.getResourceEntryName(platform.util.R.string.app_name));
        assertEquals("camera_frame_fm", res.getResourceEntryName(com.melrelix.account.R.drawable.camera_frame_fm));
        // The last two pass bare numbers rather than fields, pinning the literal values themselves
        // and not a field that could move along with them.
        assertEquals("deep_quote_left", res.getResourceEntryName(0x7f020172));
        assertEquals("deep_quote_right", res.getResourceEntryName(2130837875));
    }
}
