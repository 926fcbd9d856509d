/*
 * Marks the continue button as activated whenever the first name field holds any text, and as
 * deactivated when the field is empty.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class FirstNameTextWatcher implements TextWatcher
{
    final UserInfoFragment fragment;

    FirstNameTextWatcher(UserInfoFragment fragment)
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
        // Text made only of spaces still counts as non-empty here. The continue tap trims it and
        // then rejects it as a missing first name.
        String newTextStr = fragment.firstNameField.getText().toString();

        // activate if first name isn't empty
        fragment.continueButton.setActivated(
                !TextUtils.isEmpty(newTextStr));
    }
}
