/*
 * Receives a decoded bridge URL from the web page for the host to act on.
 */
package com.welvarel.dev.ui.stockdetail;

public interface BridgeCommandHandler {
    void handleCommand(String command);
}
