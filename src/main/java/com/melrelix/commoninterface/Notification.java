/*
 * Receives the account-opening result that JsToJava.openAccountCallback forwards from the page.
 */
package com.melrelix.commoninterface;

import android.content.Context;

public class Notification {

    public static void openAccountNotic(Context context, String resultMsg) {
    }
}
