/*
 * Adapts an asynchronous OkHttp call to BytesCallback. A 2xx response passes its body bytes on; a
 * non-2xx code, a body read error or a transport failure passes null and logs the exception.
 */
package app.media;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ResponseCallback implements Callback {
  public final BytesCallback callback;

  @Override
  public final void onResponse(@NonNull Call call, @NonNull Response response) {
    try {
      int responseCode = response.code();
      // For example, 204 counts as success, while 304 or 404 takes the error path.
      boolean isSuccess = (200 <= responseCode &&
        responseCode <= 299);

      // The catch below reports the failure once.
      if(!isSuccess) {
        response.close();
        throw new IOException("Unexpected code " + response);
      }

      byte[] fileInBytes = response.body().bytes();
      callback.onBytes(fileInBytes);
    }
    catch(Exception e) {
      callback.onBytes(null);
      AppUtils.logException(e);
    }
  }

  public ResponseCallback(BytesCallback c) {
    callback = c;
  }

  @Override
  public final void onFailure(@NonNull Call call, @NonNull final IOException e) {
    callback.onBytes(null);
    AppUtils.logException(e);
  }
}
