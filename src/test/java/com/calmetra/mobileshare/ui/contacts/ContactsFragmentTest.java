package com.calmetra.mobileshare.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.calmetra.companionlib.search.BoxSearchService;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.stubs.box.SetTopBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import pt.vodafone.liveontv.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ContactsFragmentTest {
    private Home home;
    private SetTopBox box;

    @Before
    public void setUp() throws Exception {
        // Sets the server's share.max.contacts to 2, the limit the toast later names.
        home = new Home("share.max.contacts", "2");
        box = new SetTopBox("Mediaroom Device", "1234ABCD1234ABCD", "127.0.0.1");
        ServiceConfig.defaultProperties.setProperty("companion.ssdp.target", box.ssdpTarget());
    }

    @After
    public void tearDown() throws Exception {
        box.stop();
        home.stop();
    }

    @Test
    public void picksContactsAccountAndBoxes() throws Exception {
        // Written before the activity is built, so the account row first shows in its validating
        // state.
        Preferences.setString("key_user_account", "+351910000009");
        Preferences.setString("key_user_account_state", "VALIDATING");
        SensorManager sensors = (SensorManager) home.app.getSystemService(Context.SENSOR_SERVICE);
        // Registered before the activity starts, so the shake event later has a listener to reach.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = main.findViewById(R.id.rv_contacts_list);
        // The no-box row until the search finds the box, the account, and the users of the address
        // book under their letters (Rui doesn't use the service)
        assertTrue(((ViewGroup) list).getChildAt(1).findViewById(R.id.tv_empty_boxs).isShown());
        // The no-box row's own text is filtered out and isn't compared; "R" and "Z" are letter
        // headers above the contacts.
        assertEquals(List.of("My TV box", "My account", "+351910000009", "R", "Rita", "Z", "Zé"),
                Home.texts(list).stream().filter(text -> !text.startsWith("No TV box")).collect(Collectors.toList()));
        // The box search runs only once the test hands the service the start intent the app sent
        // it.
        home.startedService(BoxSearchService.class);
        Home.await(() -> Home.texts(list).contains("TV Box 1"));

        // On mobile data the box goes, and off any network the no-box row is back; then the phone
        // is on Wi-Fi again
        shadowOf((ConnectivityManager) home.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        // The broadcast is how the app hears of the change; setting the network info alone tells
        // it nothing.
        home.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Home.await(() -> !Home.texts(list).contains("TV Box 1"));
        home.wifi(false);
        Home.await(() -> !Home.texts(list).contains("TV Box 1") && ((ViewGroup) list).getChildAt(1).findViewById(R.id.tv_empty_boxs).isShown());
        home.wifi(true);

        // The account can't be picked while it is being validated
        Home.row(list, "+351910000009").performClick();
        assertEquals(main.getString(R.string.contacts_list_text_validating_tv_box), ShadowToast.getTextOfLatestToast());
        Preferences.setString("key_user_account_state", "VALID");
        // Once VALID, the same click selects the account; with Rita and Zé that makes three picks
        // against a limit of 2, so the third brings the limit toast while the start button stays
        // active.
        Home.row(list, "+351910000009").performClick();
        Home.row(list, "Rita").performClick();
        Home.row(list, "Zé").performClick();
        assertEquals("You can share with at most 2 contacts.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.ll_start_share_button).isActivated());

        // A shake clears the selection
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 0}).build());
        assertFalse(main.findViewById(R.id.ll_start_share_button).isActivated());

        // Search
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_show_search).getActionView();
        // A lower-case query still matches "Zé"; only its letter header and row are left.
        search.setQuery("zé", false);
        Home.await(() -> !Home.texts(list).contains("Rita"));
        assertEquals(List.of("Z", "Zé"), Home.texts(list));
    }
}
