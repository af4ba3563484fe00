/*
 * Owns one DatabaseQueue and turns caller requests into DbTask objects queued on it. The
 * constructor posts a QueueSetupTask with the context before any request can be enqueued. It also
 * reads the show-author-name preference once into showAuthorName, which StatusesByCategory
 * consults. Lookups go through the queue path with callbacks, while field updates use the
 * background path and have no callback.
 */
package statusdb;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import model.DetailQuote;
import model.HeaderItem;
import queuetasks.QueueSetupTask;
import tasks.WorkerTask;

public final class StatusRepository {

    public final DatabaseQueue queue;

    /**
     * This is read from preferences once at construction and defaults to true. Later preference
     * changes are not seen by this instance.
     */
    public boolean showAuthorName = true;

    public StatusRepository(Context context) {
        DatabaseQueue.Config config = new DatabaseQueue.Config(context);
        config.mode = 1;
        DatabaseQueue databaseQueue = new DatabaseQueue();
        // Setup is posted through the single dispatcher thread, so it runs before any task posted
        // afterwards through Dispatcher.
        Dispatcher.post(new QueueSetupTask(config, databaseQueue));
        this.queue = databaseQueue;
        this.showAuthorName = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_show_authorname), true);
    }

    public final void close() {
        try {
            if (this.queue != null) {
                // Posts a WorkerTask for the queue's worker on the dispatcher thread. Any
                // exception while posting is logged, not thrown.
                Dispatcher.post(new WorkerTask(this.queue.worker));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void loadCategoriesByIds(String categoryIds, AsyncCallback<ArrayList<HeaderItem>> callback) {
        this.queue.enqueue(new CategoriesByIds(categoryIds, callback));
    }

    public final void loadRandomStatus(AsyncCallback<ArrayList<DetailQuote>> callback) {
        this.queue.enqueue(new RandomStatus(callback));
    }

    /**
     * FieldUpdater's constructor takes column, value and id in that order, so the arguments are
     * reordered here.
     */
    public final void updateStatusField(String id, String column, String value) {
        this.queue.enqueueBackground(new FieldUpdater(column, value, id));
    }
}
