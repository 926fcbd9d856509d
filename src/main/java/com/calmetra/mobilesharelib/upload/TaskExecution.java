package com.calmetra.mobilesharelib.upload;

import android.os.AsyncTask;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * A wrapper class that executes a {@link com.calmetra.mobilesharelib.upload.Task} and notifies
 * the completion listener with the task id once it finishes.
 */
public final class TaskExecution<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * The task to execute
     */
    Task<Result> task;
    /**
     * The completion listener, notified with the task id.
     */
    private ResultCallback<UUID> listener;

    /**
     * Task future instance
     */
    public Future<?> future;

    /**
     * Wraps the given task.
     *
     * @param task     the task to execute
     * @param listener the completion listener
     * @param future   the future of the submitted task
     */
    public TaskExecution(Task<Result> task, ResultCallback<UUID> listener, Future<?> future) {
        // The future is kept so TaskCanceller can interrupt the executor's run of the same task.
        this.task = task;
        this.listener = listener;
        this.future = future;
    }

    @Override
    protected final Result doInBackground(Params... params) {
        Result result = null;
        // With a null task the result is null and no listener is notified.
        if (task != null) {
            result = task.execute();
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Result result) {
        super.onPostExecute(result);
        // AsyncTask runs this on the main thread; the listener receives the task id, not the
        // result.
        if (task != null && listener != null) {
            listener.onResult(task.taskId);
        }
    }
}
