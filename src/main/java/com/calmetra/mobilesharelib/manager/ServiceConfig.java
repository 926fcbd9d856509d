/*
 * Reads app settings from two Properties sets. defaultProperties, which this class never assigns,
 * supplies service URLs, the video server node and the Google Analytics property id read by
 * AnalyticsManager. serviceProperties comes from Services.settings() and supplies sharing limits,
 * video limits, transcoding and help settings. Getters on serviceProperties first call
 * ensureServiceProperties, which fetches the settings only while the field is null, while
 * loadServiceProperties replaces them whenever fresh settings are available. The typed helpers
 * trim keys and values and return null, 0 or false for a missing or unparsable entry instead of
 * throwing. openAsset and loadProperties together read a bundled asset into a Properties object.
 */
package com.calmetra.mobilesharelib.manager;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.model.ServerNode;
import com.calmetra.mobilesharelib.util.ShareUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@SuppressLint("DefaultLocale")
public final class ServiceConfig {
    private static final String KEY_SERVICE_URL = "service.url";
    private static final String KEY_SERVICE_PATH_PROFILE = "service.path.profile";
    private static final String KEY_SERVICE_PATH_CONTACTS = "service.path.contacts";
    private static final String KEY_SERVICE_PATH_SHARE = "service.path.share";

    private static final String KEY_VIDEOS_TRANSCODING_OUTPUT = "videos.transcoding.output";
    private static final String KEY_VIDEOS_TRANSCODING_RESOLUTION = "videos.transcoding.resolution";
    private static final String KEY_VIDEOS_BYPASS_TRANSCODING_RESOLUTION = "videos.transcode.bypass.max.resolution";
    private static final String KEY_VIDEOS_MAX_LENGTH = "videos.restriction.max.length";
    private static final String KEY_VIDEOS_MAX_SIZE = "videos.restriction.max.size";
    private static final String KEY_SHARE_MAX_CONTACTS = "share.max.contacts";
    private static final String KEY_SHARE_MAX_TIME = "share.max.time";
    static final String KEY_CLEAN_CACHE_ON_PERCENTAGE = "clean.cache.on.percentage";

    private static final String KEY_HELP_OPENGROUP_POSITION_CONTACTS_SHARE = "help.opengroup.position.contacts.share";

    private static final String KEY_VIDEO_SERVICE_PROTOCOL = "video.service.protocol";
    private static final String KEY_VIDEO_SERVICE_HOST = "video.service.host";
    private static final String KEY_VIDEO_SERVICE_PORT = "video.service.port";

    public static Properties defaultProperties;
    public static Properties serviceProperties;

    public static boolean loaded;

    /**
     * Position of the help group the help screen opens on, chosen by setHelpSection; null for the
     * contacts share group.
     */
    private static Integer helpSection;

    public static void loadServiceProperties() {
        // Keeps the previous settings when the fetch returns null, so a failed refresh does not
        // clear them.
        final Properties properties = Services.settings().getProperties();
        if (properties != null)
            serviceProperties = properties;
    }

    private static String getServiceUrl() {
        return getStringProperty(defaultProperties, KEY_SERVICE_URL);
    }

    public static String getProfileUrl() {
        // Both the base URL and the path must be configured; a missing one is concatenated as the
        // text "null".
        return getServiceUrl() + getStringProperty(defaultProperties, KEY_SERVICE_PATH_PROFILE);
    }

    public static String getContactsUrl() {
        return getServiceUrl() + getStringProperty(defaultProperties, KEY_SERVICE_PATH_CONTACTS);
    }

    public static String getShareUrl() {
        return getServiceUrl() + getStringProperty(defaultProperties, KEY_SERVICE_PATH_SHARE);
    }

    public static ServerNode getVideoServerNode() {
        String protocol = getStringProperty(defaultProperties, KEY_VIDEO_SERVICE_PROTOCOL);
        // ssl comes from ShareUtils.isHttps applied to the protocol text; a missing port becomes 0
        // through getIntProperty.
        boolean ssl = ShareUtils.isHttps(getStringProperty(defaultProperties, KEY_VIDEO_SERVICE_PROTOCOL));
        String host = getStringProperty(defaultProperties, KEY_VIDEO_SERVICE_HOST);
        int port = getIntProperty(defaultProperties, KEY_VIDEO_SERVICE_PORT);

        return new ServerNode(protocol, host, port, ssl);
    }

    public static void ensureServiceProperties() {
        // May leave serviceProperties null if the fetch returns null; the helpers then return
        // their defaults, and the next call fetches again.
        if (serviceProperties == null)
            serviceProperties = Services.settings().getProperties();
    }

    public static int getMaxShareContacts() {
        ensureServiceProperties();
        // Gives 0 when the key is missing or its value is not a whole number.
        return getIntProperty(serviceProperties, KEY_SHARE_MAX_CONTACTS);
    }

    public static int getMaxShareTime() {
        ensureServiceProperties();
        return getIntProperty(serviceProperties, KEY_SHARE_MAX_TIME);
    }

