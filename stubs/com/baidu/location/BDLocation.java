// Stand-in for Baidu Location's BDLocation (no registry serves the Baidu location SDK): one
// location result; the stand-in has no fix, so it carries no area code.
package com.baidu.location;

public class BDLocation {
    private final String adCode;

    BDLocation(String adCode) {
        this.adCode = adCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
