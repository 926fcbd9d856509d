package com.calmetra.mobileshare.ui.init;

import static com.calmetra.mobileshare.AppStart.await;
import static com.calmetra.mobileshare.AppStart.awaitView;
import static com.calmetra.mobileshare.AppStart.backend;
import static com.calmetra.mobileshare.AppStart.dialog;
import static com.calmetra.mobileshare.AppStart.launch;
import static com.calmetra.mobileshare.AppStart.phone;
import static com.calmetra.mobileshare.AppStart.screen;
import static com.calmetra.mobileshare.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.calmetra.mobileshare.AppStart;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobileshare.ui.userinfo.UserInfoActivity;
import com.calmetra.mobilesharelib.ServicesTest;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import pt.vodafone.liveontv.R;

/**
 * Start-up from the launcher: to the profile on a first run and home after, the permissions' Retry /
 * Quit, the update dialogs and rejecting the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        AppStart.standIns();
    }

    @After
    public void tearDown() throws Exception {
        AppStart.stopStandIns();
    }

    @Test
    public void startsUpToTheProfileOnAFirstRunAndHomeAfter() throws Exception {
        // Registers the fixture provider under the system contacts authority, so the app's
        // address-book queries reach it.
        ProviderInfo book = new ProviderInfo();
        book.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(ServicesTest.AddressBook.class).create(book);
        // The backend knows this address as a user, so the contact sync can match the fixture
        // contact.
        backend.addUser("other-phone", "rita@example.com");
        // With phone(true) start-up reaches the terms; with phone(false), in the permissions test
        // below, it goes to the permission prompt instead.
        phone(true);
        launch();
        awaitView(R.id.l_terms).findViewById(R.id.tv_accept).performClick();
        await(UserInfoActivity.class);

        // The device id saved at registration is the key to the backend's device record; that
        // record's token must equal the one saved locally.
        String deviceId = Preferences.getString("key_device_id", null);
        assertEquals("guest_user", backend.devices.get(deviceId).name);
        assertEquals(backend.devices.get(deviceId).token, Preferences.getString("key_token", null));
        assertEquals("Rita", AccountValidator.contacts.values().iterator().next().getName());
        assertTrue(Preferences.getBoolean("key_checked_terms"));

        // The next start, with the same address book within the sync period, doesn't sync it
        Preferences.setString("key_user_first_name", "Ana");
        // Read before the launch and compared after it: an unchanged value shows no sync ran.
        long synced = Preferences.getLong("key_last_sync");
        launch();
        await(MainActivity.class);
        assertEquals(synced, Preferences.getLong("key_last_sync"));

        // A contact added before a later start is synced at that start
        backend.addUser("third-phone", "tona@example.com");
        // Registers the grown book under the same authority for the next start.
        Robolectric.buildContentProvider(GrownAddressBook.class).create(book);
        launch();
        await(MainActivity.class);
        assertTrue(AccountValidator.contacts.values().stream().anyMatch(contact -> "Tona".equals(contact.getName())));
    }

    /** The address book with one more contact */
    public static final class GrownAddressBook extends ServicesTest.AddressBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = (MatrixCursor) super.query(uri, projection, selection, args, sort);
            // Values follow the base cursor's column order; the address matches the user added to
            // the backend just before.
            rows.addRow(new Object[] {4, "Tona", null, "tona@example.com", "tona@example.com", null, 1});
            return rows;
        }
    }

    @Test
    public void refusedPermissionsOfferRetryOrQuit() throws Exception {
        phone(false);
        Activity splash = launch();
        // Two rounds of refusal. The first is answered with Retry, which must prompt again; the
        // second with Quit, which must finish the splash screen.
        for (int answer = 0; answer < 2; answer++) {
            // The user refuses in the system's prompt
            Intent asked = shadowOf(splash).getNextStartedActivityForResult().intent;
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            // Each requested permission gets one denied result, so no partial grant is tested.
            int[] refused = new int[names.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            // Delivered as the system's request-permissions result so the activity's permission
            // callback runs.
            shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused));
            await(() -> dialog() != null);
            assertTrue(texts().contains("The app needs all its permissions to start. Retry to grant them, or quit."));
            if (answer == 0) {
                assertEquals("Retry", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
                dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // A new permission request shows that Retry asked again; the next round of the
                // loop refuses it.
                await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
            } else {
                assertEquals("Quit", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
                dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                await(splash::isFinishing);
            }
        }
    }

    @Test
    public void offersTheOptionalUpdateThenTheForcedOne() throws Exception {
        // Only the latest version is raised, so the first dialog still offers a negative button
        // that dismisses it.
        backend.latestVersion = "1.1";
        phone(true);
        launch();
        await(() -> dialog() != null);
        assertTrue(texts().contains("Version 1.1 is available."));
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dismissing the optional update lets start-up go on to the terms.
        awaitView(R.id.l_terms);

        backend.minimumVersion = "1.1";
        // Pausing and resuming the current screen is relied on to run the version check again, now
        // with the minimum raised.
        screen.pause().resume();
        await(() -> dialog() != null);
        // A forced update hides the negative button, leaving install as the only choice.
        assertFalse(dialog().getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install intent is started from the application context, so the application's shadow
        // is read rather than the activity's.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("http://127.0.0.1:18080/app/download/1.1", install.getDataString());
    }

    @Test
    public void rejectingTheTermsKeepsTheSplash() throws Exception {
        phone(true);
        launch();
        View terms = awaitView(R.id.l_terms);
        terms.findViewById(R.id.tv_reject).performClick();
        await(() -> dialog() != null);
        assertTrue(texts().contains("You must accept the terms and conditions to use the app."));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closing returns to the splash screen, which must still show the terms.
        await(() -> dialog() == null);
        assertTrue(terms.isShown());
        assertTrue(screen.get() instanceof SplashScreenActivity);
        // Rejecting must not store the terms as checked.
        assertFalse(Preferences.getBoolean("key_checked_terms"));
    }
}
