// Stand-in for SmartRefreshLayout's SpinnerStyle enum (unobfuscated name).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
