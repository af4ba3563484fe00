package app.media;

import g6.c0_2;

public final class ByteLoader {
  /**
   * One static client is shared by all fetches.
   */
  public static v9.h_2 httpClient =
    v9.c_2.a().c();

  public static void fetchBytes(String imageUrl, final BytesCallback callback) {
    // The limit passed is 1024 * 1024 * 2 = 2,097,152 bytes.
    g6.i_2 task =
      httpClient.c(imageUrl).e(1024 * 1024 * 2L);

    c0_2 taskImpl = (c0_2) task;
    taskImpl.i(g6.k_2.a, new SuccessCallback(callback));
    taskImpl.f(new FailureCallback(callback));
  }
}
