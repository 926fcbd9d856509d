package com.calmetra.mobileshare.client;

import com.calmetra.mobileshare.util.Task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs queued session tasks one at a time on its own thread, in submission order. submit numbers
 * each task from 0 upward under a lock and puts it on a blocking queue; run takes and executes
 * tasks until the thread is interrupted or running is false. shutdown clears running and the
 * session under the same lock, after which submit refuses new tasks.
 */
public final class TaskLoopThread extends Thread implements Runnable {
    private static String tag = "TaskLoop";
    private LinkedBlockingQueue<Task> taskQueue = new LinkedBlockingQueue<>();
    private ReentrantLock lock = new ReentrantLock();
    private SessionInterface session;
    private boolean running = true;
    private long nextTaskId = 0L;

    public TaskLoopThread(SessionInterface session) {
        super("[MobileShareEngine] Task loop thread");
        this.session = session;
    }

    public final void run() {
        final Thread thread = Thread.currentThread();
        (new Object[1])[0] = thread.getName();

        try {
            // The flag is checked only between tasks, and take blocks while the queue is empty.
            while (!thread.isInterrupted() && running) {
                final Task task = taskQueue.take();

                (new Object[2])[0] = task.id;
                (new Object[2])[1] = task.name;

                final long startTime = System.currentTimeMillis();
                task.run();
                final long endTime = System.currentTimeMillis();

                (new Object[3])[0] = task.id;
                (new Object[3])[1] = task.name;
                (new Object[3])[2] = endTime - startTime;
            }
        } catch (final InterruptedException e) {
            (new Object[2])[0] = thread.getName();
            (new Object[2])[1] = e;
        }

        // Marks the loop as stopped so later submits are refused.
        shutdown();

        // Tasks still waiting are discarded without running.
        taskQueue.clear();

        (new Object[1])[0] = thread.getName();
    }

    /**
     * Nulling the session is safe for submit only because it checks running under this same lock
     * before reading the session.
     */
    public final void shutdown() {
        lock.lock();
        running = false;
        session = null;
        lock.unlock();
    }

    public final void submit(final String name, final SessionStarter runnable) {
        lock.lock();
        try {
            // The first task gets id 0, the next 1, and so on; a refused task uses no id.
            if (running) {
                final long taskId = nextTaskId;
                nextTaskId = taskId + 1L;
                // The queue has no set capacity here, so put would block only if it were full.
                this.taskQueue.put(new Task(session, session.getSettings().eventHandler, taskId, name, runnable));
                (new Object[2])[0] = taskId;
                (new Object[2])[1] = name;
            } else {
                (new Object[1])[0] = name;
            }
        } catch (InterruptedException e) {
            (new Object[1])[0] = e;
            // The submitting thread was asked to stop; it must still see that.
            Thread.currentThread().interrupt();
        }finally {
            lock.unlock();
        }
    }
}
