/*
 * Declares the callback that receives fetched bytes, or null on failure.
 */
package app.media;

public interface BytesCallback {
  void onBytes(byte[] bytes);
}
