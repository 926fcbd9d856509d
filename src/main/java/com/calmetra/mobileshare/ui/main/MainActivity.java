package com.calmetra.mobileshare.ui.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobileshare.ui.abstracts.AbstractActionBarActivity;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.contacts.ContactsFragment;
import com.calmetra.mobileshare.ui.history.HistoryFragment;
import com.calmetra.mobileshare.upload.UploadNotifications;
import com.calmetra.mobilesharelib.util.Preferences;

import pt.vodafone.liveontv.R;

/**
 * Main application activity. <p>
 * <p/>
 * Hosts the content fragments and the sidebar drawer.
 */
public class MainActivity extends AbstractActionBarActivity implements DrawerController {
    /**
     * Last state sent by the drawer's listener
     */
    public volatile int drawerState = DrawerLayout.STATE_IDLE;
    /**
     * Package-visible so MainDrawerToggle can read them. Null until onCreate finds them, which the
     * sidebar methods check for.
     */
    DrawerLayout mainDrawerLayout;
    FrameLayout sidebarFrame;
    /**
     * Cached in onPrepareOptionsMenu. It is null until then, or if the menu lacks the item, and
     * the drawer toggle checks for that.
     */
    MenuItem searchItem;
    /**
     * Contacts fragment loaded as the main content
     */
    ContactsFragment contentFragment;

    /**
     * Toolbar title saved while the sidebar title is shown
     */
    String pendingTitle;
    /**
     * Whether the saved toolbar title is restored when the drawer settles.
     */
    boolean titleRestorable = true;
    private ActionBarDrawerToggle mainDrawerToggle;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        fragmentManager = getSupportFragmentManager();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mainDrawerLayout = (DrawerLayout) findViewById(R.id.dl_main_layout_root);
        sidebarFrame = (FrameLayout) findViewById(R.id.fl_sidebar);

        // Gets this activity twice: as MainActivity for its fields and as the Activity for the
        // base toggle.
        mainDrawerToggle = new MainDrawerToggle(this, this, mainDrawerLayout);
        mainDrawerLayout.setDrawerListener(mainDrawerToggle);
        mainDrawerToggle.syncState();

        //Hand the drawer toggle and layout to the parent
        drawerToggle = mainDrawerToggle;
        drawerLayout = mainDrawerLayout;

        //Configure the custom toolbar
        this.toolbar = new CustomToolbar(toolbar, this, this);

        // On recreation the fragment manager restores the fragments, so they are not loaded again;
        // contentFragment then stays null.
        if (savedInstanceState == null) {
            checkForAppUpdate();
        }
    }

    /**
     * Loads the initial content and sidebar fragments. <br>
     * When started with the open uploads history action the history fragment is loaded,
     * otherwise the contacts fragment.
     */
    protected void checkForAppUpdate() {
        // Sidebar positions written here match SidebarItemListener: 0 is contacts, 1 is history.
        // Fragments are tagged with their canonical class name, the same string the sidebar
        // listeners pass to findFragment.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        final Intent intent = getIntent();
        // A null intent gives an empty action and falls through to the contacts branch.
        final String action = intent != null ? intent.getAction() : "";

        final boolean notificationsBulkFailedToUpload = intent != null && "com.calmetra.mobileshare.intent.action.OPEN_UPLOADS_HISTORY".equals(action);
        if (notificationsBulkFailedToUpload) {
            // History fragment
            Preferences.setInt("key_sidebar_selected_pos", /* 1 */1);
            // clear the notification counters when the intent asks for it
            if (intent.getBooleanExtra("com.calmetra.mobileshare.intent.extra.NOTIFICATION_RESET_COUNTERS", false)) {
                UploadNotifications.clearCompletedNotifications();
            }
            // contentFragment stays unset on this path, so permission results and the undo-bar
            // dismissal on drawer open skip it.
            final HistoryFragment historyFragment = new HistoryFragment();
            transaction.replace(R.id.fl_content_frame, historyFragment, historyFragment.getClass().getCanonicalName());
        } else {
            Preferences.setInt("key_sidebar_selected_pos", /* 0 */0);
            // load contacts fragment normally
            contentFragment = new ContactsFragment();
            transaction.replace(R.id.fl_content_frame, contentFragment, contentFragment.getClass().getCanonicalName());
        }
        final SidebarFragment sidebarFragment = new SidebarFragment();
        transaction.replace(R.id.fl_sidebar, sidebarFragment, sidebarFragment.getClass().getCanonicalName());
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The menu key is always consumed, whatever the sidebar state.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            openSidebar();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back is consumed while isSidebarOpen is true; closeSidebar(true) lets the saved title be
        // restored.
        if (isSidebarOpen()) {
            closeSidebar(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is consumed either way: with back stack entries it pops, otherwise the
                // drawer toggle gets it. popBackStack is asynchronous, so the toolbar is reset
                // before the pop is applied.
                if (fragmentManager.getBackStackEntryCount() > /* 0 */0) {
                    // stack is not empty, pop back
                    fragmentManager.popBackStack();
                    if (MobileShare.allowsLandscape(this)) {
                        configureToolbar(true, true, getString(R.string.application_name));
                    }
                } else {
                    // stack is empty, let the drawer toggle handle it
                    mainDrawerToggle.onOptionsItemSelected(item);
                }
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Only after onCreate has found the drawer. MainDrawerToggle shows or hides this item as
        // the drawer moves.
        if (mainDrawerLayout != null) {
            // get the search menu item
            searchItem = menu.findItem(R.id.action_show_search);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        /*
         * When using the ActionBarDrawerToggle, you must call it during onPostCreate()
		 * and onConfigurationChanged()...
		 */
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mainDrawerToggle != null) {
            mainDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (mainDrawerToggle != null) {
            mainDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public final void openSidebar() {
        // Does nothing before onCreate has found the drawer views.
        if (mainDrawerLayout != null && sidebarFrame != null) {
            mainDrawerLayout.openDrawer(sidebarFrame);
        }
    }

    @Override
    public final void closeSidebar(final boolean restoreTitle) {
        if (mainDrawerLayout != null && sidebarFrame != null) {
            // Set before the call below so onDrawerStateChanged reads it when the drawer settles.
            // False keeps the saved title from being put back.
            titleRestorable = restoreTitle;
            mainDrawerLayout.closeDrawer(sidebarFrame);
        }
    }

    @Override
    public final boolean isSidebarOpen() {
        return mainDrawerLayout != null && sidebarFrame != null && mainDrawerLayout.isDrawerOpen(sidebarFrame);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded only when the contacts fragment was loaded here; otherwise the default
        // handling runs.
        if (contentFragment != null) {
            contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
