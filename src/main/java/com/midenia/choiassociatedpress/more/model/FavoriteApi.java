package com.midenia.choiassociatedpress.more.model;

public class FavoriteApi {
}
