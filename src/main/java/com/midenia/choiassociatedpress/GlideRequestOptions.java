/*
 * Subclasses Glide's RequestOptions so that option chains keep the GlideRequestOptions type. Each
 * overridden base method forwards to a matching withX method, and each withX calls the superclass
 * version through super and casts the result back. The cast holds because the base methods return
 * this object or a clone of it, and a clone keeps the runtime class. Static xxxOf factories start
 * a fresh instance with one option set, while the getXxxOptions methods build a shared instance
 * once, with autoClone, and return that same object on every later call.
 */
package com.midenia.choiassociatedpress;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * <p>Extends {@link com.bumptech.glide.request.RequestOptions} so that chained calls
 * return {@link GlideRequestOptions}.</p>
 */
public final class GlideRequestOptions extends RequestOptions {
    /**
     * Shared instances built lazily by their getters; each is autoCloned, so a chained change on
     * one works on a copy and the cached options stay as first built.
     */
    private static GlideRequestOptions fitCenterOptions;
    private static GlideRequestOptions centerInsideOptions;
    private static GlideRequestOptions centerCropOptions;
    private static GlideRequestOptions circleCropOptions;
    private static GlideRequestOptions dontTransformOptions;
    private static GlideRequestOptions dontAnimateOptions;

    /**
     * Each override keeps the base signature and the RequestOptions return type but routes to
     * withX; the object returned is still a GlideRequestOptions at run time, while the withX
     * methods give the subclass type at compile time.
     */
    @Override
    public RequestOptions apply(RequestOptions other) {
        return withApply(other);
    }

    @Override
    public RequestOptions autoClone() {
        return withAutoClone();
    }

    @Override
    public RequestOptions centerCrop() {
        return withCenterCrop();
    }

    @Override
    public RequestOptions centerInside() {
        return withCenterInside();
    }

    @Override
    public RequestOptions circleCrop() {
        return withCircleCrop();
    }

    /**
     * The raw Class and Transformation parameters mirror the base signatures; the typed withX
     * versions add the generics.
     */
    @Override
    public RequestOptions decode(Class clazz) {
        return withDecode(clazz);
    }

