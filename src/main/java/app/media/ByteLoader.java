/*
 * Fetches an object by path from the default Firebase Storage bucket. SuccessCallback hands its
 * bytes to a BytesCallback, and FailureCallback hands it null.
 */
package app.media;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public final class ByteLoader {
  /**
   * One static root reference is shared by all fetches.
   */
  public static StorageReference storageRoot =
    FirebaseStorage.getInstance().getReference();

  public static void fetchBytes(String imageUrl, final BytesCallback callback) {
    // The cap is 2 MiB, or 2,097,152 bytes; a larger object makes the task fail, and the callback
    // then gets null.
    Task<byte[]> task =
      storageRoot.child(imageUrl).getBytes(1024 * 1024 * 2L);

    task.addOnSuccessListener(new SuccessCallback(callback));
    task.addOnFailureListener(new FailureCallback(callback));
  }
}
