package com.jalvirex.mobile.account.base.utils;

import java.io.File;

/**
 * File checks of the account-opening plugins.
 */
public class FileHelper {

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }
}
