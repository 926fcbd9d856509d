/*
 * Tests the home screen for a user who already has a profile. setUp puts terms and help text on
 * the backend, stores a name and a backend-issued token for this device, launches the app, accepts
 * the terms and waits for MainActivity. openDrawerAt opens the sidebar with the menu key and can
 * click one entry. The tests check the drawer, a profile edit reaching both the backend and the
 * header, the two back presses to quit, and the terms and FAQ screens. tearDown stops what
 * AppStart.standIns() started, so each test begins afresh.
 */
package com.calmetra.mobileshare.ui.main;

import static com.calmetra.mobileshare.AppStart.await;
import static com.calmetra.mobileshare.AppStart.awaitView;
import static com.calmetra.mobileshare.AppStart.backend;
import static com.calmetra.mobileshare.AppStart.launch;
import static com.calmetra.mobileshare.AppStart.phone;
import static com.calmetra.mobileshare.AppStart.screen;
import static com.calmetra.mobileshare.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calmetra.mobileshare.AppStart;
import com.calmetra.mobilesharelib.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import pt.vodafone.liveontv.R;

/**
 * Home for a user who has a profile: the drawer, the profile edited from its header, the terms and
 * help the server sent, and back twice to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The activity reached once the terms are accepted; both tests and openDrawerAt act on it.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        AppStart.standIns();
        backend.termsTitle = "Server terms";
        backend.helpHeader = "Server help";
        phone(true);
        Preferences.setString("key_user_first_name", "Ana");
        Preferences.setString("key_user_surname", "Silva");
        // The token is issued for the device id already in preferences, so backend.devices holds
        // the record whose surname the profile edit later changes.
        Preferences.setString("key_token", backend.addUser(Preferences.getString("key_device_id", null)));
        launch();
        // The terms screen comes first on launch even with a profile stored; accepting it is what
        // leads to MainActivity.
        awaitView(R.id.l_terms).findViewById(R.id.tv_accept).performClick();
        home = (MainActivity) await(MainActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        AppStart.stopStandIns();
    }

    /**
     * The entry is an adapter position in the sidebar list; a negative value only opens the drawer
     * and leaves it open to be inspected. Clicking an entry closes the drawer, and the wait for
     * that keeps the next step from running while the drawer is still sliding.
     */
    private void openDrawerAt(int entry) throws Exception {
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        await(home::isSidebarOpen);
        if (entry >= 0) {
            ((RecyclerView) home.findViewById(R.id.lv_sidebar)).findViewHolderForAdapterPosition(entry).itemView
                    .performClick();
            await(() -> !home.isSidebarOpen());
        }
    }

    @Test
    public void editsTheProfileFromTheDrawerAndExitsOnBackTwice() throws Exception {
        openDrawerAt(-1);
        // The header joins first name and surname with a space, above the four entries in their
        // adapter order.
        assertTrue(texts().containsAll(Arrays.asList("Ana Silva", "Contacts", "Sent files", "Terms and conditions", "Help")));
        home.findViewById(R.id.rl_user_area).performClick();
        EditText surname = (EditText) awaitView(R.id.et_last_name);
        // Opening the profile also closes the drawer, so the test waits for that before typing.
        await(() -> !home.isSidebarOpen());
        surname.setText("Santos");
        home.findViewById(R.id.tv_continue_button).performClick();
        String deviceId = Preferences.getString("key_device_id", null);
        // The save is asynchronous: the backend record changes first, then the header text, then
        // the toast is checked.
        await(() -> "Santos".equals(backend.devices.get(deviceId).surname));
        await(() -> "Ana Santos".equals(((TextView) home.findViewById(R.id.tv_username)).getText().toString()));
        assertEquals("Changes saved.", ShadowToast.getTextOfLatestToast());

        // The first back press only warns and keeps the activity; only the second finishes it.
        home.onBackPressed();
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void showsTheTermsAndTheHelpTheServerSent() throws Exception {
        // Positions 2 and 3 are the terms and help entries, in the order the first test saw them
        // listed.
        openDrawerAt(2);
        awaitView(R.id.tv_terms);
        // The title comes from the backend and the body is a fixed text.
        assertTrue(texts().containsAll(Arrays.asList("Server terms", "Shares go only to the contacts you choose.")));

        openDrawerAt(3);
        ExpandableListView faqs = (ExpandableListView) awaitView(R.id.elv_faqs);
        // An answer is only shown once its group is expanded, so its text is awaited after
        // expanding group 0.
        faqs.expandGroup(0);
        await(() -> texts().contains("With the contacts that use the service."));
        assertTrue(texts().containsAll(Arrays.asList("Server help", "Sharing", "Who can I share with?")));
    }
}
