package com.calmetra.mobileshare.ui.userinfo;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.image.UserImageStore;

import pt.vodafone.liveontv.R;

/**
 * Listener for the profile update success callback.
 */
final class ProfileUpdateSuccessListener implements Response.Listener {
    /** User info fragment. */
    final UserInfoFragment fragment;

    /** User first name. */
    final String firstName;

    /** {@code true} if the user is new. */
    final boolean isNewUser;

    /** User last name. */
    final String surname;

    /** Time when a request started. */
    final long startTime;

    /** Flag handed to the fragment when an existing user's profile was updated. */
    final boolean sendRefresh;

    /**
     * Constructor.
     * 
     * @param userInfoFragment
     *            User info fragment
     * @param userFirstName
     *            User first name
     * @param userSurname
     *            User last name
     * @param userNew
     *            {@code true} if the user is new
     * @param requestStartTime
     *            Time when a request started
     * @param needsRefresh
     *            Flag handed to the fragment when an existing user's profile was updated
     */
    ProfileUpdateSuccessListener(final UserInfoFragment userInfoFragment, final String userFirstName,
            final String userSurname, final boolean userNew, final long requestStartTime, final boolean needsRefresh) {
        // The names are captured when the request is made, so the stored names are the ones sent
        // even if the form changes before the response arrives.
        this.fragment = userInfoFragment;
        this.firstName = userFirstName;
        this.surname = userSurname;
        this.isNewUser = userNew;
        this.startTime = requestStartTime;
        // This flag reaches the fragment only on the existing-user path. New users ignore it.
        this.sendRefresh = needsRefresh;
    }

    @Override
    public final void onResponse(final Object response) {
        // Elapsed request time in milliseconds. For example, a start of 1000 and a current time of
        // 1450 give 450.
        Object[] logArgs =
                new Object[] {
                        this.firstName, this.surname, this.fragment.photoImage, this.isNewUser,
                        System.currentTimeMillis() - this.startTime
                };

        // The photo is stored only when both a bitmap and an image reference are set. Otherwise
        // only the names are saved.
        if ((this.fragment.photoBitmap != null) && (this.fragment.photoImage != null)) {
            // Store the photo
            UserImageStore.saveImage(this.fragment.photoImage, this.fragment.photoBitmap);
        }

        // Store user first name and surname
        Preferences.setString("key_user_first_name", this.firstName);
        Preferences.setString("key_user_surname", this.surname);

        // Existing users get the refresh flag passed on and an update-success analytics event. New
        // users take the other call, and no analytics event is sent for them here.
        if (this.fragment.isExistingUser != false) {
            this.fragment.onSaveComplete(this.sendRefresh);
            this.fragment.services.trackEvent(this.fragment.getString(R.string.analytics_category_profile),
                    this.fragment.getString(R.string.analytics_action_update),
                    this.fragment.getString(R.string.analytics_label_success));
        } else {
            this.fragment.restartUserAccount();
        }
    }
}
