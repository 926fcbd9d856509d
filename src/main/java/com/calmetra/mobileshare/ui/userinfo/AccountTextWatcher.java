/*
 * Keeps the continue button activated only while the account field holds text, checking again
 * after every edit.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class AccountTextWatcher implements TextWatcher
{
    final UserAccountActivity activity;

    AccountTextWatcher(final UserAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable editable)
    {
        final String account = activity.accountInput.getText().toString();
        // TextUtils.isEmpty tests for null or zero length, so spaces alone still activate the
        // button; trimming happens only at validation.
        activity.continueButton.setActivated(!TextUtils.isEmpty(account));
    }
}
