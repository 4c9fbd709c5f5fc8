/*
 * Builds a themed TextView from an attribute set whose textColor names a colour resource, then
 * overrides the colour by hand. It switches to night mode and calls applyTheme. The test passes
 * only if applyTheme reads the colour from the resource again instead of keeping the hand-set red.
 */
package platform.multitheme.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;

import com.midenia.choiassociatedpress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.multitheme.config.ThemeConfig;

/** A themed text view takes its text colour from its colour resource again when the theme is re-applied. */
@RunWith(RobolectricTestRunner.class)
public class TextViewTest {

    @Test
    public void applyThemeAfterANightModeChangeReappliesTheTextColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@color/skin_night").build();
        TextView view = new TextView(activity, attrs);
        int themed = activity.getResources().getColor(R.color.skin_night);
        assertEquals(themed, view.getCurrentTextColor());

        // Red makes the last assertion fail unless applyTheme sets the colour anew.
        view.setTextColor(Color.RED);
        ThemeConfig.setNightMode(true);
        // Both the theme config and Robolectric's resource qualifiers are put into night mode, so
        // resources resolve as they would at night.
        RuntimeEnvironment.setQualifiers("+night");
        view.applyTheme();

        // The colour is compared with the value read before the switch.
        assertEquals(themed, view.getCurrentTextColor());
    }
}
