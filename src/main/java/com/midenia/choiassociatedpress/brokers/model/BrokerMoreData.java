package com.midenia.choiassociatedpress.brokers.model;

/**
 * 券商-更多业务
 */

public class BrokerMoreData {
}
