package app.media;

import android.content.Context;

import dc.v_2;

import java.util.concurrent.TimeUnit;

import callbacks.AsyncCallback;

/**
 * Handles a status archive and reports the result to the callback as 1 when unzipping succeeds and
 * 0 otherwise.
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
      callback.onResult(result ? 1 : 0);
    }
    else {
      // No bytes given: download the status archive and handle it the same way
      BytesCallback bytesCallback = new BytesCallback() {
        @Override
        public final void onBytes(byte[] bytes) {
          boolean result = WallpaperUtils.unzipDatabase(context, bytes);
          callback.onResult(result ? 1 : 0);
        }
      };

      // A setup failure passes null through the same callback, so the caller still receives a
      // result.
      try {
        String path = AppUtils.getSpacesUrl("db/status.zip");
        dc.t_2.a_2 clientBuilder = new dc.t_2.a_2();
        // Timeout of 60 seconds
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.a(60L);
        // A new client is built on every call without given bytes.
        dc.t_2 httpClient = new dc.t_2(clientBuilder);

        v_2.a_2 requestBuilder = new v_2.a_2();
        requestBuilder.e(path);
        v_2 request = requestBuilder.a();
        new hc.e(httpClient, request, false).e(new ResponseCallback(bytesCallback));
      }
      catch(Exception e) {
        AppUtils.logException(e);
        bytesCallback.onBytes(null);
      }
    }
  }
}
