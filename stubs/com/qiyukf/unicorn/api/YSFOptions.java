// Stand-in for the Qiyu customer-service SDK's YSFOptions (no registry serves it).
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}
