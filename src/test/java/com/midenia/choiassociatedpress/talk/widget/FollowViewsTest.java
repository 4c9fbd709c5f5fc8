package com.midenia.choiassociatedpress.talk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.midenia.choiassociatedpress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each follow button draws its own pair of icons when its state changes (FollowView calls b()). */
@RunWith(RobolectricTestRunner.class)
public class FollowViewsTest {

    @Test
    public void followStateChangesTheViewsOwnIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConcernNormalView normal = new ConcernNormalView(activity);
        normal.setFollow(true);
        assertEquals(R.drawable.followed_medium_icon_white, shadowOf(normal.getDrawable()).getCreatedFromResId());
        normal.setFollow(false);
        assertEquals(R.drawable.not_followed_normal_icon, shadowOf(normal.getDrawable()).getCreatedFromResId());

        ConcernBigView big = new ConcernBigView(activity);
        big.setOnlyDay(true);
        big.setFollow(true);
        assertEquals(R.drawable.followed_white, shadowOf(big.getDrawable()).getCreatedFromResId());
    }
}
