/*
 * Adapts a Play Services task failure to BytesCallback by reporting null and dropping the
 * exception.
 */
package app.media;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureCallback implements OnFailureListener {
  public final BytesCallback callback;

  public FailureCallback(BytesCallback c) {
    callback = c;
  }

  @Override
  public final void onFailure(@NonNull Exception e) {
    callback.onBytes(null);
  }
}
