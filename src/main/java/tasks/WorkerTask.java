package tasks;

import app.media.AppUtils;
import statusdb.Worker;

/**
 * Closes the queue's database on the dispatcher thread, after the tasks posted before it.
 */
public final class WorkerTask implements Runnable {

    public final Worker worker;

    // job is R8's number for this job when it folded the dispatcher's jobs into shared classes
    // (4 = StatusRepository.close); each class here does only its one job, so it is not kept.
    public WorkerTask(Worker worker, int job) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        try {
            if (worker != null) {
                worker.close();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
