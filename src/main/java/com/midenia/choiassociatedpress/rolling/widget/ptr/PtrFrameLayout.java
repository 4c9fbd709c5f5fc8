/*
 * Wraps the ultra-ptr frame so app code can register its own PtrUiHandler and PtrRefreshHandler
 * types. Each handler is adapted into the library interface by an anonymous bridge that forwards
 * every call, passing this subclass as the frame. UI bridges are kept in a map keyed by the app
 * handler so the same handler can later be removed. The refresh handler is wrapped afresh on each
 * call and is not stored.
 */
package com.midenia.choiassociatedpress.rolling.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's pull-to-refresh frame: ultra-ptr's frame that also takes the app's own handler types
 * (PtrUiHandler for the header, PtrRefreshHandler for the refresh decision and action).
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    /**
     * Maps each registered app handler to the library bridge made for it; removal needs this
     * because the library must be given the exact bridge object it holds.
     */
    private final Map<PtrUiHandler, PtrUIHandler> uiHandlers = new HashMap<>();

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addPtrUIHandler(final PtrUiHandler handler) {
        // Null and repeated registrations are ignored, so adding the same handler twice still
        // yields one bridge and one set of calls.
        if (handler == null || uiHandlers.containsKey(handler)) {
            return;
        }
        PtrUIHandler bridge = new PtrUIHandler() {
            @Override
            public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // Passes this subclass rather than the frame argument, so app handlers receive the
                // app's PtrFrameLayout type.
                handler.onUIReset(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshPrepare(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshBegin(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshComplete(PtrFrameLayout.this);
            }

            @Override
            public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                handler.onUIPositionChange(PtrFrameLayout.this, isUnderTouch, status, indicator);
            }
        };
        uiHandlers.put(handler, bridge);
        // This resolves to the superclass overload that takes PtrUIHandler, because bridge's
        // static type is the library interface, so the method does not recurse.
        addPtrUIHandler(bridge);
    }

    public void removePtrUIHandler(PtrUiHandler handler) {
        PtrUIHandler bridge = uiHandlers.remove(handler);
        if (bridge != null) {
            // As in add, the bridge's static type selects the superclass overload; an unknown
            // handler makes remove return null and nothing is removed.
            removePtrUIHandler(bridge);
        }
    }

    public void setPtrHandler(final PtrRefreshHandler handler) {
        // Each call replaces the library's handler with a new wrapper; the app handler is reached
        // only through this wrapper's captured reference.
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return handler.canRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshAction(PtrFrameLayout.this);
            }
        });
    }
}
