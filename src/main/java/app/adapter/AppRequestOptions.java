package app.adapter;

/**
 * Re-declares each inherited option method so that chained calls return AppRequestOptions. Each
 * cast throws ClassCastException if the base call returns another class.
 */
public final class AppRequestOptions extends z2.h_2 {
    @Override
    public final z2.a_2 B(h2.l_2 downsampleStrategy) {
        return (AppRequestOptions) z(downsampleStrategy, true);
    }

    @Override
    public final z2.a_2 C() {
        return (AppRequestOptions) super.C();
    }

    /**
     * Used by AppRequestManager.s to turn options of any other class into a new AppRequestOptions.
     */
    public final AppRequestOptions applyOptions(z2.a_2<?> other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public final z2.a_2 a(z2.a_2 other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public final z2.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    /**
     * Goes through d_4, so both copy paths yield an AppRequestOptions.
     */
    @Override
    public final Object clone() {
        return (AppRequestOptions) super.d_4();
    }

    @Override
    public final z2.a_2 d_4() {
        return (AppRequestOptions) super.d_4();
    }

    @Override
    public final z2.a_2 e(Class resourceClass) {
        return (AppRequestOptions) super.e(resourceClass);
    }

    @Override
    public final z2.a_2 f(j2.m_2 strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public final z2.a_2 h(q2.l_2 transformation) {
        return (AppRequestOptions) super.h(transformation);
    }

    @Override
    public final z2.a_2 i(int resId) {
        return (AppRequestOptions) super.i(resId);
    }

    @Override
    public final z2.a_2 k() {
        // Unlike the other overrides, this does not delegate. It sets P and returns the same
        // instance.
        P = true;
        return this;
    }

    @Override
    public final z2.a_2 l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public final z2.a_2 m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public final z2.a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final z2.a_2 p(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.p(overrideWidth, overrideHeight);
    }

    @Override
    public final z2.a_2 q(int resId) {
        return (AppRequestOptions) super.q(resId);
    }

    @Override
    public final z2.a_2 r() {
        return (AppRequestOptions) super.r();
    }

    @Override
    public final z2.a_2 t(h2.g option, Object value) {
        return (AppRequestOptions) super.t(option, value);
    }

    @Override
    public final z2.a_2 u(h2.f_2 decodeFormat) {
        return (AppRequestOptions) super.u(decodeFormat);
    }

    @Override
    public final z2.a_2 v(float sizeMultiplier) {
        return (AppRequestOptions) super.v(sizeMultiplier);
    }

    @Override
    public final z2.a_2 w() {
        return (AppRequestOptions) super.w();
    }
}
