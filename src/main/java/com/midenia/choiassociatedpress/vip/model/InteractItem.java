package com.midenia.choiassociatedpress.vip.model;

/**
 * One question put to a listed company on the interactive platform, with the company's reply.
 * question and reply may hold HTML; time is in seconds.
 */
public class InteractItem {
    public String stockId = "";
    public String stockName = "";
    public String question = "";
    public String reply = "";
    public long time;
}
