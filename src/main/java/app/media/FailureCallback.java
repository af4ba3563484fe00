package app.media;

/**
 * Any failure is passed on as null bytes, so receivers must treat null as failure.
 */
public final class FailureCallback implements g6.e {
  public final BytesCallback callback;

  public FailureCallback(BytesCallback c) {
    callback = c;
  }

  @Override
  public final void d(Exception e) {
    callback.onBytes(null);
  }
}
