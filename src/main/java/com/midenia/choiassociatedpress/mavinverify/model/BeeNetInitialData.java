package com.midenia.choiassociatedpress.mavinverify.model;

public class BeeNetInitialData {
}
