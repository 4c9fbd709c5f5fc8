package com.midenia.choiassociatedpress;

/**
 * Test helper (not a test): the app's Application without its start-up work, for the tests of
 * single classes. Robolectric creates the manifest's receivers with the Application, and the push
 * receivers read {@link MyApplication#getApp()} when they are created.
 */
public class BareApplication extends MyApplication {

    @Override
    public void onCreate() {
    }
}
