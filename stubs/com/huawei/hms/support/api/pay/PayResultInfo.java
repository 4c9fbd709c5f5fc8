// Stand-in for Huawei HMS's PayResultInfo (no registry serves HMS): the receipt of a payment;
// the stand-in's payments answer unpaid, so only a test that sets a paid result gets one.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}