    @Override
    public RequestOptions disallowHardwareConfig() {
        return withDisallowHardwareConfig();
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions dontAnimate() {
        return withDontAnimate();
    }

    @Override
    public RequestOptions dontTransform() {
        return withDontTransform();
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    public RequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return withEncodeFormat(format);
    }

    @Override
    public RequestOptions encodeQuality(int value) {
        return withEncodeQuality(value);
    }

    @Override
    public RequestOptions error(int resourceId) {
        return withError(resourceId);
    }

    @Override
    public RequestOptions error(Drawable drawable) {
        return withError(drawable);
    }

    /**
     * In Glide, fallback is shown when the model is null, while error is shown when a load fails,
     * so the two are set separately.
     */
    @Override
    public RequestOptions fallback(int resourceId) {
        return withFallback(resourceId);
    }

    @Override
    public RequestOptions fallback(Drawable drawable) {
        return withFallback(drawable);
    }

    @Override
    public RequestOptions fitCenter() {
        return withFitCenter();
    }

    @Override
    public RequestOptions format(DecodeFormat format) {
        return withFormat(format);
    }

    @Override
    public RequestOptions frame(long value) {
        return withFrame(value);
    }

    /**
     * After lock, Glide rejects further changes to this object unless autoClone is set, in which
     * case each change produces a copy instead.
     */
    @Override
    public RequestOptions lock() {
        return withLock();
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return withOnlyRetrieveFromCache(flag);
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        // The optional crop and fit variants route exactly like the required ones; only the super
        // method they reach differs.
        return withOptionalCenterCrop();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    @Override
    public RequestOptions optionalCircleCrop() {
        return withOptionalCircleCrop();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @Override
    public RequestOptions optionalTransform(Transformation transformation) {
        return withOptionalTransform(transformation);
    }

    @Override
    public RequestOptions optionalTransform(Class clazz, Transformation transformation) {
        return withOptionalTransform(clazz, transformation);
    }

    /**
     * One size sets both dimensions, the same as override(width, width).
     */
    @Override
    public RequestOptions override(int width) {
        return withOverride(width);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withOverride(width, height);
    }

    @Override
    public RequestOptions placeholder(int resourceId) {
        return withPlaceholder(resourceId);
    }

    @Override
    public RequestOptions placeholder(Drawable drawable) {
        return withPlaceholder(drawable);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    /**
     * set is the base name for storing an Option; withOption's generic signature ties the value
     * type to the option.
     */
    @Override
    public RequestOptions set(Option option, Object o) {
        return withOption(option, o);
    }

    @Override
    public RequestOptions signature(Key key) {
        return withSignature(key);
    }

    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return withSkipMemoryCache(skipMemoryCache);
    }

    @Override
    public RequestOptions theme(Resources.Theme theme) {
        return withTheme(theme);
    }

    @Override
    public RequestOptions timeout(int value) {
        return withTimeout(value);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        return withTransform(transformation);
    }

    @Override
    public RequestOptions transform(Class clazz, Transformation transformation) {
        return withTransform(clazz, transformation);
    }

    /**
     * transforms takes an array, which the varargs withTransforms accepts directly.
     */
    @Override
    public RequestOptions transforms(Transformation[] transformations) {
        return withTransforms(transformations);
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return withUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Each xxxOf factory returns a new, unlocked instance, so callers can keep chaining on it
     * without affecting any other request's options.
     */
    public static GlideRequestOptions sizeMultiplierOf(float sizeMultiplier) {
        return new GlideRequestOptions().withSizeMultiplier(sizeMultiplier);
    }

    public static GlideRequestOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return new GlideRequestOptions().withDiskCacheStrategy(strategy);
    }

    public static GlideRequestOptions priorityOf(Priority priority) {
        return new GlideRequestOptions().withPriority(priority);
    }

    public static GlideRequestOptions placeholderOf(Drawable drawable) {
        return new GlideRequestOptions().withPlaceholder(drawable);
    }

    public static GlideRequestOptions placeholderOf(int resourceId) {
        return new GlideRequestOptions().withPlaceholder(resourceId);
    }

    public static GlideRequestOptions errorOf(Drawable drawable) {
        return new GlideRequestOptions().withError(drawable);
    }

    public static GlideRequestOptions errorOf(int resourceId) {
        return new GlideRequestOptions().withError(resourceId);
    }

    public static GlideRequestOptions skipMemoryCacheOf(boolean skip) {
        return new GlideRequestOptions().withSkipMemoryCache(skip);
    }

    public static GlideRequestOptions overrideOf(int width, int height) {
        return new GlideRequestOptions().withOverride(width, height);
    }

    /**
     * One size sets both width and height.
     */
    public static GlideRequestOptions overrideOf(int size) {
        return new GlideRequestOptions().withOverride(size);
    }

    public static GlideRequestOptions signatureOf(Key signature) {
        return new GlideRequestOptions().withSignature(signature);
    }

    /**
     * Built on the first call and reused afterwards; every caller gets the same object, and
     * because of autoClone each chained change returns a copy, so callers must use the returned
     * value rather than the cached object.
     */
    public static GlideRequestOptions getFitCenterOptions() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideRequestOptions().withFitCenter().withAutoClone();
        }
        return fitCenterOptions;
    }

    public static GlideRequestOptions getCenterInsideOptions() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new GlideRequestOptions().withCenterInside().withAutoClone();
        }
        return centerInsideOptions;
    }

    public static GlideRequestOptions getCenterCropOptions() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideRequestOptions().withCenterCrop().withAutoClone();
        }
        return centerCropOptions;
    }

    public static GlideRequestOptions getCircleCropOptions() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideRequestOptions().withCircleCrop().withAutoClone();
        }
        return circleCropOptions;
    }

    /**
     * Accepts Transformation<Bitmap> only; transforms for other resource classes go through
     * withTransform(Class, Transformation).
     */
    public static GlideRequestOptions transformOf(Transformation<Bitmap> transformation) {
        return new GlideRequestOptions().withTransform(transformation);
    }

    public static GlideRequestOptions getDontTransformOptions() {
        if (dontTransformOptions == null) {
            dontTransformOptions = new GlideRequestOptions().withDontTransform().withAutoClone();
        }
        return dontTransformOptions;
    }

    public static <T> GlideRequestOptions optionOf(Option<T> option, T value) {
        return new GlideRequestOptions().withOption(option, value);
    }

    public static GlideRequestOptions decodeOf(Class<?> clazz) {
        return new GlideRequestOptions().withDecode(clazz);
    }

    public static GlideRequestOptions formatOf(DecodeFormat format) {
        return new GlideRequestOptions().withFormat(format);
    }

    /**
     * The time is in microseconds and selects which video frame is decoded.
     */
    public static GlideRequestOptions frameOf(long frameTimeMicros) {
        return new GlideRequestOptions().withFrame(frameTimeMicros);
    }

    public static GlideRequestOptions downsampleOf(DownsampleStrategy strategy) {
        return new GlideRequestOptions().withDownsample(strategy);
    }

    public static GlideRequestOptions timeoutOf(int value) {
        return new GlideRequestOptions().withTimeout(value);
    }

    public static GlideRequestOptions encodeQualityOf(int value) {
        return new GlideRequestOptions().withEncodeQuality(value);
    }

    public static GlideRequestOptions encodeFormatOf(Bitmap.CompressFormat format) {
        return new GlideRequestOptions().withEncodeFormat(format);
    }

    public static GlideRequestOptions getDontAnimateOptions() {
        if (dontAnimateOptions == null) {
            dontAnimateOptions = new GlideRequestOptions().withDontAnimate().withAutoClone();
        }
        return dontAnimateOptions;
    }

    /**
     * Every withX below must go through super: the unqualified call would dispatch to this class's
     * override, which calls withX again and recurses until the stack overflows.
     */
    public GlideRequestOptions withSizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public GlideRequestOptions withUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    public GlideRequestOptions withOnlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    public GlideRequestOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public GlideRequestOptions withPriority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public GlideRequestOptions withPlaceholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public GlideRequestOptions withPlaceholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public GlideRequestOptions withFallback(Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    public GlideRequestOptions withFallback(int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    public GlideRequestOptions withError(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    public GlideRequestOptions withError(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    public GlideRequestOptions withTheme(Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    public GlideRequestOptions withSkipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    public GlideRequestOptions withOverride(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public GlideRequestOptions withOverride(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    public GlideRequestOptions withSignature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    /**
     * The covariant return lets copies keep the subclass type without a cast at the call site; the
     * autoClone path also copies through clone before it applies a change.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    public <T> GlideRequestOptions withOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public GlideRequestOptions withDecode(Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    public GlideRequestOptions withEncodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    public GlideRequestOptions withEncodeQuality(int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    public GlideRequestOptions withFrame(long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    public GlideRequestOptions withFormat(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    public GlideRequestOptions withDisallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    public GlideRequestOptions withDownsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public GlideRequestOptions withTimeout(int value) {
        return (GlideRequestOptions) super.timeout(value);
    }

    public GlideRequestOptions withOptionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public GlideRequestOptions withCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public GlideRequestOptions withFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public GlideRequestOptions withCenterInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public GlideRequestOptions withOptionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    public GlideRequestOptions withCircleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    public GlideRequestOptions withTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    public GlideRequestOptions withTransforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    public GlideRequestOptions withOptionalTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * The optional form is skipped when the decoded resource class has no matching transformation,
     * whereas withTransform(Class, Transformation) registers a required one.
     */
    public <T> GlideRequestOptions withOptionalTransform(Class<T> clazz, Transformation<T> transformation) {
        return (GlideRequestOptions) super.optionalTransform(clazz, transformation);
    }

    public <T> GlideRequestOptions withTransform(Class<T> clazz, Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(clazz, transformation);
    }

    public GlideRequestOptions withDontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public GlideRequestOptions withDontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * apply merges the other options into this object, or into a copy when autoClone is set, and
     * the result is cast back.
     */
    public GlideRequestOptions withApply(RequestOptions toApply) {
        return (GlideRequestOptions) super.apply(toApply);
    }

    public GlideRequestOptions withLock() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Each cached getter calls this last, so the options set before it are what every copy starts
     * from.
     */
    public GlideRequestOptions withAutoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

}
