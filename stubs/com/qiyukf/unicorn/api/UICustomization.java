// Stand-in for the Qiyu customer-service SDK's UICustomization (no registry serves it): the
// look of its chat screen.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String rightAvatar;
    public int inputTextColor;
}
