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

import java.util.List;

/** Stock names kept in SQLite through ActiveAndroid, configured as MyApplication does. */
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
        ActiveAndroid.dispose();
    }

    @Test
    public void savedNamesAreFoundRenamedPagedAndDeleted() {
        StockNameDao.save("SH600000", "Pufa");
        StockNameDao.save("sz000001", "Pingan");
        StockNameDao.save("hk00700", "Tencent");

        assertTrue(StockNameDao.exists("sh600000"));
        assertFalse(StockNameDao.exists("sh600001"));

        StockNameDao.updateName("sz000001", "Ping An Bank");
        List<NameInfoEntity> newestFirst = StockNameDao.getPage(2, 0);
        assertEquals(2, newestFirst.size());
        assertEquals("hk00700", newestFirst.get(0).getStockID());
        assertEquals("Ping An Bank", newestFirst.get(1).getStockName());
        assertEquals("sz000001", StockNameDao.getPage(2, 1).get(0).getStockID());

        StockNameDao.deleteByStockId("sh600000");
        assertFalse(StockNameDao.exists("SH600000"));
        assertEquals(2, StockNameDao.getAll().size());
    }
}
