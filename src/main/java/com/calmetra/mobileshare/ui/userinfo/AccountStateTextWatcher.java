/*
 * Keeps the account state views in step with the account field. After each edit it shows them only
 * while the field text equals the fragment's saved account, and hides them otherwise.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountStateTextWatcher implements TextWatcher
{
    final UserInfoFragment fragment;

    AccountStateTextWatcher(UserInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public final void afterTextChanged(Editable newText)
    {
        // sanity check
        if (fragment.accountStateRect == null || fragment.accountStateOval == null)
            return;

        String newTextStr = fragment.accountField.getText().toString();

        // The match is exact and case-sensitive. A null savedAccount never matches, so in that
        // case the views stay hidden after any edit.
        if (newTextStr.equals(fragment.savedAccount))
        {
            // previous account is the new account
            fragment.updateAccountViews(true);
        }
        else
        {
            fragment.updateAccountViews(false);
        }
    }
}