    public static int getContactsSharePosition() {
        ensureServiceProperties();
        // Once setHelpSection has run, its value replaces the configured position for all later
        // calls, since nothing here resets it.
        return helpSection != null ? helpSection
                : getIntProperty(serviceProperties, KEY_HELP_OPENGROUP_POSITION_CONTACTS_SHARE);
    }

    /**
     * Makes the help screen open on the group whose position properties hold under key.
     */
    public static void setHelpSection(Properties properties, String key) {
        // A missing or non-numeric entry stores 0 rather than null, so the override still applies
        // and points at position 0.
        helpSection = getIntProperty(properties, key);
    }

    /**
     * Name and version of the server settings in use, as the settings state them.
     */
    public static String getConfigName() {
        ensureServiceProperties();
        return getStringProperty(serviceProperties, "config.name");
    }

    public static String getConfigVersion() {
        ensureServiceProperties();
        return getStringProperty(serviceProperties, "config.version");
    }

    public static long getMaxVideoLength() {
        ensureServiceProperties();
        // Missing or unparsable values give 0.
        return getLongProperty(serviceProperties, KEY_VIDEOS_MAX_LENGTH);
    }

    public static long getMaxVideoSize() {
        ensureServiceProperties();
        return getLongProperty(serviceProperties, KEY_VIDEOS_MAX_SIZE);
    }

    public static int[] getBypassResolution() {
        ensureServiceProperties();
        // Parses "WIDTHxHEIGHT": "1920X1080" becomes {1920, 1080}, while "1920 x 1080" splits into
        // "1920 " and " 1080", fails parseInt, and gives null.
        String resolution = getStringProperty(serviceProperties, KEY_VIDEOS_BYPASS_TRANSCODING_RESOLUTION);
        if (!TextUtils.isEmpty(resolution)) {
            // lower case the resolution in case there are any upper X's
            resolution = resolution.toLowerCase();
            String[] resolution_arr = resolution.split("x");
            // split drops trailing empty strings, so "1920x" yields one part and fails this length
            // check.
            if (resolution_arr != null && resolution_arr.length == 2) {
                try {
                    int width_crop = Integer.parseInt(resolution_arr[0]);
                    int height_crop = Integer.parseInt(resolution_arr[1]);
                    return new int[] {
                            width_crop, height_crop
                    };
                } catch (Exception e) {}
            }
        }

        return null;
    }

    public static int[] getTranscodingResolution() {
        ensureServiceProperties();
        // Uses the same parsing as getBypassResolution, but a missing or malformed value gives
        // {1280, 720} instead of null.
        String resolution = getStringProperty(serviceProperties, KEY_VIDEOS_TRANSCODING_RESOLUTION);
        if (!TextUtils.isEmpty(resolution)) {
            // lower case the resolution in case there are any upper X's
            resolution = resolution.toLowerCase();
            String[] resolution_arr = resolution.split("x");
            if (resolution_arr != null && resolution_arr.length == 2) {
                try {
                    int width_crop = Integer.parseInt(resolution_arr[0]);
                    int height_crop = Integer.parseInt(resolution_arr[1]);
                    return new int[] {
                            width_crop, height_crop
                    };
                } catch (Exception e) {}
            }
        }

        // Return the default value if the property value is missing or invalid
        return new int[] {
                1280, 720
        };
    }

    public static String getTranscodingOutput() {
        ensureServiceProperties();
        return getStringProperty(serviceProperties, KEY_VIDEOS_TRANSCODING_OUTPUT);
    }

    public static String getStringProperty(Properties properties, final String log_id) {
        // A null properties object or a missing key gives null; the key is trimmed before lookup
        // and the value after.
        if (properties != null && properties.getProperty(log_id.trim(), null) != null) {
            return properties.getProperty(log_id.trim(), null).trim();
        }
        return null;
    }

    public static int getIntProperty(Properties properties, final String log_id) {
        try {
            // Any failure, such as null properties, a missing key or text like "12.5", is caught
            // and turns into 0.
            return Integer.parseInt(properties.getProperty(log_id.trim(), null).trim());
        } catch (Exception e) {
        }
        return 0;
    }

    public static long getLongProperty(Properties properties, final String log_id) {
        try {
            return Long.parseLong(properties.getProperty(log_id.trim(), null).trim());
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean getBooleanProperty(Properties properties, final String log_id) {
        try {
            // Only "true" in any letter case parses to true; any other text or a missing key gives
            // false.
            return Boolean.parseBoolean(properties.getProperty(log_id.trim(), null).trim());
        } catch (Exception e) {
        }
        return false;
    }

    public static InputStream openAsset(String assetFile) {
        // Returns null when resources are unset or the asset cannot be opened; the caller must
        // close a returned stream.
        if (AppInitializer.resources != null) {
            AssetManager am = AppInitializer.resources.getAssets();
            InputStream is = null;
            try {
                is = am.open(assetFile);
            } catch (IOException e) {
            } catch (Exception e) {}
            return is;
        }

        return null;
    }

    public static Properties loadProperties(final InputStream inputStream) {
        try {
            // A null stream makes load throw, which is caught, so a failed openAsset passes
            // through as null; load leaves the stream open.
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties;
        } catch (Exception ex) {
        }
        return null;
    }
}
