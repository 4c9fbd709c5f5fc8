package com.midenia.choiassociatedpress.consult.model;

import java.io.Serializable;

/**
 * The author of an article. The detail screen only keeps a reference; no field is read.
 */
public class ArticleAuthor implements Serializable {
}
