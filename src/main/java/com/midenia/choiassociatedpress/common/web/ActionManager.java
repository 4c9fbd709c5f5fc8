/*
 * Process-wide registry of WebAction URL interceptors. It keeps them in the order they were added,
 * so WebView clients can walk the list and stop at the first action that accepts a URL.
 */
package com.midenia.choiassociatedpress.common.web;

import com.midenia.choiassociatedpress.common.web.action.WebAction;

import java.util.ArrayList;
import java.util.List;

public class ActionManager {
    private final String TAG = "ActionManager";

    private List<WebAction> actions;

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static ActionManager INSTANCE = new ActionManager();
    }

    private ActionManager() {
        actions = new ArrayList<>();
    }

    public static synchronized ActionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addAction(WebAction action){
        actions.add(action);
    }

    /**
     * 网页拦截器
     */
    public List<WebAction> getActions(){
        // Returns the stored list itself, so later addAction calls show up in any list already
        // handed out.
        return actions;
    }
}
