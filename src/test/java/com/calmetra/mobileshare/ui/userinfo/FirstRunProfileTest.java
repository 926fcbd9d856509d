/*
 * Tests the first run of a user without a profile. After the terms, UserInfoActivity refuses to
 * continue without a first name; then a photo is picked through the Gallery provider, the names
 * are entered, and the backend's device record is checked for names and a JPEG photo on
 * UserAccountActivity. There a text that is not an account is refused, and an e-mail leads to
 * MainActivity with the account stored as VALIDATING. Gallery.picture must be set before the photo
 * is picked, since every query reads it.
 */
package com.calmetra.mobileshare.ui.userinfo;

import static com.calmetra.mobileshare.AppStart.await;
import static com.calmetra.mobileshare.AppStart.awaitView;
import static com.calmetra.mobileshare.AppStart.backend;
import static com.calmetra.mobileshare.AppStart.launch;
import static com.calmetra.mobileshare.AppStart.phone;
import static com.calmetra.mobileshare.AppStart.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.calmetra.mobileshare.AppStart;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobilesharelib.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import pt.vodafone.liveontv.R;

/**
 * First run: the profile (first name required, surname, photo) is registered, then the account screen
 * takes a valid e-mail to validation and goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunProfileTest {

    /** The phone's gallery: one camera photo, at the path its uri's row gives */
    public static final class Gallery extends ContentProvider {
        /**
         * The file every query row points to; the test writes it before the photo is picked.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any uri gives one row, and selection and sort are ignored: the _data column gets the
            // picture path, mime_type gets image/jpeg, and any other column gets 0, so a
            // projection of _data and _id gives (path, 0).
            MatrixCursor rows = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals("_data") ? picture.getPath()
                        : projection[i].equals("mime_type") ? "image/jpeg" : 0;
            }
            rows.addRow(row);
            return rows;
        }

        /**
         * The gallery is read only: insert, delete and update change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void tearDown() throws Exception {
        AppStart.stopStandIns();
    }

    @Test
    public void registersTheProfileThenTheAccount() throws Exception {
        AppStart.standIns();
        phone(true);
        launch();
        awaitView(R.id.l_terms).findViewById(R.id.tv_accept).performClick();
        await(UserInfoActivity.class);

        // Continuing with empty fields gives the required-name toast and stays on the profile.
        awaitView(R.id.tv_continue_button).performClick();
        assertEquals("The first name is required.", ShadowToast.getTextOfLatestToast());

        Activity profile = screen.get();
        Gallery.picture = new File(profile.getCacheDir(), "me.jpg");
        // A real 64 by 64 JPEG is written in the cache, so the path the provider returns opens as
        // an actual image.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", Gallery.picture);
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Gallery.class).create(media);
        profile.findViewById(R.id.iv_user_photo).performClick();
        // The photo tap starts a pick for a result, which the test answers with a media uri as if
        // an image had been chosen.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ((EditText) profile.findViewById(R.id.et_first_name)).setText("Ana");
        ((EditText) profile.findViewById(R.id.et_last_name)).setText("Silva");
        // With a first name given, continuing registers the profile and moves to the account
        // screen.
        profile.findViewById(R.id.tv_continue_button).performClick();
        await(UserAccountActivity.class);
        String deviceId = Preferences.getString("key_device_id", null);
        assertEquals("Ana", backend.devices.get(deviceId).name);
        assertEquals("Silva", backend.devices.get(deviceId).surname);
        // Sent as the JPEG it says it is
        assertEquals("image/jpeg", backend.devices.get(deviceId).photoType);
        // The first two bytes are the JPEG start-of-image marker, so the photo was sent as JPEG
        // data.
        assertEquals((byte) 0xFF, backend.devices.get(deviceId).photo[0]);
        assertEquals((byte) 0xD8, backend.devices.get(deviceId).photo[1]);

        EditText account = (EditText) awaitView(R.id.et_account);
        // A text that is neither an e-mail nor a phone number is refused with a toast.
        account.setText("not an account");
        screen.get().findViewById(R.id.tv_continue_button).performClick();
        assertEquals("Enter a valid e-mail or phone number.", ShadowToast.getTextOfLatestToast());
        account.setText("ana@example.com");
        screen.get().findViewById(R.id.tv_continue_button).performClick();
        await(MainActivity.class);
        assertEquals("ana@example.com", Preferences.getString("key_user_account", null));
        // The valid account is stored with the VALIDATING state, and the flow goes home.
        assertEquals("VALIDATING", Preferences.getString("key_user_account_state", null));
    }
}
