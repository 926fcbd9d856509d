package com.calmetra.mobilesharelib.upload;

import java.util.UUID;

/**
 * Task superclass. Contains base operation methods to handle a task.
 */
public abstract class Task<Result> {
    /**
     * Task unique identifier
     */
    protected UUID taskId;

    /**
     * Sets this task instance id.
     *
     * @param newTaskId the task id
     */
    public final void setTaskId(final UUID newTaskId) {
        // TaskSubmitter sets this before submitting, so execute can rely on it, and TaskExecution
        // reports this id to its listener.
        this.taskId = newTaskId;
    }

    /**
     * Each published task should have an execution logic implemented by this method.
     *
     * @return an object containing the result of the executed task or null if the latter is not defined
     */
    public abstract Result execute();

    /**
     * Cancels a task when there's the need to.
     */
    public abstract void cancel();

    /**
     * Each task may have specific results or status. This enum maps them.
     */
    public enum TaskResult {
        SUCCESS,
        FAIL,
        INTERRUPTED
    }
}
