package cn.com.solrinix.kaihu.webview;

/**
 * Told when the opening page asks to close itself.
 */
public interface PageCloseListener {
    void onClose();
}
