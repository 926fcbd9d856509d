/*
 * Runnable that sends the "exit" remote key through a paired companion; MediaShare.exitRemote runs
 * it on a new thread.
 */
package com.calmetra.companionlib.share;

import com.calmetra.companionlib.sdk.HttpCompanion;

final class ExitRemoteKeyTask implements Runnable {

    final HttpCompanion companion;

    ExitRemoteKeyTask(HttpCompanion companion) {
        this.companion = companion;
    }

    @Override
    public void run() {
        companion.SendRemoteKey("exit");
    }

}
