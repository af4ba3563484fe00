package app.media;

public final class SuccessCallback implements g6.f_2<byte[]> {
  public final BytesCallback callback;

  public SuccessCallback(BytesCallback c) {
    callback = c;
  }

  @Override
  public final void c(final Object o) {
    // The cast assumes the task delivers byte[]; any other type throws ClassCastException.
    byte[] bytes = (byte[])o;
    callback.onBytes(bytes);
  }
}
