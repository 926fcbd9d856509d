/*
 * Serves as the text selection callback on the name and account fields. Because onCreateActionMode
 * returns false, the action mode is cancelled, so selecting text brings up no cut, copy or paste
 * menu.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class EmptyActionModeCallback implements ActionMode.Callback
{
    final UserInfoFragment fragment;

    EmptyActionModeCallback(UserInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode)
    {

    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        return false;
    }
}
