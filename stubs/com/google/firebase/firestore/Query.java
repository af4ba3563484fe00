// Stand-in for com.google.firebase.firestore.Query (firebase-firestore): filters, ordering, limit
// and startAfter paging done locally over a collection file of the data folder (see
// StandInData). Results come as completed Tasks; snapshot listeners get one snapshot, delivered
// on the main thread.
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final String collectionPath;

    private final List<Object[]> equalTo = new ArrayList<>();

    private final List<Object[]> orderBy = new ArrayList<>();

    private long limit = -1;

    private DocumentSnapshot startAfter;

    Query(String collectionPath) {
        this.collectionPath = collectionPath;
    }

    private Query copy() {
        Query q = new Query(collectionPath);
        q.equalTo.addAll(equalTo);
        q.orderBy.addAll(orderBy);
        q.limit = limit;
        q.startAfter = startAfter;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.equalTo.add(new Object[]{field, value});
        return q;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderBy.add(new Object[]{field, direction});
        return q;
    }

    /**
     * Takes any value; the library throws IllegalArgumentException for a limit that is not
     * positive. Here a negative limit, like the -1 default, means no limit.
     */
    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query q = copy();
        q.startAfter = snapshot;
        return q;
    }

    public Task<QuerySnapshot> get() {
        try {
            return Tasks.forResult(run());
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return listen(null, listener);
    }

    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<QuerySnapshot> listener) {
        return listen(activity, listener);
    }

    private ListenerRegistration listen(final Activity activity, final EventListener<QuerySnapshot> listener) {
        final ListenerRegistration registration = new ListenerRegistration();
        QuerySnapshot snapshot = null;
        FirebaseFirestoreException error = null;
        try {
            snapshot = run();
        } catch (FirebaseFirestoreException e) {
            error = e;
        }
        final QuerySnapshot value = snapshot;
        final FirebaseFirestoreException failure = error;
        StandInData.postToMain(new Runnable() {
            @Override
            public void run() {
                // An activity-scoped listener stops with its activity.
                if (registration.removed || (activity != null && activity.isDestroyed())) {
                    // Only a destroyed activity ends delivery here; the library removes an
                    // activity-scoped listener when the activity stops.
                    return;
                }
                listener.onEvent(value, failure);
            }
        });
        return registration;
    }

    /** All documents of the collection file, in file order. */
    List<QueryDocumentSnapshot> readDocuments() throws FirebaseFirestoreException {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        try {
            String text = StandInData.readText("firestore/" + collectionPath + ".json");
            if (text == null) {
                // A collection that has no documents reads as empty, as in Firestore.
                return documents;
            }
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue().getAsJsonObject()));
            }
        } catch (Exception e) {
            throw new FirebaseFirestoreException("Cannot read collection " + collectionPath + ": " + e.getMessage(), FirebaseFirestoreException.Code.UNKNOWN);
        }
        return documents;
    }

    private QuerySnapshot run() throws FirebaseFirestoreException {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot document : readDocuments()) {
            boolean matches = true;
            for (Object[] filter : equalTo) {
                Object value = document.get((String) filter[0]);
                // A null filter value matches nothing here, while the library matches fields that
                // hold null.
                if (value == null || compareValues(value, filter[1]) != 0) {
                    matches = false;
                }
            }
            if (matches) {
                result.add(document);
            }
        }
        Comparator<DocumentSnapshot> order = new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Object[] o : orderBy) {
                    int c = compareValues(a.get((String) o[0]), b.get((String) o[0]));
                    if (c != 0) {
                        return o[1] == Direction.DESCENDING ? -c : c;
                    }
                }
                // Ties always fall to ascending id here; the library breaks them by id in the
                // direction of the last orderBy.
                return a.getId().compareTo(b.getId());
            }
        };
        // Documents lacking an ordered field stay in and sort first as null; the library leaves
        // them out of an orderBy query.
        Collections.sort(result, order);
        if (startAfter != null) {
            List<QueryDocumentSnapshot> after = new ArrayList<>();
            for (QueryDocumentSnapshot document : result) {
                if (order.compare(document, startAfter) > 0) {
                    after.add(document);
                }
            }
            result = after;
        }
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return new QuerySnapshot(result);
    }

    /** Firestore's value order: null, booleans, numbers, strings (other values as text). */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a == null ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int rank(Object o) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Boolean) {
            return 1;
        }
        if (o instanceof Number) {
            return 2;
        }
        return 3;
    }
}
