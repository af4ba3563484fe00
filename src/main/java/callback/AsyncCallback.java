/*
 * Generic base; subclasses here often extend it raw and cast the Object result.
 */
package callback;

/**
 * Result callback of a queued database or network job; called once with the job's result.
 */
public abstract class AsyncCallback<T> {
    public abstract void onResult(T result);
}
