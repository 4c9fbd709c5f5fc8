package com.midenia.choiassociatedpress;

/**
 * The article page address, filled by CommonUtils.formatApiUrl with: base url, article id, font
 * size type, token, theme, app identifier and ad address.
 */
public class ArticleUrlFormats {
    public static final String webUrlFormat = "%s%d?fontsize=%d&token=%s&theme=%s&app=%s&address=%s";
}
