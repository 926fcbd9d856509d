package com.calmetra.mobilesharelib.upload;

/**
 * Interface for result callback.
 *
 * @param <T> the type of the result
 */
public interface ResultCallback<T> {
    /**
     * Executed after task is finished.
     *
     * @param result object containing the result of the executed task
     */
    void onResult(T result);
}
