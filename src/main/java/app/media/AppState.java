/*
 * Reads the readiness flag that SplashDbCopyCallback writes, through the shared PreferenceStore
 * instance.
 */
package app.media;

import android.content.Context;

public final class AppState {
    /**
     * True once the quotes database has been downloaded and unpacked (KEY_IS_DB_READY).
     */
    public static boolean isReady(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("KEY_IS_DB_READY");
    }
}
