package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * RequestBuilder that narrows every chained result to AppRequestBuilder. AppRequestManager.as
 * creates these for any transcode class.
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder {
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final z2.a_2 B(h2.l_2 downsampleStrategy) {
        return (AppRequestBuilder) z(downsampleStrategy, true);
    }

    @Override
    public final RequestBuilder load(Drawable drawable) {
        // Only the Drawable overload applies extra options through E_2. The Uri, Object and String
        // overloads call R alone.
        return (AppRequestBuilder) R(drawable).E_2(z2.h_2.D(j2.m_2.b));
    }

    @Override
    public final RequestBuilder load(Uri uri) {
        return (AppRequestBuilder) R(uri);
    }

    @Override
    public final RequestBuilder load(Object model) {
        return (AppRequestBuilder) R(model);
    }

    @Override
    public final RequestBuilder load(String url) {
        return (AppRequestBuilder) R(url);
    }

    @Override
    public final z2.a_2 c() {
        q2.l_2.b_2 transitionType = q2.l_2.c;
        return (AppRequestBuilder) y(new q2.i_2());
    }

    @Override
    public final z2.a_2 g() {
        return (AppRequestBuilder) t(u2.h_2.b, Boolean.TRUE);
    }

    @Override
    public final z2.a_2 C() {
        return (AppRequestBuilder) super.C();
    }

    @Override
    public final RequestBuilder D(z2.g requestListener) {
        return (AppRequestBuilder) super.D(requestListener);
    }

    @Override
    public final RequestBuilder E_2(z2.a_2 requestOptions) {
        return (AppRequestBuilder) super.E_2(requestOptions);
    }

    @Override
    public final RequestBuilder L(z2.g requestListener) {
        return (AppRequestBuilder) super.L(requestListener);
    }

    @Override
    public final RequestBuilder load(Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    @Deprecated
    public final RequestBuilder T() {
        return (AppRequestBuilder) super.T();
    }

    /**
     * The result of super.clone is cast back so copies keep this type. d_4 below routes here as
     * well.
     */
    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    /**
     * Shortcut for f with j2.m_2.a that returns this builder type without a cast at the call site.
     */
    public final AppRequestBuilder applyDefaultCache() {
        return (AppRequestBuilder) super.f(j2.m_2.a);
    }

    @Override
    public final z2.a_2 a(z2.a_2 requestOptions) {
        // Delegates to E_2, so applying options through a or E_2 has the same effect.
        return (AppRequestBuilder) super.E_2(requestOptions);
    }

    @Override
    public final z2.a_2 d_4() {
        return clone();
    }

    @Override
    public final z2.a_2 e(Class resourceClass) {
        return (AppRequestBuilder) super.e(resourceClass);
    }

    @Override
    public final z2.a_2 f(j2.m_2 strategy) {
        return (AppRequestBuilder) super.f(strategy);
    }

    @Override
    public final z2.a_2 h(q2.l_2 transformation) {
        return (AppRequestBuilder) super.h(transformation);
    }

    @Override
    public final z2.a_2 i(int resId) {
        return (AppRequestBuilder) super.i(resId);
    }

    @Override
    public final z2.a_2 k() {
        // Like AppRequestOptions.k, this sets P and returns this without calling the base method.
        P = true;
        return this;
    }

    @Override
    public final z2.a_2 l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public final z2.a_2 m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public final z2.a_2 n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public final z2.a_2 p(int width, int height) {
        return (AppRequestBuilder) super.p(width, height);
    }

    @Override
    public final z2.a_2 q(int resId) {
        return (AppRequestBuilder) super.q(resId);
    }

    @Override
    public final z2.a_2 r() {
        return (AppRequestBuilder) super.r();
    }

    @Override
    public final z2.a_2 t(h2.g option, Object value) {
        return (AppRequestBuilder) super.t(option, value);
    }

    @Override
    public final z2.a_2 u(h2.f_2 decodeFormat) {
        return (AppRequestBuilder) super.u(decodeFormat);
    }

    @Override
    public final z2.a_2 v(float sizeMultiplier) {
        return (AppRequestBuilder) super.v(sizeMultiplier);
    }

    @Override
    public final z2.a_2 w() {
        return (AppRequestBuilder) super.w();
    }

    @Override
    public final z2.a_2 x(int resId) {
        return (AppRequestBuilder) super.x(resId);
    }
}
