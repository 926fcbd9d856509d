/*
 * Handles taps on the fragment's photo, continue button and account state views, dispatched by
 * view id. A photo tap opens the system image picker with request code 1, and the fragment's
 * onActivityResult then loads the photo and clears pickingPhoto. A continue tap checks
 * connectivity, trims and validates the fields, and then, under the saving flag, either stores the
 * account as validating and starts CheckAccountService or saves the names and photo only. A state
 * view tap reads the stored account state and shows a toast describing it.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.checkaccount.CheckAccountService;
import com.calmetra.mobilesharelib.manager.checkaccount.CheckAccountService.AccountState;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.util.Preferences;

import pt.vodafone.liveontv.R;

final class PhotoClickListener implements View.OnClickListener
{
    final UserInfoFragment fragment;

    PhotoClickListener(UserInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_user_photo:
            {
                try
                {
                    synchronized (fragment.pickingPhoto)
                    {
                        if (!fragment.pickingPhoto)
                        {
                            // create the intent for the picture
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Request code 1 must match the case in the fragment's
                            // onActivityResult. If no picker app exists, this call throws before
                            // the flag below is set, so pickingPhoto stays false, a later tap can
                            // try again, and the toast in the catch is shown instead.
                            fragment.startActivityForResult(intent, 1);

                            // I'm picking a photo
                            fragment.pickingPhoto = true;
                        }
                    }
                }
                catch (ActivityNotFoundException ex)
                {
                    // update ui
                    Toaster.showWithDuration(fragment.getActivity().getApplicationContext(),
                            fragment.getString(R.string.user_info_text_not_possible_pick_picture),
                            Toast.LENGTH_SHORT);
                }
                break;
            }
            case R.id.tv_continue_button:
            {
                // check connection status
                if (ConnectivityManager.currentNetworkType
                        == ConnectivityManager.NetworkType.NOT_CONNECTED)
                {
                    // While offline nothing is read or saved; only this toast is shown.
                    Toaster.showWithDuration(fragment.context,
                            fragment.getString(R.string.common_internet_connection_message), Toast.LENGTH_SHORT);
                }
                else
                {
                    // Each field is trimmed, and an empty result is turned into null, so the later
                    // checks treat blank and absent alike. For example, a first name of "  "
                    // becomes null.
                    String firstName = fragment.firstNameField.getText().toString().trim();
                    String lastName = fragment.lastNameField.getText().toString().trim();
                    String account = fragment.accountField.getText().toString().trim();

                    // check values
                    if (firstName.isEmpty())
                        firstName = null;

                    // check values
                    if (lastName.isEmpty())
                        lastName = null;

                    // check values
                    if (account.isEmpty())
                        account = null;

                    // validate account (email or phone number only)
                    boolean validAccount = account == null
                            || AccountValidator.isPhoneNumber(account)
                            || AccountValidator.isEmail(account);

                    // Continue needs a first name. The account is optional, but if given it must
                    // pass the phone or email check. For example, first name "Ana" with account
                    // "abc" fails and goes to the else branch with the invalid account toast.
                    if (firstName != null && validAccount)
                    {
                        // saving is set here and cleared only by the fragment's hideProgress,
                        // which onSaveComplete calls. Until then further taps do nothing and the
                        // progress bar stays visible.
                        synchronized (fragment.saving)
                        {
                            if (!fragment.saving)
                            {
                                // show the progress bar
                                fragment.progressBar.setVisibility(View.VISIBLE);

                                // this will be false after the hide progress bar
                                // invocation
                                fragment.saving = true;

                                // diffStored compares the account with the persisted one, and
                                // diffCurrent compares it with savedAccount, the value loaded or
                                // last submitted. Both are taken before savedAccount is
                                // overwritten. isTextDiffering gives false for a null account.
                                boolean diffStored = UserInfoFragment.isTextDiffering(account,
                                        Preferences.getString("key_user_account", null));
                                boolean diffCurrent = UserInfoFragment.isTextDiffering(account, fragment.savedAccount);

                                // save the new account!
                                fragment.savedAccount = account;

                                if (!TextUtils.isEmpty(account)
                                        && diffStored)
                                {
                                    // Only an account not already submitted from this screen
                                    // starts a new validation.
                                    if (diffCurrent)
                                    {
                                        // we must validate the account
                                        Preferences.setString("key_user_account", account);
                                        // The state is written before saveUserInfo and
                                        // updateAccountState run, so the state views take the
                                        // validating look straight away and the save toast uses
                                        // the validating wording.
                                        Preferences.setString("key_user_account_state",
                                                AccountState.VALIDATING.name());

                                        // save local user info
                                        fragment.saveUserInfo(firstName, lastName, true);

                                        // reset the view
                                        fragment.updateAccountState();

                                        // start the service to validate the account
                                        Intent checkAccountIntent =
                                                new Intent(fragment.getActivity().
                                                        getApplicationContext(), CheckAccountService.class);
                                        checkAccountIntent.putExtra("com.calmetra.mobileshare.intent.extra.ACCOUNT_UPDATE", true);
                                        fragment.getActivity().startService(checkAccountIntent);
                                    }
                                }
                                else
                                {
                                    // reset the state
                                    if (TextUtils.isEmpty(account))
                                    {
                                        // account is null here, since blanks were turned into null
                                        // above, so the stored account is cleared along with its
                                        // state.
                                        Preferences.setString("key_user_account", account);

                                        // this will reset the state to unknown (note: validating isn't
                                        // valid alone)
                                        Preferences.setString("key_user_account_state", null);
                                    }

                                    // save user info if not using account state, etc
                                    fragment.saveUserInfo(firstName, lastName, false);

                                    // reset the view
                                    fragment.updateAccountState();
                                }
                            }
                        }
                    }
                    else
                    {
                        // This branch is reached when the first name is missing or the account
                        // fails validation. The first name message wins when both fail, and for a
                        // bad account the state views are hidden before the toast.
                        if (firstName == null)
                        {
                            // update ui
                            Toaster.showWithDuration(fragment.context,
                                    fragment.getString(R.string.user_info_text_first_name_required), Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            // hide account state views
                            fragment.updateAccountViews(false);

                            // update ui
                            Toaster.showWithDuration(fragment.context,
                                    fragment.getString(R.string.user_info_text_invalid_account), Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
            }
            // All three state views give the same message. The toast reflects the stored state,
            // not the text currently in the field.
            case R.id.iv_account_state_rect:
            case R.id.v_account_state_oval_right_side:
            case R.id.account_state:
            {
                // show a message describing the account state
                String accountStateStr = Preferences.getString("key_user_account_state", null);
                // An empty or missing stored state is reported as NOT_VALID here, while
                // updateAccountState hides the views in that case. valueOf throws
                // IllegalArgumentException for a string that is not an AccountState name.
                AccountState state = TextUtils.isEmpty(accountStateStr) ?
                        CheckAccountService.AccountState.NOT_VALID
                        : CheckAccountService.AccountState.valueOf(accountStateStr);

                String account = Preferences.getString("key_user_account", null);

                // build the message to show
                switch (state)
                {
                    case NOT_VALID:
                    {
                        // For both NOT_VALID and VALID the wording depends on whether the stored
                        // account looks like a phone number. Anything else, an email included,
                        // gets the email wording.
                        if (AccountValidator.isPhoneNumber(account))
                        {
                            Toaster.showWithDuration(fragment.getActivity().getApplicationContext(),
                                    fragment.getString(R.string.contacts_list_text_invalid_number_for_tv_box),
                                    Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            Toaster.showWithDuration(fragment.getActivity().getApplicationContext(),
                                    fragment.getString(R.string.contacts_list_text_invalid_email_for_tv_box),
                                    Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    case VALID:
                    {
                        if (AccountValidator.isPhoneNumber(account))
                        {
                            Toaster.showWithDuration(fragment.getActivity().getApplicationContext(),
                                    fragment.getString(R.string.contacts_list_text_valid_number_for_tv_box),
                                    Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            Toaster.showWithDuration(fragment.getActivity().getApplicationContext(),
                                    fragment.getString(R.string.contacts_list_text_valid_email_for_tv_box),
                                    Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    // VALIDATING has a single message for both phone and email.
                    case VALIDATING:
                    {
                        Toaster.showWithDuration(fragment.getActivity().getApplicationContext(),
                                fragment.getString(R.string.contacts_list_text_validating_tv_box),
                                Toast.LENGTH_SHORT);
                        break;
                    }
                }
                break;
            }
        }
    }
}
