/*
 * Checks StockNameDao against a real ActiveAndroid database. Each test initializes ActiveAndroid
 * with the two model classes and disposes it afterwards. The test saves two names whose ids differ
 * in case and expects lookup and deletion to ignore case.
 */
package com.midenia.choiassociatedpress.common.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.common.db.ArticleEntity;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Stock names kept in SQLite through ActiveAndroid, configured as MyApplication does, found in either case. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class StockNameDaoTest {

    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClass(NameInfoEntity.class)
                .addModelClass(ArticleEntity.class)
                .create());
    }

    @After
    public void closeDatabase() {
        // Paired with initialize in openDatabase, so each test sets up and tears down its own
        // database.
        ActiveAndroid.dispose();
    }

    @Test
    public void savedNamesAreFoundAndDeletedInEitherCase() {
        StockNameDao.save("SH600000", "Pufa");
        StockNameDao.save("sz000001", "Pingan");

        assertTrue(StockNameDao.exists("sh600000"));
        assertFalse(StockNameDao.exists("sh600001"));

        StockNameDao.deleteByStockId("sh600000");
        assertFalse(StockNameDao.exists("SH600000"));
        // Only sz000001 remains, so deleting with a lower-case id removed the upper-case SH600000
        // row and nothing else.
        assertEquals(1, StockNameDao.getAll().size());
    }
}
