/*
 * Subclasses Glide's RequestOptions so that each chained option call, clone and autoClone returns
 * AppRequestOptions. Each method delegates to the library and casts the result; the cast is valid
 * because the library returns this object or a clone of it, and cloning keeps the runtime class.
 * AppRequestManager relies on this type, wrapping options of any other class through applyOptions
 * so that its stored defaults stay AppRequestOptions.
 */
package app.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

public final class AppRequestOptions extends RequestOptions {
    @Override
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public final AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Used by AppRequestManager.setRequestOptions to turn options of any other class into a new AppRequestOptions.
     */
    public final AppRequestOptions applyOptions(BaseRequestOptions<?> other) {
        // Called on a fresh instance, this copies every option set on other into that instance and
        // returns it, so new AppRequestOptions().applyOptions(opts) yields an AppRequestOptions
        // with the settings of opts.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public final AppRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public final AppRequestOptions autoClone() {
        // After autoClone, each later option call works on a fresh clone instead of this object,
        // so shared defaults are not changed in place; the clones keep this class, so the cast
        // still holds.
        return (AppRequestOptions) super.autoClone();
    }

    /**
     * Copies keep this type.
     */
    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public final AppRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public final AppRequestOptions error(int resId) {
        return (AppRequestOptions) super.error(resId);
    }

    @Override
    public final AppRequestOptions lock() {
        // Once the object is locked, changing it directly throws IllegalStateException unless
        // autoClone is on; lock returns this same object.
        return (AppRequestOptions) super.lock();
    }

    @Override
    public final AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final AppRequestOptions override(int overrideWidth, int overrideHeight) {
        // Sizes are in pixels and replace the size measured from the target view.
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public final AppRequestOptions placeholder(int resId) {
        return (AppRequestOptions) super.placeholder(resId);
    }

    @Override
    public final AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public final <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public final AppRequestOptions signature(@NonNull Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    public final AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // A multiplier of 0.5f on a 600x400 target decodes at about 300x200.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final AppRequestOptions skipMemoryCache(boolean skip) {
        // With skip set to true, the in-memory cache is neither read nor written; disk caching
        // still follows diskCacheStrategy.
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }
}
