package com.calmetra.mobileshare.ui.main;

import android.support.v4.app.FragmentTransaction;

import com.calmetra.mobileshare.ui.contacts.ContextualContactsFragment;

import pt.vodafone.liveontv.R;

/**
 * Variant of {@link MainActivity} that only loads the contextual contacts fragment,
 * without the sidebar.
 */
public class ContextualActivity extends MainActivity {

    /**
     * Runs only on first creation, from MainActivity.onCreate. It adds no sidebar fragment and
     * leaves contentFragment null, so permission results go to the superclass.
     */
    @Override
    protected final void checkForAppUpdate() {
        // load contacts fragment normally
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final ContextualContactsFragment contextualContactsFragment = new ContextualContactsFragment();
        contextualContactsFragment.setArguments(getIntent().getExtras()); // preserve calling intent extras
        transaction.replace(R.id.fl_content_frame, contextualContactsFragment, contextualContactsFragment.getClass().getCanonicalName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Finishes the whole affinity stack instead of checking the sidebar as MainActivity does.
        finishAffinity();
    }
}
