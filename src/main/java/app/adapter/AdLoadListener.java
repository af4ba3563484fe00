package app.adapter;

/**
 * Load errors are ignored, and the list simply shows no ads.
 */
public final class AdLoadListener extends k4.c_2 {
    @Override
    public void c(k4.j_2 loadAdError) {
        // nothing to do
    }
}
