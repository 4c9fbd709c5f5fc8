/*
 * Receives a share result as an int type and a string key.
 */
package platform.social;

public interface ShareCallback {
    int STATE_NONE = 0;
    int STATE_ONE = 1;
    int STATE_TWO = 2;

    void onResult(int type, String key);
}
