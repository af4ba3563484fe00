package app.media;

import dc.w_2;

import java.io.IOException;

public final class ResponseCallback implements dc.e {
  public final BytesCallback callback;

  @Override
  public final void b(w_2 response) {
    try {
      int responseCode = response.z;
      // Only codes 200–299 inclusive count as success; 301 or 404 are failures.
      boolean isSuccess = (200 <= responseCode &&
        responseCode <= 299);

      if(!isSuccess) {
        callback.onBytes(null);
        throw new IOException("Unexpected code " + response);
      }

      byte[] fileInBytes = response.C.b();
      callback.onBytes(fileInBytes);
    }
    catch(Exception e) {
      // Any exception while reading the body is reported as null bytes.
      callback.onBytes(null);
      AppUtils.logException(e);
    }
  }

  public ResponseCallback(BytesCallback c) {
    callback = c;
  }

  @Override
  public final void a(final IOException e) {
    // Network failures reach the callback as null bytes.
    callback.onBytes(null);
    AppUtils.logException(e);
  }
}
