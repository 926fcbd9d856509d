package com.calmetra.mobileshare;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calmetra.mobileshare.client.ClientConfig;
import com.calmetra.mobileshare.ui.share.ShareActivity;
import com.calmetra.mobileshare.ui.share.localplay.LocalShareActivity;
import com.calmetra.mobileshare.ui.share.localplay.ShareMusicActivity;
import com.calmetra.mobileshare.utils.CrashReporter;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.util.ActivityTracker;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Properties;

import pt.vodafone.liveontv.R;

/**
 * Application entry point: publishes the application context and screen size in static fields and
 * builds the shared ClientConfig before any activity starts.
 */
public class MobileShare extends Application {
    // Application context
    public static Context appContext;
    // Device screen width
    public static int screenWidth = 1;
    // Device screen height
    public static int screenHeight = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Initialize application
        AppInitializer.initialize(getApplicationContext());
        // Turns the system's connectivity changes into the app's connectivity status broadcast.
        registerReceiver(new ConnectivityManager(), new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // Get screen width and height
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Set only here, so later rotations do not update them, and they read 1 before onCreate.
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // HTTP client properties
        String mseSslValide = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties,
                "service.validate.ssl");
        // A missing or empty service.validate.ssl setting defaults to "true".
        if (TextUtils.isEmpty(mseSslValide)) {
            mseSslValide = "true";
        }

        Properties properties = new Properties();
        properties.setProperty("wit.software.mse.ssl.validate",
                mseSslValide);

        // Keystore with the trusted certificates
        String fileName = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties,
                "filename.keystore");
        String password = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties,
                "keystore.pass");

        KeyStore keyStore = null;

        try {
            // Any failure here, such as a missing asset or a null password, is ignored. keyStore
            // is then null if getInstance failed, or holds the unloaded instance if loading
            // failed.
            keyStore = KeyStore.getInstance("BKS");
            InputStream in = ServiceConfig.openAsset(fileName);
            try {
                keyStore.load(in, password.toCharArray());
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {

        }

        // Initialize ClientConfig.
        Context context = getApplicationContext();

        // Created after the SSL flag and keystore are resolved, whatever the outcome of loading.
        ClientConfig.instance = new ClientConfig(context,
                properties,
                keyStore,
                password);

        CrashReporter.initCrashReporting(this);

        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Helper method to apply the allowed orientation to an activity
     *
     * @param activity Activity used to set custom orientation settings
     */
    public static void applyOrientation(final Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            // Test if it is a ShareActivity/LocalShareActivity to check if it allows landscape mode
            if (activity instanceof ShareActivity || activity instanceof LocalShareActivity) {
                // Share screens switch to landscape only when it is allowed. Otherwise they keep
                // their declared orientation, except ShareMusicActivity below.
                if (allowsLandscape(activity)) {
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                // ShareMusicActivity is locked to portrait when landscape is not allowed
                if (activity instanceof ShareMusicActivity) {
                    // Reached only when ShareMusicActivity is also a ShareActivity or
                    // LocalShareActivity.
                    if (!allowsLandscape(activity)) {
                        activity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } else {
                // Every other activity gets an explicit orientation either way.
                if (!allowsLandscape(activity)) {
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }
    }

    /**
     * Helper method to read the 'portrait_only' flag
     *
     * @param context Context used to get Resources
     * @return True if App can has landscape mode or false otherwise
     */
    public static boolean allowsLandscape(final Context context) {
        Resources res = context.getResources();
        // Missing Resources counts as portrait only.
        return res != null && !res.getBoolean(R.bool.portrait_only);
    }
}
