// Stand-in for Baidu Location's BDAbstractLocationListener (no registry serves the Baidu location
// SDK): receives location results.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
