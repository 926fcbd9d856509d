package com.calmetra.mobileshare.ui.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;

import pt.vodafone.liveontv.R;

/**
 * Listener for the profile update error callback.
 */
final class ProfileUpdateErrorListener implements Response.ErrorListener {
    /** User info fragment. */
    final UserInfoFragment fragment;

    /** Time when a request started. */
    final long startTime;

    /**
     * Constructor.
     * 
     * @param userInfoFragment
     *            User info fragment
     * @param requestStartTime
     *            Time when a request started
     */
    ProfileUpdateErrorListener(final UserInfoFragment userInfoFragment,
            final long requestStartTime) {
        this.fragment = userInfoFragment;
        this.startTime = requestStartTime;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // Elapsed request time in milliseconds, paired with the error.
        Object[] logArgs = new Object[] {
                System.currentTimeMillis() - this.startTime, error
        };

        // The analytics strings and the dialog need the fragment to be attached, for getString and
        // the fragment manager. The progress is hidden whether or not it is attached.
        if (this.fragment.isAdded()) {
            this.fragment.services.trackEvent(this.fragment.getString(R.string.analytics_category_profile),
                    this.fragment.getString(R.string.analytics_action_update),
                    this.fragment.getString(R.string.analytics_label_fail));

            // Show an alert dialog
            AppAlertDialog.show(
                    this.fragment.getFragmentManager(),
                    this.fragment.getString(R.string.common_alert_title_error),
                    ErrorMessages.getErrorMessage(error, this.fragment.context, "UserInfoFragment"));
        }

        // Hide the progress
        this.fragment.hideProgress();
    }
}
