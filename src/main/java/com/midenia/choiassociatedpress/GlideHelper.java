/*
 * Static entry points that forward to Glide's own static methods, so callers reach the
 * image-loading singleton, its cache directories and per-context request managers through one
 * class. Every requestManagerOf overload casts the manager that Glide returns to GlideRequests,
 * which gives callers that type for building loads.
 */
package com.midenia.choiassociatedpress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * @see {@link Glide}
 */
public final class GlideHelper {

    /**
     * Private constructor: the class holds only static methods and is never instantiated.
     */
    private GlideHelper() {
    }

    /**
     * {@link Glide#getPhotoCacheDir(Context)}
     */
    @Nullable
    public static File getPhotoCacheDir(Context context) {
        // May return null, as annotated, so callers must check before using the directory.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * {@link Glide#getPhotoCacheDir(Context, String)}
     */
    @Nullable
    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * {@link Glide#get(Context)}
     */
    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    /**
     * {@link Glide#init(Glide)}
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(Glide glide) {
        // initGlide and tearDownGlide replace or discard the global Glide instance, so every later
        // getGlide and requestManagerOf call sees the change; the annotations mark them for tests.
        Glide.init(glide);
    }

    /**
     * {@link Glide#tearDown()}
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * {@link Glide#with(Context)}
     */
    public static GlideRequests requestManagerOf(Context context) {
        // The generated module (GlobalGlideModule) makes Glide hand out GlideRequests; any other
        // RequestManager throws ClassCastException here and in the overloads below.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * {@link Glide#with(Activity)}
     */
    public static GlideRequests requestManagerOf(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * {@link Glide#with(FragmentActivity)}
     */
    public static GlideRequests requestManagerOf(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * {@link Glide#with(Fragment)}
     */
    public static GlideRequests requestManagerOf(Fragment fragment) {
        // android.app.Fragment and the support-library Fragment are unrelated types, so each needs
        // its own overload to reach the matching Glide.with.
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * {@link Glide#with(android.support.v4.app.Fragment)}
     */
    public static GlideRequests requestManagerOf(android.support.v4.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * {@link Glide#with(View)}
     */
    public static GlideRequests requestManagerOf(View view) {
        // Glide ties the request manager to the fragment or activity that hosts the view, so loads
        // follow that host's lifecycle.
        return (GlideRequests) Glide.with(view);
    }

}
