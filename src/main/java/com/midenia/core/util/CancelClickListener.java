package com.midenia.core.util;

import android.content.DialogInterface;

/**
 * A dialog button that just closes the dialog.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
