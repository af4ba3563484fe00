package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * RequestManager whose builders are AppRequestBuilder, because as() below constructs them
 * directly.
 */
public final class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, w2.h_2 lifecycle, w2.m_2 requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public final RequestBuilder b() {
        return (AppRequestBuilder) super.b();
    }

    @Override
    public final RequestBuilder c() {
        return (AppRequestBuilder) super.c();
    }

    /**
     * Typed name for the same call that b() makes.
     */
    public final AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder) super.b();
    }

    @Override
    public final void s(z2.h_2 requestOptions) {
        // Options of any other class are copied into a new AppRequestOptions first. An
        // AppRequestOptions instance passes through unchanged.
        if (!(requestOptions instanceof AppRequestOptions)) {
            requestOptions = new AppRequestOptions().applyOptions(requestOptions);
        }
        super.s(requestOptions);
    }

    @Override
    public final RequestBuilder load(Drawable drawable) {
        return (AppRequestBuilder) c().load(drawable);
    }

    @Override
    public final RequestBuilder load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
    }

    @Override
    public final RequestBuilder load(Integer resourceId) {
        return (AppRequestBuilder) c().load(resourceId);
    }

    @Override
    public final RequestBuilder load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    @Override
    public final RequestBuilder as(Class cls) {
        // Each builder gets this manager as its owner.
        return new AppRequestBuilder<>(w, this, cls, x);
    }
}
