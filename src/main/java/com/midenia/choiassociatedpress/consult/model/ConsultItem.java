package com.midenia.choiassociatedpress.consult.model;

/**
 * An article or telegraph as the older lists and the telegraph detail carry it: the article
 * (ArticleDetail, same JSON, with its tags, sub-titles and ad).
 */
public class ConsultItem extends ArticleDetail {

    /**
     * Declared here too: the older telegraph list sorts and splits its items by "time" through
     * SectionBuilder, which reads only getters declared on the item's own class.
     */
    @Override
    public String getTime() {
        return super.getTime();
    }
}
