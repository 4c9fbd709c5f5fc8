/*
 * Public string constants, each prefixed "bundle_", used as keys when passing account field
 * values. Every value must stay distinct, because two equal keys would read and write the same
 * entry.
 */
package com.midenia.choiassociatedpress.account;

public class BundleKeys {

    public static final String NICKNAME = "bundle_nickname";

    public static final String SEX = "bundle_sex";

    public static final String FOLLOW = "bundle_follow";

    public static final String INVEST_STYLE = "bundle_invest_style";

    public static final String INVEST_AMOUNT = "bundle_invest_amount";

    public static final String CITY = "bundle_city";

    public static final String TITLE = "bundle_title";


    public static final String PASSWORD_FROM = "bundle_password_from";

}
