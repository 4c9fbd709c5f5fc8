/*
 * Round-trips values through CacheManager. A list stored under a key reads back equal. Storing a
 * plain Object under the same key then leaves nothing readable there, and a key never written
 * reads as null.
 */
package com.midenia.choiassociatedpress.common.util;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The telegraph list's offline cache: a list comes back as stored; a value that can't be stored clears the key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class CacheManagerTest {

    @Test
    public void storedListsComeBackAndAnUnstorableValueClearsTheKey() {
        CacheManager cache = CacheManager.get(RuntimeEnvironment.getApplication());
        cache.put("roll_list", new ArrayList<>(Arrays.asList("first", "second")));
        assertEquals(Arrays.asList("first", "second"), cache.getAsObject("roll_list"));

        // Object is not Serializable. The null read after this put shows the earlier list under
        // the key is gone too, not kept.
        cache.put("roll_list", new Object());
        assertNull(cache.getAsObject("roll_list"));
        assertNull(cache.getAsObject("never_stored"));
    }
}
