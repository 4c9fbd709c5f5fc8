package com.midenia.choiassociatedpress.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.common.widget.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App links: a cailianshe:// link opens its screen with its parameters; an unknown page opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anArticleLinkOpensTheArticleBrowserOnThatArticle() {
        // The link also carries x=1. Only article_id is asserted, so the outcome for other query
        // parameters is left open.
        assertTrue(SchemeRouter.openUrl("cailianshe://articles?article_id=42&x=1", activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("article_id"));
    }

    @Test
    public void anUnknownPageOpensNothing() {
        assertFalse(SchemeRouter.openUrl("cailianshe://no_such_page?id=1", activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
