package com.calmetra.mobileshare.ui.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.RequestQueueManagerHolder;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.stubs.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The phone the home screens run on: the backend stand-in, an address book (Rita and Rui by
 * e-mail and number, Zé by number; Rita and Zé use the service), Ana registered and her contacts
 * synced, every permission granted.
 */
public final class Home {
    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend;

    /** The address book the contacts sync reads */
    public static final class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[] {1, "Rita", null, "rita@example.com", "rita@example.com", null, 1});
            rows.addRow(new Object[] {2, "Rui", null, "+351 910 000 002", "+351 910 000 002", null, 1});
            rows.addRow(new Object[] {3, "Zé", null, "+351910000001", "+351910000001", null, 2});
            return rows;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The phone's media store: the rows of each kind ("video", "images", "audio"), column by name */
    public static final class Gallery extends ContentProvider {
        public static final Map<String, List<Map<String, Object>>> rows = new java.util.HashMap<>();

        /** Adds a file of a kind, with its columns as name, value pairs */
        public static void add(String kind, Object... columns) {
            Map<String, Object> row = new java.util.HashMap<>();
            for (int i = 0; i < columns.length; i += 2) {
                row.put((String) columns[i], columns[i + 1]);
            }
            rows.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (projection == null) {
                // Album covers: none
                return new MatrixCursor(new String[] {"_data"});
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows.getOrDefault(uri.getPathSegments().get(1), List.of())) {
                // content://media/external/KIND/media/ID is one file
                if (uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals(String.valueOf(row.get("_id")))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** @param settings server settings to change, as name, value pairs */
    public Home(String... settings) throws Exception {
        Gallery.rows.clear();
        // What the companion library keeps from an earlier run
        com.calmetra.companionlib.search.BoxManager.boxes.clear();
        com.calmetra.companionlib.search.BoxManager.customNames = null;
        // On Wi-Fi, on loopback
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Room on the storage
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                1 << 20, 1 << 20, 1 << 20);
        ProviderInfo media = new ProviderInfo();
        media.authority = android.provider.MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Gallery.class).create(media);
        backend = new Backend(Backend.PORT);
        for (int i = 0; i < settings.length; i += 2) {
            backend.settings.setProperty(settings[i], settings[i + 1]);
        }
        backend.addUser("other-device", "+351910000001", "rita@example.com");
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(AddressBook.class).create(info);
        // As the start-up does: the server settings, the registration and the contacts sync
        Wait<String> loaded = new Wait<>();
        Services.settings().loadConfigurations(loaded, loaded);
        loaded.get();
        com.calmetra.companionlib.utils.ConfigUtils.properties = null;
        Wait<String> token = new Wait<>();
        Services.imageUpload().registerUser("Ana", "Silva", null, token, token);
        token.get();
        Preferences.setString("key_user_first_name", "Ana");
        Wait<Map<Integer, com.calmetra.mobilesharelib.model.Contact>> users = new Wait<>();
        Services.contacts().syncContacts(AccountValidator.getContacts(), users, users);
        AccountValidator.validate(users.get());
    }

    public void stop() {
        // The services end with the app
        for (org.robolectric.android.controller.ServiceController<?> service : services.values()) {
            service.destroy();
        }
        backend.stop();
        RequestQueueManagerHolder.INSTANCE.provider.stop();
    }

    /** A Volley listener pair that waits, idling the main looper, for its answer */
    public static final class Wait<T> implements Response.Listener<T>, Response.ErrorListener {
        T value;
        VolleyError error;
        boolean done;

        public void onResponse(T response) { value = response; done = true; }

        public void onErrorResponse(VolleyError e) { error = e; done = true; }

        public T get() throws InterruptedException {
            await(() -> done);
            return value;
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // The app's clock moves on with the waiting
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The shown row of a list that shows the text */
    public static View row(View list, String text) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The shown view that shows the text */
    public static TextView find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root.getVisibility() == View.VISIBLE && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the nearest view holding it that takes clicks */
    public static void tap(View root, String text) {
        // As a user does, once the screen has settled
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the item at an adapter position of a list, scrolling to it first */
    public static void tap(View list, int position) {
        android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private final Map<Class<?>, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();

    /** The service starts the app asked for and no service has taken yet */
    private final List<android.content.Intent> starts = new ArrayList<>();

    /** Gives the service the app started (created once) the next intent the app sent it */
    public <T extends android.app.Service> T startedService(Class<T> type) {
        for (android.content.Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            starts.add(next);
        }
        android.content.Intent intent = starts.stream()
                .filter(start -> start.getComponent().getClassName().equals(type.getName())).findFirst().get();
        starts.remove(intent);
        org.robolectric.android.controller.ServiceController<?> service = services.get(type);
        if (service == null) {
            service = Robolectric.buildService(type, intent).create();
            services.put(type, service);
        }
        return type.cast(service.withIntent(intent).startCommand(0, 1).get());
    }

    /** The texts a view shows, in order, with the shown views only */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
