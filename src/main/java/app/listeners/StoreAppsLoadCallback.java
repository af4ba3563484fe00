/*
 * Turns the downloaded store-apps bytes into text, hands it to MainActivity.parseStoreApps, then
 * caches the same text in storeAppsJson.
 */
package app.listeners;

import com.galnonia.statusquotes.activities.MainActivity;

import app.media.BytesCallback;

public final class StoreAppsLoadCallback implements BytesCallback {
    public final MainActivity activity;

    public StoreAppsLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBytes(byte[] bytes) {
        // Null bytes are ignored. storeAppsJson is set only after parseStoreApps returns without
        // throwing.
        if(bytes != null){
            // Decoded with the platform default charset, as String(byte[]) does.
            String response = new String(bytes);
            activity.parseStoreApps(response);
            activity.storeAppsJson = response;
        }
    }
}
