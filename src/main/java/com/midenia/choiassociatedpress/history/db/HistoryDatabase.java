/*
 * Stores the logged-in user's read history in a SQLite table ReadHistory, with one database file
 * per user id. Every public method first calls ensureDatabase, which keeps a single static helper
 * matched to the current session: it closes the helper on logout and reopens it when the user id
 * changes. saveRecord upserts an article stamped with the current time, queryRecent pages through
 * the last thirty days newest first, and deleteExpired drops older rows.
 */
package com.midenia.choiassociatedpress.history.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.TimeFormatUtils;
import com.midenia.choiassociatedpress.history.model.HistoryArticle;

import java.util.ArrayList;

/**
 * The type History database.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    /**
     * This is the one helper shared for whoever is logged in, and it is null while logged out. Its
     * dbName is compared with the session user id to detect an account switch.
     */
    private static HistoryDatabase db;

    private SQLiteDatabase database;
    private String dbName;

    private HistoryDatabase(String name) {
        // The file is named after the user id plus ".db", at schema version 1. The writable
        // connection opens right away and is kept in database for every query.
        super(MyApplication.getApp(), name + ".db", null, 1);
        setWriteAheadLoggingEnabled(true);
        database = getWritableDatabase();
        dbName = name;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order matters here: queryRecent reads the columns by index 0 to 5, and saveRecord
        // inserts six positional values in this same order.
        sqLiteDatabase.execSQL("create table ReadHistory (id integer primary key, " +
                "type integer, " +
                "title text, " +
                "author text, " +
                "sort_score integer, " +
                "saveTime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * 每个登录用户使用自己的数据库，未登录时关闭数据库。
     */
    private static boolean ensureDatabase() {
        // Returns false when no user is logged in, after releasing any open helper; callers then
        // return without touching the database.
        boolean login = true;
        if (!UserSession.isLoggedIn()) {
            if (db != null) {
                db.close();
                db = null;
            }
            login = false;
        } else {
            String userId = UserSession.getUserId();
            if (db != null) {
                // For the same user, the existing connection is reused. For a different user, the
                // old connection is closed before a helper is opened for the new id.
                if (TextUtils.equals(userId, db.dbName))
                    return login;
                db.database.close();
            }
            db = new HistoryDatabase(userId);
        }
        return login;
    }

    /**
     * Query recent list.
     *
     * @param lastTime the last time
     * @return the list
     */
    public static ArrayList<HistoryArticle> queryRecent(long lastTime) {
        if (!ensureDatabase())
            return null;
        // A lastTime at or below 0 requests the first page. Otherwise only rows saved strictly
        // before lastTime come back, so passing the last row's saveTime gives the next 20 older
        // rows.
        String sql = lastTime <= 0 ? "select * from ReadHistory where saveTime>"+ TimeFormatUtils.getThirtyDaysAgo() +" order by saveTime desc limit 20" :
                "select * from ReadHistory where saveTime>"+ TimeFormatUtils.getThirtyDaysAgo() +" and saveTime<" + lastTime + " order by saveTime desc limit 20";
        Cursor cursor = db.database.rawQuery(sql, null);
        if (cursor != null) {
            ArrayList<HistoryArticle> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                HistoryArticle article = new HistoryArticle();
                article.articleId = cursor.getInt(0);
                article.type = cursor.getInt(1);
                article.title = cursor.getString(2);
                article.author = cursor.getString(3);
                article.sortScore = cursor.getLong(4);
                article.saveTime = cursor.getLong(5);
                list.add(article);
            }
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * Save record.
     *
     * @param article the article
     */
    public static void saveRecord(HistoryArticle article) {
        if (!ensureDatabase())
            return;
        // Since id is the primary key, replace into overwrites an earlier row with the same
        // articleId. Reading an article again therefore moves it to the top with a new saveTime.
        db.database.execSQL("replace into ReadHistory values(?,?,?,?,?,?)",
                new Object[]{article.articleId, article.type, article.title, article.author, article.sortScore,
                        System.currentTimeMillis()});
    }

    /**
     * Delete expired.
     */
    public static void deleteExpired() {
        if (!ensureDatabase())
            return;
        // This uses the same thirty-day cutoff that queryRecent filters on, so deleted rows were
        // already excluded from queries.
        db.database.execSQL( "delete from ReadHistory where saveTime<"+ TimeFormatUtils.getThirtyDaysAgo());
    }
}
