package com.midenia.choiassociatedpress.common.photoviewpager;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * What PhotoViewPagerActivity shows, handed over by the screen that opens it: the image urls, the
 * already loaded drawables of the same images, and the article's title and time.
 */
public class PhotoViewerState {

    private static PhotoViewerState instance;

    public final ArrayList<String> urls = new ArrayList<>();
    public final ArrayList<Drawable> images = new ArrayList<>();
    /** Shown while an image has no drawable yet. */
    public Drawable defaultDrawable;
    public String title;
    public String description;
    /** The article's time, in seconds. */
    public long publishTime;
    public boolean hideShare;
    public boolean enabled;
    public boolean loadFromUrl;

    public static synchronized PhotoViewerState getInstance() {
        if (instance == null) {
            instance = new PhotoViewerState();
        }
        return instance;
    }

    public void clear() {
        urls.clear();
        images.clear();
        defaultDrawable = null;
        title = null;
        description = null;
        publishTime = 0;
        hideShare = false;
        enabled = false;
        loadFromUrl = false;
    }

    public void reset() {
        clear();
    }
}
