/*
 * Keeps the local table of followed stock codes and names in step with the server, doing most work
 * on new background threads. refreshOptionalStocks fetches the server's code list, fetchStockNames
 * looks up a name for each code and drops codes with no quote, and insertStocks rewrites the local
 * table and then posts StockSyncFinishedEvent. The local queries never call their callback
 * directly; they post an EventBus event carrying it, so a subscriber must deliver the result.
 * updateOptionalStock edits the table on the calling thread and then uploads the whole local list
 * to the server.
 */
package com.midenia.choiassociatedpress.quotation;

import android.support.annotation.NonNull;
import android.util.Log;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.quotation.bean.BarDataResponse;
import com.midenia.choiassociatedpress.quotation.bean.StockCodeList;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;
import com.midenia.choiassociatedpress.quotation.event.StockEntitiesEvent;
import com.midenia.choiassociatedpress.quotation.event.StockIdsEvent;
import com.midenia.choiassociatedpress.quotation.event.StockSyncFinishedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StockSyncUtil {
    private final static String TAG = "SyncOptionalStockUtil";

    /**
     * Replaces every stored row with the given entities on a new thread and returns before any
     * write happens; unlike insertStocks, it posts no event when done.
     */
    public static void saveStocks(final List<NameInfoEntity> entities) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deleting first makes the table end up holding only the given list, in its order,
                // rather than merging with old rows.
                StockNameDao.deleteAll();
                for (NameInfoEntity entity : entities) {
                    StockNameDao.save(entity.getStockID(), entity.getStockName());
                }
            }
        }).start();

    }

    /**
     * Collects the codes of the given entities and sends them to the server through
     * updateOptional; nothing is fetched back or stored locally, and both callbacks add no
     * handling of their own.
     */
    public static void fetchQuotesForStocks(final List<NameInfoEntity> entities) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> stockIds = new ArrayList<>();
                for (NameInfoEntity entity : entities) {
                    stockIds.add(entity.getStockID());
                }
                // When no user is logged in, the collected codes are simply dropped and no request
                // is made.
                if (UserSession.isLoggedIn()) {
                    QuotationApi.updateOptional(stockIds, new ActionCallback() {
                        @Override
                        protected void onFailure(ResultPayload json) {
                            super.onFailure(json);
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }

            }
        }).start();


    }

    /**
     * Does the same upload as fetchQuotesForStocks, but reads the codes from StockNameDao and
     * makes no login check.
     */
    public static void fetchQuotesForLocalStocks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NameInfoEntity> list = StockNameDao.getAll();
                List<String> stockIds = new ArrayList<>();
                for (NameInfoEntity entity : list) {
                    stockIds.add(entity.getStockID());
                }
                QuotationApi.updateOptional(stockIds, new ActionCallback() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    protected void onFailure(ResultPayload resultPayload) {
                        super.onFailure(resultPayload);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the stored codes on a worker thread and wraps them with the callback in a
     * StockIdsEvent; onResult is only reached if a subscriber to that event calls it.
     */
    public static void queryLocalStockIds(final StockIdsCallback callback) {
        Log.d(TAG, " 本地 -- 查询自选股");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NameInfoEntity> list = StockNameDao.getAll();
                final List<String> stockIds = new ArrayList<>();
                for (NameInfoEntity entity : list) {
                    stockIds.add(entity.getStockID());
                }
                EventBus.getDefault().post(new StockIdsEvent(callback, stockIds));
            }
        }).start();


    }

    /**
     * Reads all stored entities on a worker thread and posts them with the callback as a
     * StockEntitiesEvent for a subscriber to deliver.
     */
    public static void queryLocalStockEntities(final StockEntitiesCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NameInfoEntity> list = StockNameDao.getAll();
                EventBus.getDefault().post(new StockEntitiesEvent(callback, list));
            }
        }).start();
    }

    /**
     * Updates each entity's row in place on a worker thread, without deleting or adding the rest
     * of the table.
     */
    public static void updateStockNames(final List<NameInfoEntity> entities) {
        Log.d(TAG, " 本地 -- 更新股票名称");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (NameInfoEntity entity : entities) {
                    StockNameDao.updateEntity(entity);
                }
            }
        }).start();
    }

    /**
     * Only the success path does further work here: the server's code list goes on to
     * fetchStockNames.
     */
    public static void refreshOptionalStocks() {
        QuotationApi.getOptionalList(new ResultCallback2<StockCodeList>() {
            @Override
            public void onSuccess(@NonNull StockCodeList data) {
                fetchStockNames(data.data);
            }
        });
    }

    /**
     * Keeps the server's order, and removes from the caller's stockIds list every code that has no
     * entry in response.bar.data. For example, ids [A, B, C] with data for A and C leave stockIds
     * as [A, C] and store A and C with their names. If response.bar is null, insertList stays
     * empty and insertStocks wipes the local table.
     */
    public static void fetchStockNames(final List<String> stockIds) {
        QuotationApi.getHomepageOptional(stockIds, new ResultCallback2<BarDataResponse>() {
            @Override
            public void onSuccess(@NonNull BarDataResponse response) {
                List<NameInfoEntity> insertList = new ArrayList<>();
                if (response.bar != null) {
                    HashMap<String, StockQuoteBrief> nameMap = response.bar.data;
                    Iterator<String> iterator = stockIds.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        StockQuoteBrief quote = nameMap.get(key);
                        if (quote == null) {
                            // Removing through the iterator changes the list that was passed in,
                            // so that list must support removal.
                            iterator.remove();
                            continue;
                        }
                        NameInfoEntity entity = new NameInfoEntity();
                        entity.setStockID(key);
                        if (nameMap.get(key) != null) {
                            entity.setStockName(nameMap.get(key).name);
                        }
                        insertList.add(entity);
                    }
                }

                insertStocks(insertList);
            }

        });
    }

    /**
     * Rewrites the whole table on a worker thread and posts StockSyncFinishedEvent(true) only
     * after the last save, so subscribers see the finished table.
     */
    public static void insertStocks(final List<NameInfoEntity> stockList) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                StockNameDao.deleteAll();
                for (NameInfoEntity entity : stockList) {
                    StockNameDao.save(entity.getStockID(), entity.getStockName());
                }
                Log.d("AAAA", "insertStock 插入结束");
                EventBus.getDefault().post(new StockSyncFinishedEvent(true));
            }
        }).start();
    }

    /**
     * The DAO call runs on the caller's thread. An add goes to index 0, the top of the list, and a
     * removal matches by stock id alone. Because the edit finishes before
     * fetchQuotesForLocalStocks starts its thread, the upload reads the list that already includes
     * the change.
     */
    public static void updateOptionalStock(boolean add, String stockName, String stockId) {
        NameInfoEntity entity = new NameInfoEntity();
        entity.setStockName(stockName);
        entity.setStockID(stockId);
        if (add) {
            StockNameDao.insertAt(0, entity);
        } else {
            StockNameDao.deleteByStockId(stockId);
        }
        fetchQuotesForLocalStocks();
    }

    /**
     * Gets stored codes through a StockIdsEvent posted by queryLocalStockIds.
     */
    public interface StockIdsCallback {
        void onResult(List<String> stockIds);
    }

    /**
     * Gets stored entities through a StockEntitiesEvent posted by queryLocalStockEntities.
     */
    public interface StockEntitiesCallback {
        void onResult(List<NameInfoEntity> stocks);
    }

}
