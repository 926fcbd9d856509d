package com.calmetra.mobilesharelib.upload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manages tasks submission.
 */
public class TaskManager {
    /**
     * Class TAG
     */
    static final String TAG = TaskManager.class.getSimpleName();

    /**
     * Executor service that is used to start the pending tasks
     */
    ExecutorService executor;

    /**
     * A map of the currently running tasks
     */
    public Map<UUID, TaskExecution<?, ?, ?>> tasks = new ConcurrentHashMap<UUID, TaskExecution<?, ?, ?>>();

    /**
     * Task completion listener
     */
    ResultCallback<UUID> completionListener = new RemoveTaskCallback(this);

    /**
     * The holder class creates the instance on first use, and class initialization guarantees this
     * happens once.
     */
    public static TaskManager getInstance() {
        return TaskManagerHolder.instance;
    }

    /**
     * Creates the manager with a single-thread executor.
     */
    TaskManager() {
        // One thread, so submitted tasks run one at a time in submission order.
        this.executor = Executors.newFixedThreadPool(1);
    }
}
