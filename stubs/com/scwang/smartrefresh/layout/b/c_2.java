// Stand-in for SmartRefreshLayout's SpinnerStyle enum (obfuscated name b.c_2).
package com.scwang.smartrefresh.layout.b;

public enum c_2 {
    Translate
}
