package com.midenia.choiassociatedpress.rolling;

import com.midenia.choiassociatedpress.common.section.SectionBuilder;

import platform.util.DateFormatter;

/**
 * The older telegraph list's sections are days: a telegraph's time ("yyyy-MM-dd HH:mm") becomes
 * its day.
 */
class ArticlePreHandler implements SectionBuilder.SectionValueHandler {

    ArticlePreHandler(RollingMainFragment fragment) {
    }

    @Override
    public String handleSectionValue(String value) {
        return DateFormatter.convert(value, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
    }
}
