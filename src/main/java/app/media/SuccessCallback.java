/*
 * Adapts a Play Services byte-array task success to BytesCallback and passes the bytes through
 * unchanged.
 */
package app.media;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SuccessCallback implements OnSuccessListener<byte[]> {
  public final BytesCallback callback;

  public SuccessCallback(BytesCallback c) {
    callback = c;
  }

  @Override
  public final void onSuccess(final byte[] bytes) {
    callback.onBytes(bytes);
  }
}
