package com.calmetra.mobileshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetra.companionlib.CompanionGlobals;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.stubs.backend.Backend;
import com.calmetra.stubs.box.SetTopBox;
import com.calmetra.stubs.ingest.IngestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app from the launcher activity the manifest declares, as a phone would, against
 * the stand-ins of stubs/servers on loopback (backend, video ingest, set-top box). It grants the
 * manifest's permissions and puts the phone on Wi-Fi, lets the start-up run (accepting the terms when
 * they show, as the user does), then prints the activity showing and its visible texts and saves
 * target/start.png. Run with: mvn test -Dtest=AppStart
 * Its helpers serve the screens' tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    public static final String PIN = "8642097586420975";

    public static Backend backend;
    public static IngestServer ingest;
    public static SetTopBox box;
    /** The activity showing */
    public static ActivityController<? extends Activity> screen;

    /** Starts the stand-ins and points the app's settings at them */
    public static void standIns() throws Exception {
        backend = new Backend(Backend.PORT);
        ingest = new IngestServer(ServiceConfig.getIntProperty(ServiceConfig.defaultProperties, "video.service.port"));
        box = new SetTopBox("Living room", PIN, "127.0.0.1");
        CompanionGlobals.properties.setProperty("companion.ssdp.target", box.ssdpTarget());
    }

    /** The phone: on Wi-Fi, and (granted) the manifest's permissions given when asked */
    public static void phone(boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (granted) {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
    }

    /** Launches the launcher activity as the home screen does */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup();
        return screen.get();
    }

    /**
     * Runs the main looper until done (the clock going on), following the activities the app starts: the one showing is
     * paused and stopped (destroyed when finishing) and the new one set up.
     */
    @SuppressWarnings("unchecked")
    public static void await(BooleanSupplier done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // The phone's clock goes on, so animations and delayed tasks run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // and draws a frame, where drawer slides and scrolls go on
            screen.get().getWindow().getDecorView().draw(frame);
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shadowOf(app).getNextStartedActivity();
                ActivityController<? extends Activity> previous = screen;
                previous.pause().stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
                screen = Robolectric.buildActivity(
                        (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
            } else {
                Thread.sleep(25);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out on " + screen.get().getClass().getSimpleName() + " " + texts());
        }
    }

    /** Waits for an activity of this class to show */
    public static Activity await(Class<? extends Activity> type) throws Exception {
        await(() -> type.isInstance(screen.get()));
        return screen.get();
    }

    /** Waits for a view of the activity showing to be on screen */
    public static View awaitView(int id) throws Exception {
        await(() -> screen.get().findViewById(id) != null && screen.get().findViewById(id).isShown());
        return screen.get().findViewById(id);
    }

    /** The alert dialog showing, or null */
    public static AlertDialog dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** The texts on screen: the dialog's, then the activity's */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        AlertDialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        collect(screen.get().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString().trim());
            } else if (text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the window showing */
    public static File screenshot(String name) throws Exception {
        View root = screen.get().getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void show(String what) {
        System.out.println(what + ": " + screen.get().getClass().getName());
        for (String text : texts()) {
            System.out.println("  | " + text);
        }
    }

    /** Stops the stand-ins */
    public static void stopStandIns() throws Exception {
        if (backend != null) {
            backend.stop();
            ingest.close();
            box.stop();
            backend = null;
        }
    }

    @After
    public void tearDown() throws Exception {
        stopStandIns();
    }

    @Test
    public void start() throws Exception {
        standIns();
        phone(true);
        launch();
        View terms = awaitView(pt.vodafone.liveontv.R.id.l_terms);
        show("Waiting for the user");
        terms.findViewById(pt.vodafone.liveontv.R.id.tv_accept).performClick();
        await(() -> !screen.get().getClass().getSimpleName().startsWith("Splash"));
        await(() -> true);
        show("Showing");
        System.out.println("Window saved to " + screenshot("start.png"));
    }
}
