package com.calmetra.mobilesharelib.upload;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * Submits task to execution queue.
 */
public abstract class TaskSubmitter {

    /**
     * Each published tasks starts here.
     *
     * @param taskId a new uuid for the task
     * @param task   the {@link com.calmetra.mobilesharelib.upload.Task} to be executed
     * @return an uuid referencing the currently running task
     */
    public static<Result> UUID submit(UUID taskId, Task<Result> task) {
        TaskManager manager = TaskManager.getInstance();
        // The map is created non-null, so null is returned only if the public field was set to
        // null.
        if (manager.tasks != null) {
            // The id is set before submission so the task already carries it when it starts
            // running.
            task.setTaskId(taskId);

            // Submit task to the execution pool
            Future<?> future = manager.executor.submit(new TaskRunnable(manager, task));

            // Wraps execution task into task runner class to supply cancellation and callback mechanisms
            manager.tasks.put(taskId, new TaskExecution<>(task, manager.completionListener, future));
            // The map entry is added after submission, so the task may already be running when it
            // appears.
            return taskId;
        }
        return null;
    }
}
