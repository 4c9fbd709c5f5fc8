// Stand-in for Baidu Location's LocationClientOption (no registry serves the Baidu location SDK).
package com.baidu.location;

public class LocationClientOption {
    private boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
