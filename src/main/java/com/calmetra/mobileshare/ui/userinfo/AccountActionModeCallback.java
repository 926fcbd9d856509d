/*
 * Action mode callback that the account screen sets on its input field as the custom selection
 * callback.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class AccountActionModeCallback implements ActionMode.Callback
{
    final UserAccountActivity activity;

    AccountActionModeCallback(final UserAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode( ActionMode mode, Menu menu )
    {
        // Returning false from onCreateActionMode cancels the action mode, so the text selection
        // menu (copy, paste and so on) does not appear for the field.
        return false;
    }

    @Override
    public boolean onPrepareActionMode( ActionMode mode, Menu menu )
    {
        return false;
    }

    @Override
    public boolean onActionItemClicked( ActionMode mode, MenuItem item )
    {
        return false;
    }

    @Override
    public void onDestroyActionMode( ActionMode mode )
    {
    }
}
