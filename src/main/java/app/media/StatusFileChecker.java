package app.media;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import callback.AsyncCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Handles a status archive and reports the result to the callback as 1L when unzipping succeeds
 * and 0L otherwise.
 */
public final class StatusFileChecker implements BytesCallback {
  public final Context context;
  public final AsyncCallback callback;

  public StatusFileChecker(Context context, AsyncCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  @Override
  public final void onBytes(byte[] bytes) {
    if(bytes != null) {
      boolean result = WallpaperUtils.unzipDatabase(context, bytes);
      callback.onResult(result ? 1L : 0L);
    }
    else {
      // No bytes given: download the status archive and handle it the same way
      BytesCallback bytesCallback = new BytesCallback() {
        @Override
        public final void onBytes(byte[] bytes) {
          boolean result = WallpaperUtils.unzipDatabase(context, bytes);
          callback.onResult(result ? 1L : 0L);
        }
      };

      // A setup failure passes null through the same callback, so the caller still receives a
      // result.
      try {
        String path = AppUtils.getSpacesUrl("db/status.zip");
        // Timeout of 60 seconds
        // A new client is built on every call without given bytes.
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS).build();

        Request request = new Request.Builder().url(path).build();
        httpClient.newCall(request).enqueue(new ResponseCallback(bytesCallback));
      }
      catch(Exception e) {
        AppUtils.logException(e);
        bytesCallback.onBytes(null);
      }
    }
  }
}
