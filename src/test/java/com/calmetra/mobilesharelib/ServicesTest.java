package com.calmetra.mobilesharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.pair.PairingManager;
import com.calmetra.companionlib.utils.SerializedStore;
import com.calmetra.mobilesharelib.api.ShareService.ShareState;
import com.calmetra.mobilesharelib.api.ShareService.ShareType;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.RequestQueueManagerHolder;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.checkaccount.CheckAccountService;
import com.calmetra.mobilesharelib.manager.http.StandardProvider;
import com.calmetra.mobilesharelib.model.AddressBookContact;
import com.calmetra.mobilesharelib.model.AppUpdate;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.ContactState;
import com.calmetra.mobilesharelib.model.Help;
import com.calmetra.mobilesharelib.model.Image;
import com.calmetra.mobilesharelib.model.TermsAndConditions;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.stubs.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The service library's jobs, through Services as the app calls them, against the backend
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServicesTest {

    /**
     * The Robolectric application, used as the context for the account service and as the place
     * where its broadcasts are recorded.
     */
    private Application app;
    /**
     * Created anew in setUp. Tests set its fields (versions, terms version) to shape replies, and
     * read back what it recorded in devices, shares and pairings.
     */
    private Backend backend;

    /** A Volley listener pair that waits, idling the main looper, for its answer */
    static final class Answer<T> implements Response.Listener<T>, Response.ErrorListener {
        T value;
        VolleyError error;
        /**
         * Set by whichever callback runs and never reset, so each request needs a new Answer; this
         * is why the loops create one per call.
         */
        boolean done;

        @Override
        public void onResponse(T response) {
            value = response;
            done = true;
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
            done = true;
        }

        /**
         * Waits for either callback. If an error arrived, the test fails with that error's text;
         * otherwise the response is returned.
         */
        T get() throws InterruptedException {
            await(() -> done);
            assertNull("error " + error, error);
            return value;
        }

        /**
         * The counterpart for calls that must fail: it waits the same way, asserts that an error
         * arrived and returns it, so the caller can inspect it, for example its networkResponse
         * status.
         */
        VolleyError failure() throws InterruptedException {
            await(() -> done);
            assertNotNull(error);
            return error;
        }
    }

    /** The address book: Rita (e-mail), Rui and Zé (numbers) */
    public static class AddressBook extends ContentProvider {
        /**
         * Answers every query with the same three rows, whatever the URI, selection or sort.
         * MatrixCursor.addRow throws unless a row has as many values as the projection has
         * columns, so the library's contact query must ask for exactly seven columns, in the order
         * these values follow. Rui's number contains spaces; Zé's does not.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[] {1, "Rita", null, "rita@example.com", "rita@example.com", null, 1});
            rows.addRow(new Object[] {2, "Rui", null, "+351 910 000 002", "+351 910 000 002", null, 1});
            rows.addRow(new Object[] {3, "Zé", null, "+351910000001", "+351910000001", null, 2});
            return rows;
        }

        /**
         * The provider is read-only here: creation succeeds and the write methods change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Polls the condition up to 400 times. Each pass runs the pending main-looper tasks, where
     * posted work such as delivered responses may wait, then sleeps 25 ms. A condition that never
     * holds therefore fails after about 10 s of sleeping.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The final check also accepts a condition that became true during the last pass.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As MobileShare.onCreate does
        AppInitializer.initialize(app);
        backend = new Backend(Integer.parseInt(ServiceConfig.getStringProperty(ServiceConfig.defaultProperties,
                "service.url").replaceAll(".*:", "")));
    }

    @After
    public void tearDown() {
        // The next setUp creates a new Backend on the same port, so this one is stopped here. The
        // request queue is stopped as well, since it lives in a shared holder rather than in the
        // test.
        backend.stop();
        RequestQueueManagerHolder.INSTANCE.requestQueue.stop();
    }

    /**
     * Registers a device under the given first name and the surname "Silva", with null as the
     * third argument. It returns the token the backend issued; the library also stores that token
     * under key_token, as registersValidatesAndUpdatesTheProfile checks.
     */
    private String register(String name) throws Exception {
        Answer<String> token = new Answer<>();
        Services.imageUpload().registerUser(name, "Silva", null, token, token);
        return token.get();
    }

    @Test
    public void initializesTheApp() throws Exception {
        // Seeds an upload history file before a second initialization, to show that initialization
        // loads it into UploadsManager.uploadsHistory.
        UUID upload = UUID.randomUUID();
        FileStorage.saveObject(".uploads_history.dat",
                new HashMap<>(Collections.singletonMap(upload, new UploadRequest())));
        // The device id was created by the initialization in setUp, and the second initialization
        // must keep it. Its 36 characters are the length of a UUID string in 8-4-4-4-12 form.
        String deviceId = Preferences.getString("key_device_id", null);
        AppInitializer.initialize(app);

        assertEquals("http://127.0.0.1:18080", ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.url"));
        assertEquals(ServiceConfig.defaultProperties, com.calmetra.companionlib.CompanionGlobals.properties);
        assertNotNull(AnalyticsManager.getInstance().getTracker());
        assertTrue(RequestQueueManagerHolder.INSTANCE.requestQueue instanceof StandardProvider);
        assertTrue(UploadsManager.uploadsHistory.containsKey(upload));
        assertEquals(36, deviceId.length());
        assertEquals(deviceId, Preferences.getString("key_device_id", null));
    }

    @Test
    public void checksForAnAppUpdate() throws Exception {
        AppUpdate.UpdateType[] seen = new AppUpdate.UpdateType[3];
        // Pairs of latest and minimum version, answered in order with NONE, OPTIONAL and FORCE.
        // Equal pairs at 1.0 need nothing; raising only the latest to 1.1 makes the update
        // optional; raising the minimum to 1.1 as well forces it.
        String[][] versions = {{"1.0", "1.0"}, {"1.1", "1.0"}, {"1.1", "1.1"}};
        for (int i = 0; i < 3; i++) {
            backend.latestVersion = versions[i][0];
            backend.minimumVersion = versions[i][1];
            Answer<AppUpdate> update = new Answer<>();
            Services.appUpdate().checkForUpdate(update, update);
            seen[i] = update.get().getType();
        }
        assertEquals(Arrays.asList(AppUpdate.UpdateType.NONE, AppUpdate.UpdateType.OPTIONAL, AppUpdate.UpdateType.FORCE),
                Arrays.asList(seen));
    }

    @Test
    public void fetchesTheSettingsAndTheWhitelist() throws Exception {
        Answer<String> settings = new Answer<>();
        Services.settings().loadConfigurations(settings, settings);
        // Settings fetched from the backend arrive as properties text and take effect at once:
        // config name "backend" and at most 20 share contacts.
        assertTrue(settings.get().contains("share.max.contacts=20"));
        assertEquals("backend", ServiceConfig.getConfigName());
        assertEquals(20, ServiceConfig.getMaxShareContacts());

        Answer<String> whitelist = new Answer<>();
        Services.settings().loadWhitelist(whitelist, whitelist);
        // The answer is the path of the saved copy under the app's files directory.
        // openWhitelistStream reads that file, whose bytes must equal the backend's whitelist
        // text.
        assertEquals(app.getFilesDir() + "/.whitelist.dat", whitelist.get());
        InputStream in = Services.settings().openWhitelistStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        in.transferTo(read);
        assertEquals(backend.whitelist, read.toString("UTF-8"));

        // The server is gone and nothing was saved: the local settings
        backend.stop();
        // With the server down and the .confs.dat cache deleted, loading still reports an error to
        // the listener. The bundled local settings take over anyway: name "local" and 10 contacts,
        // the values SettingsAssets writes into local_confs.dat.
        FileStorage.deleteObject(".confs.dat");
        Answer<String> local = new Answer<>();
        Services.settings().loadConfigurations(local, local);
        local.failure();
        assertEquals("local", ServiceConfig.getConfigName());
        assertEquals(10, ServiceConfig.getMaxShareContacts());
    }

    @Test
    public void fetchesTermsAndHelp() throws Exception {
        Answer<TermsAndConditions> terms = new Answer<>();
        Services.terms().fetchTerms(terms, terms);
        terms.get();
        // Marks the terms as accepted. After the backend raises its terms version to 2, the next
        // fetch must clear that flag and hold version 2.
        Preferences.setBoolean("key_checked_terms", true);
        backend.termsVersion = 2;
        Answer<TermsAndConditions> newTerms = new Answer<>();
        Services.terms().fetchTerms(newTerms, newTerms);
        newTerms.get();
        assertFalse(Preferences.getBoolean("key_checked_terms"));
        assertEquals(2, Services.terms().getTerms().getVersion());

        Answer<Help> help = new Answer<>();
        Services.help().fetchHelp(help, help);
        help.get();
        assertEquals("Sharing", Services.help().getHelp().getGroupItems().get(0).getTitle());

        // The server is gone and nothing was saved: the bundled terms and help
        backend.stop();
        // Deleting both caches leaves only the bundled assets. They hold terms version 1 and a
        // first help group titled "Sharing with contacts", instead of the backend's "Sharing".
        FileStorage.deleteObject(".terms.dat");
        FileStorage.deleteObject(".help.dat");
        Answer<TermsAndConditions> localTerms = new Answer<>();
        Services.terms().fetchTerms(localTerms, localTerms);
        localTerms.failure();
        Answer<Help> localHelp = new Answer<>();
        Services.help().fetchHelp(localHelp, localHelp);
        localHelp.failure();
        assertEquals(1, Services.terms().getTerms().getVersion());
        assertEquals("Sharing with contacts", Services.help().getHelp().getGroupItems().get(0).getTitle());
    }

    @Test
    public void registersValidatesAndUpdatesTheProfile() throws Exception {
        String token = register("Ana");
        // The device id from initialization is the key under which the backend records the
        // registered device.
        String deviceId = Preferences.getString("key_device_id", null);
        assertEquals(token, Preferences.getString("key_token", null));
        assertEquals("Ana", backend.devices.get(deviceId).name);

        Answer<String> valid = new Answer<>();
        Services.imageUpload().validateToken(valid, valid);
        assertEquals(token, valid.get());
        // A token the backend does not know makes validateToken fail with HTTP 401. The real token
        // is put back before the profile update.
        Preferences.setString("key_token", "unknown");
        Answer<String> unknown = new Answer<>();
        Services.imageUpload().validateToken(unknown, unknown);
        assertEquals(401, unknown.failure().networkResponse.statusCode);

        Preferences.setString("key_token", token);
        // An 8x8 photo: the backend must receive non-empty image bytes and the MIME type given in
        // the Image.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Answer<String> updated = new Answer<>();
        Services.imageUpload().updateProfile("Ana", "Costa",
                new Image("content://media/1", "image/png", Bitmap.CompressFormat.PNG), photo, updated, updated);
        updated.get();
        assertEquals("Costa", backend.devices.get(deviceId).surname);
        assertEquals("image/png", backend.devices.get(deviceId).photoType);
        assertTrue(backend.devices.get(deviceId).photo.length > 0);
    }

    @Test
    public void syncsContactsAndValidatesTheAccount() throws Exception {
        // The other user holds Zé's number and Rita's e-mail. Rui's "+351 910 000 002" belongs to
        // no user, so the sync yields Rita and Zé only.
        backend.addUser("other-device", "+351910000001", "rita@example.com");
        register("Ana");
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registering AddressBook under the contacts authority makes AccountValidator.getContacts
        // read its three rows.
        Robolectric.buildContentProvider(AddressBook.class).create(info);

        Answer<Map<Integer, Contact>> users = new Answer<>();
        Services.contacts().syncContacts(AccountValidator.getContacts(), users, users);
        AccountValidator.validate(users.get());
        assertEquals(Arrays.asList("Rita", "Zé"), Arrays.asList(AccountValidator.contacts.values().stream()
                .map(Contact::getName).toArray()));

        // Each pair is an account and its expected state. A number no user holds gives VALID; the
        // number already held by other-device gives NOT_VALID. The state is cleared first, so the
        // await waits for this run's result rather than the last one's.
        for (String[] account : new String[][] {{"+351910000009", "VALID"}, {"+351910000001", "NOT_VALID"}}) {
            Preferences.setString("key_user_account", account[0]);
            Preferences.setString("key_user_account_state", null);
            // Builds and starts the service directly, with flags 0 and start id 1. Its result
            // arrives later, in the preferences.
            Robolectric.buildService(CheckAccountService.class, new Intent(app, CheckAccountService.class))
                    .create().startCommand(0, 1);
            await(() -> Preferences.getString("key_user_account_state", null) != null);
            assertEquals(account[1], Preferences.getString("key_user_account_state", null));
        }
        // Two runs must produce two account-status broadcasts in all.
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream().filter(intent ->
                "com.calmetra.mobileshare.broadcast.action.ACTION_CHECK_ACCOUNT_STATUS".equals(intent.getAction())).count());
    }

    @Test
    public void syncsContactsUnderALocaleWithOtherDigits() throws Exception {
        // Under ar-EG, numbers formatted with the default locale may use Arabic-Indic digits
        // instead of 0-9, and the sync must still match both contacts. The old default is restored
        // in finally so that later tests keep it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            backend.addUser("other-device", "+351910000001", "rita@example.com");
            register("Ana");
            ProviderInfo info = new ProviderInfo();
            info.authority = ContactsContract.AUTHORITY;
            Robolectric.buildContentProvider(AddressBook.class).create(info);
            Answer<Map<Integer, Contact>> users = new Answer<>();
            Services.contacts().syncContacts(AccountValidator.getContacts(), users, users);
            assertEquals(2, users.get().size());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void sharesLiveAndVod() throws Exception {
        register("Ana");
        // Each contact's selection picks the address it is shared with: Zé's number and Rita's
        // e-mail. These addresses also key the share states below.
        AddressBookContact ze = new AddressBookContact(3, "Zé", "+351910000001", null, null);
        ze.setContactSelection("+351910000001", AddressBookContact.ContactType.NUMBER);
        AddressBookContact rita = new AddressBookContact(1, "Rita", null, "rita@example.com", null);
        rita.setContactSelection("rita@example.com", AddressBookContact.ContactType.EMAIL);
        List<Contact> both = Arrays.asList(ze, rita);

        Answer<String> live = new Answer<>();
        Services.share().createShare(both, ShareType.LIVE, live, live);
        String liveId = live.get();
        // Marks Zé as watching the live share. Rita never joins, so her state stays DISCONNECTED.
        backend.watch(liveId, "+351910000001", true);
        Answer<Map<String, ContactState>> states = new Answer<>();
        Services.share().getShareState(liveId, states, states);
        assertEquals(ContactState.State.CONNECTED, states.get().get("+351910000001").getState());
        // states.value is read directly, since states.get() on the line before has already waited.
        assertEquals(ContactState.State.DISCONNECTED, states.value.get("rita@example.com").getState());
        Answer<String> finished = new Answer<>();
        // Ends the live share with 42 as its duration, which the backend stores as given.
        Services.share().updateShareState(liveId, ShareType.LIVE, ShareState.FINISHED, 42, finished, finished);
        finished.get();
        assertEquals("FINISHED", backend.shares.get(liveId).state);
        assertEquals(42, backend.shares.get(liveId).duration);

        Answer<String> vod = new Answer<>();
        Services.share().requestShare(both, ShareType.VOD, vod, vod);
        String vodId = vod.get();
        assertEquals("VOD", backend.shares.get(vodId).type);
        // Only Rita watches the VOD share. So getDeliveredShares, given an upload request for that
        // share naming both contacts, returns her address alone.
        backend.watch(vodId, "rita@example.com", true);
        Answer<List<String>> views = new Answer<>();
        Services.share().getDeliveredShares(Collections.singletonList(new UploadRequest(both, vodId, null, null)), views, views);
        assertEquals(Collections.singletonList("rita@example.com"), views.get());
    }

    @Test
    public void pairsABoxThroughTheCloud() throws Exception {
        String token = register("Ana");
        Box box = new Box("uuid:box-1", "Lounge", "127.0.0.1:8080");
        String[] error = new String[1];
        PairingManager.requestPairing(token, box, "photo", new LocalPlayListener<LocalPlayListener.LocalPlayState>() {
            public void onSuccess(LocalPlayListener.LocalPlayState state) { }
            public void onError(String message) { error[0] = message; }
        });
        await(() -> SerializedStore.loadCompanionData() != null
                && ((Map<?, ?>) SerializedStore.loadCompanionData()).containsKey("127.0.0.1"));
        assertNull(error[0]);
        assertEquals("photo", backend.pairings.get("uuid:box-1").get("type"));
        assertEquals(16, backend.pairings.get("uuid:box-1").get("key").length());
    }

    @Test
    public void tracksScreensEventsAndTimings() throws Exception {
        // The analytics stub logs each hit under the tag GAv4, so the hits are read back from
        // ShadowLog. &cd carries the screen name, &ea the event action and &utv the timing
        // variable, each beside its &t hit type; the update check supplies the timing hit.
        Services.analytics().trackScreen("Contacts");
        Services.analytics().trackEvent("Contacts", "Sync", "Success");
        Answer<AppUpdate> update = new Answer<>();
        Services.appUpdate().checkForUpdate(update, update);
        update.get();
        String hits = ShadowLog.getLogsForTag("GAv4").toString();
        assertTrue(hits, hits.contains("&cd=Contacts") && hits.contains("&t=screenview"));
        assertTrue(hits, hits.contains("&ea=Sync") && hits.contains("&t=event"));
        assertTrue(hits, hits.contains("&utv=Check for app update") && hits.contains("&t=timing"));
    }
}
