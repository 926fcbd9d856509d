package com.calmetra.mobileshare.ui.userinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calmetra.mobileshare.ui.abstracts.AbstractActivity;

import pt.vodafone.liveontv.R;

/**
 * Activity that handles the UI for update user information
 */
public class UserInfoActivity extends AbstractActivity
{
    /**
     * Called when the activity is first created.
     * <p/>
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this
     * Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Otherwise it is null.
     */
    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Only a first creation puts a fresh fragment in the frame; on recreation the restored
        // fragment is kept.
        setContentView(R.layout.generic_activity);
        if ( savedInstanceState != null )
        {
            return;
        }
        // add our fragment to replace: {R.id.fl_content_frame}
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ftFragmentTransaction = fm.beginTransaction();
        final UserInfoFragment userInfoFragment = new UserInfoFragment();
        // The fragment is tagged with its canonical class name so it can be found by tag later.
        ftFragmentTransaction.replace( R.id.fl_content_frame, userInfoFragment,
                userInfoFragment.getClass().getCanonicalName() );
        ftFragmentTransaction.commit();
    }

    @Override
    protected final void onPermissionsReady() { }
}
