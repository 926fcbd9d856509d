/*
 * Starts CheckAccountService again when the delay posted by scheduleRetry elapses; the intent has
 * no extras, so the restarted check is not treated as a user request.
 */
package com.calmetra.mobilesharelib.manager.checkaccount;

import android.content.Intent;

import com.calmetra.mobilesharelib.AppInitializer;

final class RestartServiceRunnable implements Runnable {

    final CheckAccountService service;

    RestartServiceRunnable(final CheckAccountService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(AppInitializer.context, CheckAccountService.class);
        service.startService(intent);
    }
}
