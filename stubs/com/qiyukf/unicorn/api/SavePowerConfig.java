// Stand-in for the Qiyu customer-service SDK's SavePowerConfig (no registry serves it).
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
