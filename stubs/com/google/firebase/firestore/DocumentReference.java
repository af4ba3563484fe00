// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore): one document
// of a collection file in the local data folder.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    private final CollectionReference parent;

    private final String id;

    DocumentReference(CollectionReference parent, String id) {
        this.parent = parent;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The returned Task is already complete; the library's completes later, after the read.
     */
    public Task<DocumentSnapshot> get() {
        try {
            for (QueryDocumentSnapshot document : parent.readDocuments()) {
                if (document.getId().equals(id)) {
                    return Tasks.forResult((DocumentSnapshot) document);
                }
            }
            return Tasks.forResult(new DocumentSnapshot(id, null));
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }
}
