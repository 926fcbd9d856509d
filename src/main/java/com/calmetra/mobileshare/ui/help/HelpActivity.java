/*
 * Hosts the help screen: after applying the app-wide orientation setting, it inflates a generic
 * layout and puts a new HelpFragment into its content frame.
 */
package com.calmetra.mobileshare.ui.help;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.calmetra.mobileshare.MobileShare;

import pt.vodafone.liveontv.R;

/**
 * Class that represents the Help Activity
 */
public class HelpActivity extends FragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileShare.applyOrientation(this);

        setContentView(R.layout.generic_activity);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        HelpFragment fragment = new HelpFragment();
        // The fragment is tagged with its canonical class name, so it can be looked up by that tag
        // later.
        fragmentTransaction.replace(R.id.fl_content_frame, fragment, fragment.getClass()
                .getCanonicalName());
        fragmentTransaction.commit();
    }

}
