/*
 * Checks whether the account stored under key_user_account is valid and publishes the result as
 * key_user_account_state plus a status broadcast. An account that is a valid MSISDN or email goes
 * to the contacts service for validation. ValidateAccountListener and ValidateAccountErrorListener
 * then either store the result and stop the service, or call scheduleRetry. A retry posts
 * RestartServiceRunnable, which starts the service again, and each new start cancels any retry
 * still pending.
 */
package com.calmetra.mobilesharelib.manager.checkaccount;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.calmetra.mobilesharelib.api.AnalyticsService;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.util.Preferences;

/**
 * Account service that should be used to check the account status (validating, valid or not valid).
 */
public class CheckAccountService extends IntentService {

    final AnalyticsService analytics;
    /**
     * Null until the first scheduleRetry call, which creates it on the calling thread.
     */
    private Handler handler = null;
    /**
     * A single runnable per service instance, so removeCallbacks with it cancels exactly the retry
     * that scheduleRetry posted.
     */
    private Runnable retryRunnable = new RestartServiceRunnable(this);

    public CheckAccountService() {
        super("CheckAccountService");
        analytics = Services.analytics();
    }

    public CheckAccountService(String name) {
        super(name);
        analytics = Services.analytics();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is handled at once; START_REDELIVER_INTENT asks the system to restart the
        // service with the same intent if its process is killed before stopSelf.
        onHandleIntent(intent);

        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (handler != null) {
                // A fresh start replaces a pending retry, so a scheduled restart does not trigger
                // a second check.
                handler.removeCallbacks(retryRunnable);
            }
            boolean isUserRequestOrAccountService = false;

            // Stays false when the extra is absent, as on restarts from RestartServiceRunnable,
            // which carry no extras.
            if (intent.hasExtra("com.calmetra.mobileshare.intent.extra.ACCOUNT_UPDATE")) {
                isUserRequestOrAccountService = intent.getBooleanExtra("com.calmetra.mobileshare.intent.extra.ACCOUNT_UPDATE", false);
            }
            long time = System.currentTimeMillis();
            String account = Preferences.getString("key_user_account", null);
            boolean usesMsisdn = AccountValidator.isValidMsisdn(account);
            boolean usesEmail = AccountValidator.isValidEmail(account);

            // An account that is neither a valid MSISDN nor a valid email is marked NOT_VALID at
            // once, with no network call.
            if (usesMsisdn || usesEmail) {
                Services.contacts().validateAccount(
                        account,
                        isUserRequestOrAccountService,
                        new ValidateAccountListener(this, account, time, usesMsisdn),
                        new ValidateAccountErrorListener(this, time, usesMsisdn));
            } else {
                Preferences.setString("key_user_account_state", CheckAccountService.AccountState.NOT_VALID.name());
                broadcastCheckAccountStatus();
                stopSelf();
            }
        }
    }

    // checkAccount States
    public enum AccountState {
        VALIDATING,
        VALID,
        NOT_VALID
    }

    /**
     * Broadcasts an intent with the check account status action.
     */
    final void broadcastCheckAccountStatus() {
        Intent intent = new Intent("com.calmetra.mobileshare.broadcast.action.ACTION_CHECK_ACCOUNT_STATUS");
        sendBroadcast(intent);
    }

    /**
     * Restarts this service after the given period of time.
     *
     * @param periodInMS the delay of the executed action.
     */
    final synchronized void scheduleRetry(int periodInMS) {
        // Clearing the old handler's callback before replacing it keeps at most one retry pending;
        // the new Handler binds to the calling thread's Looper.
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
        }

        handler = new Handler();
        handler.postDelayed(retryRunnable, periodInMS);
    }
}
