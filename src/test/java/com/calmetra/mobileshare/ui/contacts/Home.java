package com.calmetra.mobileshare.ui.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.companionlib.search.BoxManager;
import com.calmetra.companionlib.utils.ConfigUtils;
import com.calmetra.mobilesharelib.ServicesTest;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.RequestQueueManagerHolder;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.stubs.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The phone the home screens run on, and the user's hands: on Wi-Fi (loopback), every permission
 * granted, room on the storage, an address book (Rita by e-mail, Rui and Zé by number; Rita and Zé
 * use the service), a media store the tests fill; the backend stand-in, and the start-up done
 * (server settings, Ana registered, contacts synced).
 */
public final class Home {
    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend;

    /** The phone's media store: the rows of each kind ("video", "images", "audio"), column by name */
    public static final class Gallery extends ContentProvider {
        public static final Map<String, List<Map<String, Object>>> rows = new HashMap<>();

        /** Adds a file of a kind, with its columns as name, value pairs */
        public static void add(String kind, Object... columns) {
            Map<String, Object> row = new HashMap<>();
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
        // What the libraries keep in memory from an earlier run (this phone's storage is new)
        BoxManager.boxes.clear();
        BoxManager.customNames = null;
        UploadsManager.uploadsHistory.clear();
        UploadsManager.pendingUploads.clear();
        // On Wi-Fi, on loopback
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Room on the storage, which is mounted
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Gallery.class).create(media);
        backend = new Backend(Backend.PORT);
        for (int i = 0; i < settings.length; i += 2) {
            backend.settings.setProperty(settings[i], settings[i + 1]);
        }
        backend.addUser("other-device", "+351910000001", "rita@example.com");
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(ServicesTest.AddressBook.class).create(info);
        // As the start-up does: the server settings, the registration and the contacts sync
        Wait<String> loaded = new Wait<>();
        Services.settings().loadConfigurations(loaded, loaded);
        loaded.get();
        ConfigUtils.properties = null;
        Wait<String> token = new Wait<>();
        Services.imageUpload().registerUser("Ana", "Silva", null, token, token);
        token.get();
        Preferences.setString("key_user_first_name", "Ana");
        Wait<Map<Integer, Contact>> users = new Wait<>();
        Services.contacts().syncContacts(AccountValidator.getContacts(), users, users);
        AccountValidator.validate(users.get());
    }

    public void stop() {
        // The services end with the app
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        backend.stop();
        RequestQueueManagerHolder.INSTANCE.requestQueue.stop();
    }

    /** A Volley listener pair that waits, idling the main looper, for its answer */
    public static final class Wait<T> implements Response.Listener<T>, Response.ErrorListener {
        T value;
        boolean done;

        public void onResponse(T response) { value = response; done = true; }

        public void onErrorResponse(VolleyError e) { done = true; }

        public T get() throws InterruptedException {
            await(() -> done);
            return value;
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // The app's clock moves on with the waiting
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
        RecyclerView recycler = (RecyclerView) list;
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    /** The service starts the app asked for and no service has taken yet */
    /** Puts the phone on Wi-Fi or off any network, and tells the app as the system does */
    public void wifi(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final List<Intent> starts = new ArrayList<>();

    /** Gives the service the app started (created once) the next intent the app sent it */
    public <T extends Service> T startedService(Class<T> type) {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            starts.add(next);
        }
        Intent intent = starts.stream()
                .filter(start -> start.getComponent().getClassName().equals(type.getName())).findFirst().get();
        starts.remove(intent);
        ServiceController<?> service = services.get(type);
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
