package com.midenia.choiassociatedpress.common.dao;

import com.activeandroid.query.Select;
import com.midenia.choiassociatedpress.common.db.ArticleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the articles kept in the local database (ActiveAndroid table "Articles").
 */
public class ArticleDao {

    public static List<ArticleEntity> queryAll() {
        List<ArticleEntity> articles = new Select().from(ArticleEntity.class).execute();
        return articles == null ? new ArrayList<ArticleEntity>() : articles;
    }
}
