package com.midenia.choiassociatedpress.quotation.bean;

/**
 * 自选界面从首页的展示
 * 主要用于占位置的组件
 */
public class PlaceholderBean {
}
