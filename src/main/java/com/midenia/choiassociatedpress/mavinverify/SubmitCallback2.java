package com.midenia.choiassociatedpress.mavinverify;

public class SubmitCallback2 {
}
