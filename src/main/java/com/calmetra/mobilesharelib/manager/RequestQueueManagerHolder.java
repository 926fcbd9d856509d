/*
 * Holds the single shared RequestQueueManager that addRequest sends requests through.
 */
package com.calmetra.mobilesharelib.manager;

public final class RequestQueueManagerHolder {
    public static final RequestQueueManager INSTANCE = new RequestQueueManager();

}
