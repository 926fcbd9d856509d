/*
 * Handles a completed validation reply, whose Boolean says whether the account is valid. It logs a
 * success or failure event for the MSISDN or email action and stores VALID or NOT_VALID under
 * key_user_account_state. It then broadcasts the status and stops the service.
 */
package com.calmetra.mobilesharelib.manager.checkaccount;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.ShareResourceIds;

final class ValidateAccountListener implements Response.Listener<Boolean> {

    final CheckAccountService service;
    final String accountName;
    final long startTime;
    final boolean usesMsisdn;

    ValidateAccountListener(final CheckAccountService service,
                                   final String accountName,
                                   final long startTime,
                                   final boolean usesMsisdn) {
        this.service = service;
        this.accountName = accountName;
        this.startTime = startTime;
        this.usesMsisdn = usesMsisdn;
    }

    @Override
    public final void onResponse(Boolean response) {
        // True maps to VALID with the success label; false maps to NOT_VALID with the fail label.
        if (response) {
            service.analytics.trackEvent(
                    service.getString(ShareResourceIds.analytics_category_validate_account),
                    usesMsisdn ? service.getString(ShareResourceIds.analytics_action_validate_msisdn)
                            : service.getString(ShareResourceIds.analytics_action_validate_email),
                    service.getString(ShareResourceIds.analytics_label_success)
            );

            Preferences.setString("key_user_account_state", CheckAccountService.AccountState.VALID.name());
        } else {
            service.analytics.trackEvent(
                    service.getString(ShareResourceIds.analytics_category_validate_account),
                    usesMsisdn ? service.getString(ShareResourceIds.analytics_action_validate_msisdn)
                            : service.getString(ShareResourceIds.analytics_action_validate_email),
                    service.getString(ShareResourceIds.analytics_label_fail)
            );

            Preferences.setString("key_user_account_state", CheckAccountService.AccountState.NOT_VALID.name());
        }

        // The state is stored before the broadcast, because the status callback carries no data
        // and receivers must read the preference. Stopping ends the check, since this path
        // schedules no retry.
        service.broadcastCheckAccountStatus();
        service.stopSelf();
    }
}
