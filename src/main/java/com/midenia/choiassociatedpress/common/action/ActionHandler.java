/*
 * Contract every link handler implements: execute gets the context, the raw link, its parameters
 * and an extras bundle, and returns a boolean.
 */
package com.midenia.choiassociatedpress.common.action;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 一级界面跳转接口
 */
public interface ActionHandler {
    boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle);
}
