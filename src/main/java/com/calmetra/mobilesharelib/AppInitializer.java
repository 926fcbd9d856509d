/*
 * Sets up the app's process-wide static state in a fixed sequence. It stores the context,
 * resources and whitelist raw id, loads the default properties once from an encrypted asset,
 * starts analytics, and installs an HTTP provider chosen by a configuration flag into the shared
 * request queue holder. It then activates account validation, gives context, resources and
 * properties to CompanionGlobals, restores persisted uploads and makes sure a device id is stored
 * in preferences. The properties load must come first because the provider choice and
 * CompanionGlobals both read ServiceConfig.defaultProperties.
 */
package com.calmetra.mobilesharelib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.calmetra.companionlib.CompanionGlobals;
import com.calmetra.companionlib.network.RequestManager;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.RequestQueueManager;
import com.calmetra.mobilesharelib.manager.RequestQueueManagerHolder;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.http.MutualAuthProvider;
import com.calmetra.mobilesharelib.manager.http.StandardProvider;
import com.calmetra.mobilesharelib.util.DeviceId;
import com.calmetra.mobilesharelib.util.EncryptedObjects;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.ShareUtils;

import java.io.InputStream;
import java.util.Properties;

import pt.vodafone.liveontv.R;

public class AppInitializer {
    public static final String TAG = AppInitializer.class.getSimpleName();
    /**
     * These static fields hold null and 0 until initialize runs, and each later call overwrites
     * them.
     */
    public static Context context;
    public static int whitelistResId;
    public static Resources resources;

    /**
     * This method will initialize all the necessary resources
     * for the application to run: the configuration, analytics,
     * the request providers, CompanionLib, the persisted uploads
     * and the device id.
     *
     * @param ctx Application's context
     */
    public static void initialize(Context ctx) {

        long start, elapsed;
        // Leftover debug log arguments
        Object[] tagLogArgs = {TAG};
        // A null ctx throws NullPointerException on the next line, so no later step runs.
        context = ctx;
        resources = context.getResources();
        whitelistResId = R.raw.whitelist;

        // Load the application's default properties
        if (!ServiceConfig.loaded) {
            // The loaded flag limits the asset read to once per process; when openAsset returns
            // null the flag stays false, so the next initialize call tries again.
            InputStream inputStream = ServiceConfig.openAsset("configuration.properties.dat");
            if (inputStream != null) {
                // The decrypted object is cast to Properties, so any other type throws
                // ClassCastException and loaded stays false.
                ServiceConfig.defaultProperties = (Properties) EncryptedObjects.readEncrypted(inputStream);
                ServiceConfig.loaded = true;
            }
        }

        start = System.currentTimeMillis();
        // Initialize Analytics
        AnalyticsManager.getInstance();
        // Wall-clock milliseconds spent in getInstance; for example, start 1000 and a return at
        // 1012 gives 12.
        elapsed = System.currentTimeMillis() - start;
        Object[] analyticsLogArgs = {"AnalyticsManager", elapsed};

        // Use mutual-auth https requests or the standard ones according to configurations
        Context appContext = context;
        // The provider is stored on the shared holder instance and replaces whatever an earlier
        // initialize call set there.
        RequestQueueManager requestQueueManager = RequestQueueManagerHolder.INSTANCE;
        if (ServiceConfig.getBooleanProperty(ServiceConfig.defaultProperties, "https.mutual.auth.enabled")) {
            requestQueueManager.requestQueue = new MutualAuthProvider(appContext);
        } else {
            requestQueueManager.requestQueue = new StandardProvider(appContext);
        }
        AccountValidator.activate();

        // Initialize CompanionLib
        Properties properties = ServiceConfig.defaultProperties;
        Object[] companionLogArgs = {"CompanionLib"};
        CompanionGlobals.context = ctx;
        CompanionGlobals.resources = ctx.getResources();
        // This is the same Properties reference as ServiceConfig.defaultProperties, so both names
        // see one object.
        CompanionGlobals.properties = properties;
        RequestManager.init(ctx);

        // Load the persisted uploads
        UploadsManager.loadPersistedUploads();

        // TextUtils.isEmpty is true for null and for an empty string, so a missing or blank stored
        // id is generated and saved, while a stored one is kept across launches.
        String key = Preferences.getString("key_device_id", null);

        if (TextUtils.isEmpty(key)) {
            key = DeviceId.getDeviceId(ctx);
            Preferences.setString("key_device_id", key);
        }

        Object[] deviceLogArgs = {ShareUtils.getOsVersion(), ShareUtils.getApiLevel(),
                ShareUtils.getAppVersionName(), Build.DEVICE};
        Object[] deviceIdLogArgs = {Preferences.getString("key_device_id", null)};
    }

}
