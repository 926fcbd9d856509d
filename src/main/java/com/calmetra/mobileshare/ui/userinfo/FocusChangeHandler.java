/*
 * Hides an edit field's placeholder hint while the field has focus and puts it back from string
 * resources when focus leaves. It covers the first name, last name and account fields, matched by
 * view id.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.view.View;

import pt.vodafone.liveontv.R;

final class FocusChangeHandler implements View.OnFocusChangeListener
{
    final UserInfoFragment fragment;

    FocusChangeHandler(UserInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        // A view whose id matches none of the three cases is ignored.
        switch (v.getId())
        {
            case R.id.et_first_name:
            {
                if (hasFocus)
                {
                    // hide the hint while editing
                    fragment.firstNameField.setHint(null);
                }
                else
                {
                    // The hint is read from resources again each time, because setHint(null) threw
                    // away the earlier value.
                    fragment.firstNameField.setHint(
                            fragment.getString(R.string.user_info_placeholder_first_name));
                }
                break;
            }
            case R.id.et_last_name:
            {
                if (hasFocus)
                {
                    // hide the hint while editing
                    fragment.lastNameField.setHint(null);
                }
                else
                {
                    fragment.lastNameField.setHint(
                            fragment.getString(R.string.user_info_placeholder_last_name));
                }
                break;
            }
            case R.id.et_account:
            {
                if (hasFocus)
                {
                    // hide the hint while editing
                    fragment.accountField.setHint(null);
                }
                else
                {
                    // The account field's hint is the email placeholder, although the continue
                    // check also accepts phone numbers.
                    fragment.accountField.setHint(
                            fragment.getString(R.string.user_account_placeholder_email));
                }
                break;
            }
        }
    }
}
