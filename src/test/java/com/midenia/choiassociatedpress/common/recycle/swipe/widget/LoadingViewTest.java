/*
 * Builds the load-more footer on a bare Robolectric activity, puts it into its loading state, and
 * checks that the loading line is among the texts found in the footer's view tree.
 */
package com.midenia.choiassociatedpress.common.recycle.swipe.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The spinner and its line of the swipe list's load-more footer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class LoadingViewTest {

    @Test
    public void theFooterWhileLoadingShowsItsLoadingLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultLoadMoreView footer = new DefaultLoadMoreView(activity);

        footer.showLoading();

        // StandInScreens.texts gathers the footer's texts. The whole list goes into the failure
        // message, so a miss shows what the footer actually displayed.
        List<String> shown = StandInScreens.texts(footer);
        assertTrue(shown.toString(), shown.contains("加载中..."));
    }
}
