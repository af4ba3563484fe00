/*
 * Small view helper; hiding uses GONE rather than INVISIBLE, so the layout reflows.
 */
package app.media;

import android.view.View;

public final class ViewUtils {
    /**
     * Hides the view and frees its space (GONE).
     */
    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }
}
