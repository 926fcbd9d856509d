package com.calmetra.mobilesharelib.upload;

import java.util.UUID;

/**
 * Thread that cancels a running task and removes it from the task manager.
 */
public final class TaskCanceller extends Thread {
    /**
     * Task to be cancelled.
     */
    final TaskExecution execution;

    /**
     * Task manager.
     */
    final TaskManager manager;

    /**
     * Task id.
     */
    final UUID taskId;

    /**
     * Default constructor that requires the task that needs to be cancelled.
     *
     * @param manager   the task manager
     * @param execution     the task to be cancelled
     * @param taskId    the id of the task to be cancelled
     */
    public TaskCanceller(TaskManager manager, TaskExecution execution, UUID taskId) {
        super();

        this.manager = manager;
        this.execution = execution;
        this.taskId = taskId;
    }

    /**
     * The future is cancelled first to interrupt the executor thread, then the task cleans up,
     * then the wrapper is cancelled; the map entry goes last so the task stays findable until
     * cancelled.
     */
    @Override
    public final void run() {
        // Cancel task execution
        execution.future.cancel(true);

        // Performs cleanup on the task instance
        execution.task.cancel();

        // Cancel async task execution
        execution.cancel(true);

        // Disposes task
        manager.tasks.remove(taskId);
    }
}
