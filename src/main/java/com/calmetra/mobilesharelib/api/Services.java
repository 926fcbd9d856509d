/*
 * A static registry that hands out one shared instance of each service interface, creating it on
 * the first request and returning the same object afterwards. The fixed Implementation constant
 * chooses between the encrypted and unencrypted classes for contacts and sharing, and every other
 * accessor always builds the same class. cancelAllRequests works on the request queue held by
 * RequestQueueManagerHolder rather than on any one service, so it reaches requests from every
 * service that goes through that queue.
 */
package com.calmetra.mobilesharelib.api;

import com.android.volley.RequestQueue;
import com.calmetra.mobilesharelib.api.analytics.AnalyticsTracker;
import com.calmetra.mobilesharelib.api.impl.AppUpdateRequester;
import com.calmetra.mobilesharelib.api.impl.BinaryShareService;
import com.calmetra.mobilesharelib.api.impl.CompanionController;
import com.calmetra.mobilesharelib.api.impl.ConfigService;
import com.calmetra.mobilesharelib.api.impl.EncryptedContactSync;
import com.calmetra.mobilesharelib.api.impl.PlainContactSync;
import com.calmetra.mobilesharelib.api.impl.ProfileApi;
import com.calmetra.mobilesharelib.api.impl.XmlShareService;
import com.calmetra.mobilesharelib.manager.AcceptAllRequestFilter;
import com.calmetra.mobilesharelib.manager.RequestQueueManagerHolder;

public final class Services {

    /**
     * A compile-time constant set to Encrypted, so contacts() yields EncryptedContactSync and
     * share() yields BinaryShareService. Changing it to Unencrypted switches both together, to
     * PlainContactSync and XmlShareService.
     */
    private static final Implementation implementation = Implementation.Encrypted;

    /**
     * Cached instances stay null until the matching accessor first runs, and nothing in this class
     * resets them.
     */
    private static AppUpdateService appUpdateService = null;
    private static AnalyticsService analyticsService = null;
    private static ContactsService contactsService = null;
    private static HelpService helpService = null;
    private static BoxService boxService = null;
    private static ImageUploadService imageUploadService = null;
    private static SettingsService settingsService = null;
    private static ShareService shareService = null;
    private static TermsService termsService = null;

    /**
     * Every accessor below follows the same lazy pattern: the first call constructs the
     * implementation and stores it, and later calls return that stored object.
     */
    public static AnalyticsService analytics() {
        if (analyticsService == null) {
            analyticsService = new AnalyticsTracker();
        }
        return analyticsService;
    }

    public static AppUpdateService appUpdate() {
        if (appUpdateService == null) {
            appUpdateService = new AppUpdateRequester();
        }
        return appUpdateService;
    }

    public static SettingsService settings() {
        if (settingsService == null) {
            settingsService = new ConfigService();
        }
        return settingsService;
    }

    public static ContactsService contacts() {
        if (contactsService == null) {
            // Compares with Unencrypted, so any other value, including Encrypted, selects the
            // encrypted class.
            contactsService = Implementation.Unencrypted.equals(implementation) ?
                    new PlainContactSync() : new EncryptedContactSync();
        }
        return contactsService;
    }

    public static HelpService help() {
        if (helpService == null) {
            // Fully qualified because the implementation class shares the simple name HelpService
            // with the interface in this package. TermsService below is handled the same way.
            helpService = new com.calmetra.mobilesharelib.api.impl.HelpService();
        }
        return helpService;
    }

    public static BoxService box() {
        if (boxService == null) {
            boxService = new CompanionController();
        }
        return boxService;
    }

    public static ImageUploadService imageUpload() {
        if (imageUploadService == null) {
            imageUploadService = new ProfileApi();
        }
        return imageUploadService;
    }

    public static ShareService share() {
        if (shareService == null) {
            shareService = Implementation.Unencrypted.equals(implementation) ?
                    new XmlShareService() : new BinaryShareService();
        }
        return shareService;
    }

    public static TermsService terms() {
        if (termsService == null) {
            termsService = new com.calmetra.mobilesharelib.api.impl.TermsService();
        }
        return termsService;
    }

    public static void cancelAllRequests() {
        // Read from the holder at call time, so a queue set after this class loads is still seen.
        final RequestQueue requestQueue = RequestQueueManagerHolder.INSTANCE.requestQueue;
        // The cancel is skipped when no request queue was set. When a queue
        // exists, cancelAll gets an AcceptAllRequestFilter.
        if (null != requestQueue) {
            // Volley's cancelAll(RequestFilter) cancels each request in the queue for which the
            // filter's apply returns true.
            requestQueue.cancelAll(new AcceptAllRequestFilter());
        }
    }

    /**
     * Selects whether the encrypted or the unencrypted service implementations are used.
     */
    public enum Implementation {
        Encrypted,
        Unencrypted
    }
}
