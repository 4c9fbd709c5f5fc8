package com.midenia.choiassociatedpress;

/** Test helper: the app's Application without its start-up work, for the tests of single classes. */
public class BareApplication extends MyApplication {

    @Override
    public void onCreate() {
    }
}
