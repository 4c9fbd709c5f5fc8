/*
 * Ticks ScrollTextView on Robolectric's main-looper clock. Four lines scroll for three ticks. The
 * ticker is then stopped, given two new lines and restarted, and one more tick must show the
 * second new line. This shows the position restarts at the new list's first line instead of
 * carrying over from the old list.
 */
package com.midenia.choiassociatedpress.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableString;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The quote page's new-stock ticker: a line every 3 s; new lines from a refresh tick on from their first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class ScrollTextViewTest {

    @Test
    public void fewerLinesAfterARefreshTickOnFromTheirFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollTextView ticker = new ScrollTextView(activity);
        ticker.setList(lines("A", "B", "C", "D"));
        ticker.startScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9100)); // three ticks: C gives way to D

        ticker.stopScroll();
        ticker.setList(lines("E", "F"));
        ticker.startScroll();
        // 3100 ms covers one 3-second tick plus a margin. Starting from E, one tick lands on F,
        // while a position carried past the two lines would not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("F", ((TextView) ticker.findViewById(R.id.tv_banner1)).getText().toString());
    }

    /**
     * Wraps plain strings in SpannableString, the element type that setList takes.
     */
    private static List<SpannableString> lines(String... texts) {
        List<SpannableString> lines = new ArrayList<>();
        for (String text : texts) {
            lines.add(new SpannableString(text));
        }
        return lines;
    }
}
