package com.calmetra.mobilesharelib.upload;

import java.util.UUID;

/**
 * Implements the handler to remove tasks from execution queue.
 */
final class RemoveTaskCallback implements ResultCallback<UUID> {

    /**
     * Task manager instance.
     */
    final TaskManager manager;

    /**
     * Constructor.
     *
     * @param taskManager the task manager
     */
    RemoveTaskCallback(TaskManager taskManager) {
        this.manager = taskManager;
    }

    @Override
    public final void onResult(UUID taskId) {
        if (manager.tasks != null) {
            // Removing an id that is no longer in the map does nothing, so a late callback after
            // TaskCanceller is harmless.
            manager.tasks.remove(taskId);
        }
    }
}
