/*
 * Handles a failed validation request by logging a failure event, then deciding whether to check
 * again. A server response with a Retry-After header schedules a retry after that delay. A failure
 * with no response sets the state to VALIDATING, broadcasts it and retries after ten seconds. A
 * response without Retry-After changes no state and schedules nothing.
 */
package com.calmetra.mobilesharelib.manager.checkaccount;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.util.Preferences;

final class ValidateAccountErrorListener implements Response.ErrorListener {

    final CheckAccountService service;
    final long startTime;
    final boolean usesMsisdn;

    ValidateAccountErrorListener(final CheckAccountService service,
                             final long startTime,
                             final boolean usesMsisdn) {
        this.service = service;
        this.startTime = startTime;
        this.usesMsisdn = usesMsisdn;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        service.analytics.trackEvent(
                service.getString(ShareResourceIds.analytics_category_validate_account),
                usesMsisdn ? service.getString(ShareResourceIds.analytics_action_validate_msisdn)
                        : service.getString(ShareResourceIds.analytics_action_validate_email),
                service.getString(ShareResourceIds.analytics_label_fail)
        );

        // A null error or missing network response means no server reply arrived, which is handled
        // in the else branch.
        if ((error != null) && (error.networkResponse != null)) {
            final String retryAfter = error.networkResponse.headers.get("Retry-After");
            if (!TextUtils.isEmpty(retryAfter)) {
                // Retry-After is read as whole seconds, e.g. "30" gives a 30000 ms retry,
                // or as an HTTP date, giving the time left until that date.
                int retryTimeout;
                try {
                    retryTimeout = (int) (Integer.parseInt(retryAfter) * DateUtils.SECOND_IN_MILLIS);
                } catch (NumberFormatException e) {
                    final long retryAt = HttpHeaderParser.parseDateAsEpoch(retryAfter);
                    // A result of zero or below is taken as an unreadable date, and the error is
                    // dropped without a retry.
                    if (retryAt <= 0) {
                        return;
                    }
                    // A date already past gives 0, so the retry runs immediately; a date 5 seconds
                    // ahead gives 5000 ms.
                    retryTimeout = (int) Math.max(0, retryAt - System.currentTimeMillis());
                }
                service.scheduleRetry(retryTimeout);
            }
        } else {
            Preferences.setString("key_user_account_state", CheckAccountService.AccountState.VALIDATING.name());
            service.broadcastCheckAccountStatus();

            // 1000 ms times 10 gives a 10000 ms retry.
            int retryTimeout = ((int) DateUtils.SECOND_IN_MILLIS) * 10;

            service.scheduleRetry(retryTimeout);
        }
    }
}
