/*
 * Keeps UI handlers in a singly linked list of nodes and forwards every UI callback to them in
 * list order. Each node holds at most one handler, and the chain object itself is the head.
 * addHandler appends at the tail, while removeHandler returns the head to use afterwards, so
 * callers must keep its result. Only the head can be empty: a new chain or one whose handlers were
 * all removed is a single node with no handler.
 */
package com.midenia.choiassociatedpress.rolling.widget.ptr;

/**
 * Linked list of UI handlers; every callback is forwarded to each handler in the chain.
 */
public class PtrHandlerChain implements PtrUiHandler {

    private PtrUiHandler handler;
    private PtrHandlerChain next;

    /**
     * Compares by identity, not equals, so two distinct handlers that are equal can both be added.
     */
    private boolean containsHandler(PtrUiHandler h) {
        return handler != null && handler == h;
    }

    private PtrHandlerChain() {
    }

    public boolean hasHandler() {
        return handler != null;
    }

    private PtrUiHandler getHandler() {
        return handler;
    }

    /**
     * Null arguments are ignored. An empty head takes the handler directly. Otherwise the loop
     * walks forward and stops at a node already holding this handler, so no duplicate is added, or
     * at the tail, where a new node is appended. Example: adding B to A→B stops on the second
     * node; adding C gives A→B→C.
     */
    public static void addHandler(PtrHandlerChain chain, PtrUiHandler handler) {
        if (handler == null || chain == null) {
            return;
        }
        if (chain.handler == null) {
            chain.handler = handler;
            return;
        }
        // make sure no duplicate and find the tail
        while (!chain.containsHandler(handler)) {
            if (null == chain.next) {
                PtrHandlerChain newChain = new PtrHandlerChain();
                newChain.handler = handler;
                chain.next = newChain;
                break;
            } else {
                chain = chain.next;
            }
        }
    }

    public static PtrHandlerChain newChain() {
        return new PtrHandlerChain();
    }

    /**
     * Unlinks every node holding the handler and returns the head to use from then on. A null
     * argument or an empty head gives the input back unchanged. Example: removing A from A→B
     * returns the B node.
     */
    public static PtrHandlerChain removeHandler(PtrHandlerChain chain, PtrUiHandler handler) {

        if (chain == null || handler == null || chain.handler == null) {
            return chain;
        }

        PtrHandlerChain header = chain;
        PtrHandlerChain current = header;
        PtrHandlerChain prev = null;


        // prev moves only past kept nodes, so a run of matches at the head is removed node by
        // node, with header following along.
        do {
            PtrHandlerChain next;
            if (current.containsHandler(handler)) {
                //remove and patch previous
                if (prev == null) {
                    next = current.next;
                    // Cuts the removed node off so it no longer reaches the rest of the chain.
                    current.next = null;
                    header = next;
                    current = next;
                } else {
                    prev.next = current.next;
                    current.next = null;
                    next = prev.next;
                    current = next;
                }
            } else {
                next = current.next;
                prev = current;
                current = next;
            }
        } while (current != null);

        // When every node was removed, a fresh empty node is returned, so callers never get null
        // for a non-null chain.
        if (header == null) {
            header = new PtrHandlerChain();
        }
        return header;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // The head may hold no handler, so each node is null-checked before its callback is
        // forwarded.
        PtrHandlerChain header = this;
        PtrHandlerChain current = header;

        do {
            PtrUiHandler handler = current.getHandler();
            if (handler != null) {
                handler.onUIReset(frame);
            }
            current = current.next;
        } while (current != null);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        PtrHandlerChain header = this;
        // An empty head only occurs in a single-node chain, so returning here skips nothing.
        if (!hasHandler()) {
            return;
        }

        PtrHandlerChain current = header;

        do {
            PtrUiHandler handler = current.getHandler();
            if (handler != null) {
                handler.onUIRefreshPrepare(frame);
            }
            current = current.next;
        } while (current != null);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        PtrHandlerChain header = this;
        PtrHandlerChain current = header;

        do {
            PtrUiHandler handler = current.getHandler();
            if (handler != null) {
                handler.onUIRefreshBegin(frame);
            }
            current = current.next;
        } while (current != null);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        PtrHandlerChain header = this;
        PtrHandlerChain current = header;

        do {
            PtrUiHandler handler = current.getHandler();
            if (handler != null) {
                handler.onUIRefreshComplete(frame);
            }
            current = current.next;
        } while (current != null);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
        PtrHandlerChain header = this;
        PtrHandlerChain current = header;

        do {
            PtrUiHandler handler = current.getHandler();
            if (handler != null) {
                handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
            current = current.next;
        } while (current != null);
    }
}
