package com.calmetra.mobilesharelib.upload;

/**
 * Runnable responsible for running the submitted task.
 */
final class TaskRunnable implements Runnable {

    /**
     * Task to execute
     */
    final Task task;
    /**
     * Task manager
     */
    final TaskManager manager;

    /**
     * Constructor.
     *
     * @param manager   the task manager
     * @param task  the task to execute.
     */
    TaskRunnable(TaskManager manager, Task task) {
        this.manager = manager;
        this.task = task;
    }

    /**
     * Runs on the executor thread; the result of execute is discarded, and a thrown exception
     * stays captured in the future.
     */
    @Override
    public final void run() {
        // Runs the task for this instance
        task.execute();
    }
}
