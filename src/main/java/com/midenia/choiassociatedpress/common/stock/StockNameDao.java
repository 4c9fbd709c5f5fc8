/*
 * Stores stock IDs and names as NameInfoEntity rows through ActiveAndroid, where the stock ID sits
 * in the "aid" column. Each save creates a new row and does not check for duplicates, so callers
 * use exists first. Delete and exists try both the lowercase and the uppercase form of an ID.
 * Reads lowercase the IDs only in the returned objects, and insertAt reorders by rebuilding the
 * whole table.
 */
package com.midenia.choiassociatedpress.common.stock;

import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import java.util.ArrayList;
import java.util.List;

public class StockNameDao {

    /**
     * 保存
     */
    public static void saveCopy(NameInfoEntity copy ) {
        // Builds a new entity from only the ID and name, so the argument itself is not saved and a
        // new row is added even if the argument came from the table.
        NameInfoEntity nameInfoEntity = new NameInfoEntity();
        nameInfoEntity.setStockID(copy.getStockID());
        nameInfoEntity.setStockName(copy.getStockName());
        nameInfoEntity.save();
    }
    public static void save(String id, String name) {
        NameInfoEntity nameInfoEntity = new NameInfoEntity();
        nameInfoEntity.setStockID(id);
        nameInfoEntity.setStockName(name);
        nameInfoEntity.save();
    }
    public static void saveQuote(StockSection quote) {
        NameInfoEntity nameInfoEntity = new NameInfoEntity();
        nameInfoEntity.setStockID(quote.symbol);
        nameInfoEntity.setStockName(quote.name);
        nameInfoEntity.save();
    }
    public static void saveQuotes(ArrayList<StockSection> quotes){
        // A null or empty list does nothing.
        if (quotes != null && quotes.size() > 0) {
            for (StockSection quote : quotes) {
                NameInfoEntity nameInfoEntity = new NameInfoEntity();
                nameInfoEntity.setStockID(quote.symbol);
                nameInfoEntity.setStockName(quote.name);
                nameInfoEntity.save();
            }
        }
    }

    /**
     * 删除
     */
    public static void deleteByStockId(String directStockId) {
        // Deletes run for both case forms. For "SH600000" they remove rows stored as "sh600000" or
        // "SH600000", but not "Sh600000". A null ID throws before anything is deleted.
        new Delete().from(NameInfoEntity.class).where("aid = ?", directStockId.toLowerCase()).execute();
        new Delete().from(NameInfoEntity.class).where("aid = ?", directStockId.toUpperCase()).execute();
    }
    public static void deleteQuote(StockSection quote) {
        new Delete().from(NameInfoEntity.class).where("aid = ?", quote.symbol.toLowerCase()).execute();
        new Delete().from(NameInfoEntity.class).where("aid = ?", quote.symbol.toUpperCase()).execute();
    }
    public static void deleteEntity(NameInfoEntity infoEntity){
        if (infoEntity != null){
            new Delete().from(NameInfoEntity.class).where("aid = ?", infoEntity.getStockID().toLowerCase()).execute();
            new Delete().from(NameInfoEntity.class).where("aid = ?", infoEntity.getStockID().toUpperCase()).execute();
        }
    }

    public static void deleteAll() {
        new Delete().from(NameInfoEntity.class).execute();
    }

    /**
     * 更新
     */
    public static void updateName(String aid, String name){
        // Matches aid exactly, unlike delete and exists. Because getAll and getPage lowercase IDs,
        // an entity taken from them only updates a row stored in lowercase.
        new Update(NameInfoEntity.class).set("StockName=?", name).where("aid=?", aid).execute();
    }
    public static void updateEntity(NameInfoEntity infoEntity){
        updateName(infoEntity.getStockID(), infoEntity.getStockName());
    }


    /**
     * 查找
     */
    public static List<NameInfoEntity> getAll() {
        // The result is treated as possibly null and replaced by an empty list. The lowercasing
        // below changes only the objects in memory, not the stored rows.
        List<NameInfoEntity> nameInfoEntityList = new Select().from(NameInfoEntity.class).execute();
        nameInfoEntityList = nameInfoEntityList == null ? new ArrayList<NameInfoEntity>() : nameInfoEntityList;
        for (NameInfoEntity item : nameInfoEntityList
                ) {
            item.setStockID(item.getStockID().toLowerCase());
        }
        return nameInfoEntityList;
    }
    public static List<NameInfoEntity> getPage(int pageSize, int pageNo){
        // pageNo is zero-based and rows are newest first by Id. With pageSize 20 and pageNo 2, the
        // offset is 40, so this returns the 41st to 60th newest rows.
        List<NameInfoEntity> nameInfoEntityList = new Select().from(NameInfoEntity.class).limit(pageSize).offset(pageNo * pageSize).orderBy("Id desc").execute();
        nameInfoEntityList = nameInfoEntityList == null ? new ArrayList<NameInfoEntity>() : nameInfoEntityList;
        for (NameInfoEntity item : nameInfoEntityList
                ) {
            item.setStockID(item.getStockID().toLowerCase());
        }
        return nameInfoEntityList;
    }

    public static boolean exists(String directStockId) {
        // A null or empty ID returns false without querying.
        if (!TextUtils.isEmpty(directStockId)) {
            List<NameInfoEntity> nameInfoEntityList = new Select().from(NameInfoEntity.class).where("aid = ?", directStockId.toLowerCase()).execute();
            if (nameInfoEntityList != null && nameInfoEntityList.size()>0) {
                return true;
            } else {
                nameInfoEntityList = new Select().from(NameInfoEntity.class).where("aid = ?", directStockId.toUpperCase()).execute();
                if (nameInfoEntityList != null && nameInfoEntityList.size()>0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 插入
     */
    public static void insertAt(int index, NameInfoEntity entity){
        // Every row is read, the entity is placed at index, the table is cleared and all rows are
        // saved again in list order. An index greater than the row count throws before the clear.
        // Rows are rewritten with lowercased IDs, except the inserted entity, which keeps its own
        // case. The steps do not run in one transaction, so a failure during the re-save leaves
        // only part of the rows.
        List<NameInfoEntity> list = StockNameDao.getAll();
        list.add(index, entity);
        StockNameDao.deleteAll();
        for (NameInfoEntity entity2: list
             ) {
            // Fresh entities get new Ids that ascend in list order. As a result, getPage's Id desc
            // order returns the last list element first.
            NameInfoEntity newItem = new NameInfoEntity();
            newItem.setStockID(entity2.getStockID());
            newItem.setStockName(entity2.getStockName());
            newItem.save();
        }
    }
}
