/*
 * Narrows Glide's request builder so that each chained call returns AppRequestBuilder rather than
 * the base RequestBuilder, which lets callers keep chaining and reach applyDefaultCache without
 * casts. Each override calls the library method and casts the result back, doing no work of its
 * own. The casts hold because the library methods return either this builder or a copy made
 * through clone, and clone keeps the runtime class. Instances are created by AppRequestManager.as,
 * which that manager's asBitmap, asDrawable and load calls lead to, so a request started there
 * keeps this type through the whole chain.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * The class and each method are final, so no subclass can change the narrowed return types.
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * transcodeClass is the resource class the finished request delivers, for example Bitmap.class
     * when reached through AppRequestManager.asBitmap; requestManager is the manager that tracks
     * and runs the request.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies a bitmap transformation to the decoded result; the cast works because the
        // library returns this builder or its clone.
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        // Only the Drawable overload applies extra options (no disk cache). The Uri, Object and
        // String overloads only set the model.
        return (AppRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(@Nullable String url) {
        return (AppRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> dontAnimate() {
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Appends to the listeners already set, whereas listener below replaces them.
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's options; values set in requestOptions win
        // over matching values already here.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces every earlier listener with this one; passing null leaves no listener.
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    @Deprecated
    public final AppRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Starts a second, smaller load that is shown until the full image arrives, for example
        // 0.1f on a 400x300 target loads about 40x30.
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * The result of super.clone is cast back so copies keep this type.
     */
    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Shortcut for diskCacheStrategy(ALL) that returns this builder type without a cast at the call site.
     */
    public final AppRequestBuilder<TranscodeType> applyDefaultCache() {
        // Calling applyDefaultCache() leaves the builder in the same state as
        // diskCacheStrategy(DiskCacheStrategy.ALL); it calls the super method directly, which the
        // override below would reach anyway.
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> error(int resId) {
        // resId is a drawable resource that is shown when the load fails.
        return (AppRequestBuilder<TranscodeType>) super.error(resId);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> lock() {
        return (AppRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional variants skip resource classes that have no matching transformation instead
        // of failing on them.
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Sizes are in pixels and replace the size measured from the target view, for example 200,
        // 200 for a square thumbnail.
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> placeholder(int resId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public final <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // Option<Y> ties the value to the option's type, so a value of the wrong type does not
        // compile.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // The key becomes part of the cache key, so changing it makes later loads of the same
        // model miss earlier cache entries.
        return (AppRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size, for example 0.5f on a 400x400 view decodes about 200x200.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> timeout(int timeoutMs) {
        // timeoutMs is in milliseconds, for example 5000 for five seconds, and applies to network
        // fetches.
        return (AppRequestBuilder<TranscodeType>) super.timeout(timeoutMs);
    }
}
