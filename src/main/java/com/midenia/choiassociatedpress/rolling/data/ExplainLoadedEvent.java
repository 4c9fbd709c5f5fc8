package com.midenia.choiassociatedpress.rolling.data;

/**
 * Posted once a telegraph's explain panel became readable (RollSpacer, after an experience
 * voucher was used); the comment detail screen reloads on it.
 */
public class ExplainLoadedEvent {
}
