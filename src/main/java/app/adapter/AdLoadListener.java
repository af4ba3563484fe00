/*
 * Ad listener for native ad loads whose load-failure callback does nothing, so failures pass
 * silently.
 */
package app.adapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdLoadListener extends AdListener {
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // nothing to do
    }
}
