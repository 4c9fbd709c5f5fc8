// Stand-in for the QQ SDK's IUiListener (no registry serves the QQ SDK): the result of a QQ
// sign-in, share or user-info request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
