/*
 * Keeps one file per key in a "CacheManager" folder inside the app's cache directory, written and
 * read with Java object serialization. A single shared instance, made on the first call to get,
 * owns the folder. put replaces a key's file, and getAsObject reads it back.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small disk cache of serializable objects, one file per key under the app's cache folder.
 */
public class CacheManager {

    private static CacheManager instance;
    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized CacheManager get(Context context) {
        if (instance == null) {
            // The application context ties the folder to the app rather than to the caller's
            // screen, and the folder is created once, here.
            instance = new CacheManager(new File(context.getApplicationContext().getCacheDir(), "CacheManager"));
        }
        return instance;
    }

    private File file(String key) {
        // The file name is the key's hashCode as decimal text, so a key of "a" is stored in file
        // "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /** Stores the value under the key; a null or non-serializable value removes the key. */
    public void put(String key, Object value) {
        File file = file(key);
        // Null also fails instanceof, so put(key, null) removes the entry.
        if (!(value instanceof Serializable)) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write deletes the partly written file, so a later read finds nothing rather
            // than a broken object.
            file.delete();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The value stored under the key, or null. */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
