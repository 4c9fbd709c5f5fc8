/*
 * Receives the mutable parameter map of each signed request, which SignedHttp hands over before
 * computing the signature.
 */
package com.midenia.choiassociatedpress.common.net;

import android.support.annotation.NonNull;

import java.util.Map;

public interface RequestSigner {

    void signParams(@NonNull Map<String, String> params);

}
