/*
 * Before each test, a blank activity calls ShareUtils.shareAll with a title, url, text and link,
 * and the activity intent that call starts is built into a real SocialShareActivity. The tests
 * then check which buttons the sheet shows and what each one does. Copy puts the url on the
 * clipboard and reports COPY_URL through the listener. The QQ and WeChat buttons show a
 * not-installed toast, and QQ also finishes the sheet.
 */
package platform.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.midenia.choiassociatedpress.common.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.social.R;

/** The share sheet as a page opens it (ShareUtils), whose buttons hand the page to each channel. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareActivityTest {

    /**
     * Passed in as the image url; the copy test expects exactly this string on the clipboard.
     */
    private static final String URL = "https://news.example/a/1";
    /**
     * Collects one "code platform" string per report from the share listener.
     */
    private final List<String> results = new ArrayList<>();
    private SocialShareActivity sheet;

    @Before
    public void openSheet() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtils.getInstance().init(page);
        // The callers hand the page's url in as the image url (ConsultViewHolder, SettingsActivity).
        ShareUtils.getInstance().shareAll(page, ShareUtils.getInstance().createParams()
                .setTitle("Title").setImageUrl(URL).setText("Text").setLink("Brief")
                .setShareListener((code, platform) -> results.add(code + " " + platform)));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SocialShareActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent gives the sheet the extras that shareAll put there.
        sheet = Robolectric.buildActivity(SocialShareActivity.class, started).setup().get();
    }

    @Test
    public void aPageWithALinkOffersCopyInsteadOfSave() {
        assertEquals(View.GONE, sheet.findViewById(R.id.social_share_save).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.social_share_copy).getVisibility());
    }

    @Test
    public void copyLinkPutsUrlOnClipboardAndReportsIt() {
        sheet.findViewById(R.id.social_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the url given as the image url, not the "Brief" link text.
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[0 COPY_URL]", results.toString());
    }

    @Test
    public void qqReportsNotInstalled() {
        sheet.findViewById(R.id.social_share_qq).performClick();
        assertEquals("你还没有安装QQ", ShadowToast.getTextOfLatestToast());
        // A missing QQ app also closes the sheet, while the WeChat test checks only the toast.
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void weChatReportsNotInstalled() {
        sheet.findViewById(R.id.social_share_weixin).performClick();
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
