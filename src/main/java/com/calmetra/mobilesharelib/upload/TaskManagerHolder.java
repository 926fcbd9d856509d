package com.calmetra.mobilesharelib.upload;

/**
 * TaskManager Singleton.
 */
final class TaskManagerHolder {
    /**
     * TaskManager instance
     */
    public static final TaskManager instance = new TaskManager();
}
