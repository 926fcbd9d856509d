/*
 * Drives app startup as a chain of requests and background tasks, where each result callback calls
 * the next step on this activity. The steps include the update check, configuration loading, token
 * validation or guest registration, the configuration check task, the terms screen, help, the
 * whitelist, contact reading and sync, and finally the home screen. onPermissionsReady starts the
 * chain. onPause breaks it by setting paused, cancelling pending requests and tasks, and
 * dismissing dialogs; most step methods return at once while paused. If the native library fails
 * to load when the class loads, an error alert is shown instead of the chain.
 */
package com.calmetra.mobileshare.ui.init;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.capabilities.EncodingCapabilities;
import com.calmetra.mobileshare.ui.abstracts.AbstractActivity;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog.ButtonPressed;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;
import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.model.AppUpdate;
import com.calmetra.mobilesharelib.model.TermsAndConditions;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.StringUtils;
import com.calmetra.mobilesharelib.util.image.UserImageStore;
import com.calmetra.loader.NativeLoader;

import java.util.Map;

import pt.vodafone.liveontv.R;

public class SplashScreenActivity extends AbstractActivity {

    /**
     * Set when onPermissionsReady starts the chain. continueToHome measures total startup time
     * from it, while each request listener gets its own start time.
     */
    protected long startTime;

    /**
     * Load the backend native library
     */
    private static boolean nativeLoadFailed = false;

    static {
        // Runs once when the class loads. A native library that cannot be linked is reported and
        // recorded in nativeLoadFailed instead of crashing, so onPermissionsReady can show an
        // alert.
        nativeLoadFailed = false;
        try {
            NativeLoader.load();
        } catch (UnsatisfiedLinkError e) {
            Crashlytics.logException(e);
            nativeLoadFailed = true;
        }
    }

    /**
     * The product brand name
     */
    private TextView productBrand;

    /**
     * The terms layout
     */
    View termsLayout;

    /**
     * The terms text
     */
    TextView termsText;

    /**
     * The app title text
     */
    TextView titleText;

    /**
     * The accounts fetch task
     */
    ContactsFetchTask accessContactsTask = null;

    /**
     * The contacts sync task
     */
    SyncContactsTask syncContactsTask = null;

    /**
     * The configuration check task
     */
    ConfigCheckTask configCheckTask = null;

    /**
     * The click listener for the terms screen
     */
    private View.OnClickListener buttonClickListener = new TermsButtonClickListener(this);

    /**
     * Variable that indicates if the app is on background
     */
    protected volatile boolean paused = false;

    /**
     * Callback for the error dialogs
     */
    ResultCallback<ButtonPressed> errorDialogListener = new ExitOnDismissCallback(this);

    ResultCallback<ButtonPressed> updateDialogListener = new RetryCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen_activity);

        productBrand = ((TextView) findViewById(R.id.tv_product_brand));

        termsLayout = findViewById(R.id.l_terms);
        termsText = ((TextView) findViewById(R.id.tv_terms));
        titleText = ((TextView) findViewById(R.id.tv_title));
        TextView rejectText = ((TextView) findViewById(R.id.tv_reject));
        TextView acceptText = ((TextView) findViewById(R.id.tv_accept));
        rejectText.setActivated(true);
        acceptText.setActivated(true);
        // Both terms buttons share one listener, which tells them apart by view id.
        rejectText.setOnClickListener(buttonClickListener);
        acceptText.setOnClickListener(buttonClickListener);
    }

    @Override
    protected final void onPermissionsReady() {
        // Cleared first so the paused guards in the step methods let a restarted chain run.
        paused = false;
        startTime = System.currentTimeMillis();
        services.trackScreen(getString(R.string.analytics_screen_splashscreen));

        // Without the native backend the chain is not started; only the error alert is shown, and
        // its result goes to errorDialogListener.
        if (nativeLoadFailed) {
            AppAlertDialog.showAlert(getSupportFragmentManager(),
                    getString(R.string.common_alert_title_error),
                    getString(R.string.error_unsupported_architecture), errorDialogListener);
        } else {
            getString(R.string.progress_info_label_check_updates);
            showProgress();

            // Each request gets its own start time so its listeners can measure that call alone.
            long cTime = System.currentTimeMillis();
            Preferences.setBoolean("key_check_app_update", false);
            Services.appUpdate().checkForUpdate(
                    new AppUpdateResponseListener(this, cTime),
                    new SplashErrorListener(this, cTime));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the cancellations so any step method reached afterwards returns at once.
        paused = true;
        Services.cancelAllRequests();

        // Tasks are cancelled with interruption and their references cleared, so a resumed chain
        // starts fresh ones.
        if (accessContactsTask != null) {
            accessContactsTask.cancel(true);
            accessContactsTask = null;
        }

        if (syncContactsTask != null) {
            syncContactsTask.cancel(true);
            syncContactsTask = null;
        }

        if (configCheckTask != null) {
            configCheckTask.cancel(true);
            configCheckTask = null;
        }

        // Open alerts are dismissed so none stay on top when the activity comes back.
        AppAlertDialog.dismissAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the terms panel and returns the status bar from black to the app color.
     */
    final void hideTerms() {
        termsLayout.setVisibility(View.GONE);
        setStatusBarColor(R.color.app_status_bar);
    }

    /**
     * Set the status bar color. Only supported on devices
     * with SDK version 21 (Lollipop) or higher.
     */
    private void setStatusBarColor(int colorResId) {
        // The system-bar-background flag is needed for setStatusBarColor to take effect. Below API
        // 21 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

    /**
     * Empty hook called before each long step; subclasses such as the contextual splash screen
     * override it.
     */
    protected void showProgress() {

    }

    final void fetchConfigs() {
        if (paused) return;

        getString(R.string.progress_info_label_get_confs);
        showProgress();

        long cTime = System.currentTimeMillis();
        Services.settings().loadConfigurations(new ConfigSuccessListener(this, cTime),
                new ConfigErrorListener(this, cTime));
    }

    final void fetchHelp() {
        if (paused) return;

        long cTime = System.currentTimeMillis();
        Services.help().fetchHelp(new HelpSuccessListener(this, cTime),
                new HelpErrorListener(this, cTime));
    }

    /**
     * With reset true, a guest named guest_user is registered, and the stored name and user image
     * are wiped. With reset false, the stored token is cleared and the account registers again
     * with the stored name, surname and photo. Either way, success leads to the configuration
     * check and failure to the error alert.
     */
    private void registerAccount(boolean reset) {
        if (paused) return;

        final long cTime = System.currentTimeMillis();

        getString(R.string.progress_info_label_register_guest_account);
        showProgress();

        // If this case happens, register a guest user
        String firstName = "guest_user";
        String surname = null;
        String photoUri = null;

        if (!reset) {
            Preferences.setString("key_token", null);
            firstName = Preferences.getString("key_user_first_name", null);
            surname = Preferences.getString("key_user_surname", null);
            photoUri = Preferences.getString("key_user_photo_uri", null);
        } else {
            Preferences.setString("key_user_first_name", null);
            Preferences.setString("key_user_surname", null);
            UserImageStore.deleteUserImage();
        }

        Object[] logArgs = {firstName, surname, photoUri};
        Services.imageUpload().registerUser(firstName, surname, photoUri,
                new RegisterSuccessListener(this, cTime),
                new RegisterErrorListener(this, cTime));
    }

    /**
     * Opens home with no share info; the contextual subclass overrides this to run its share task
     * instead.
     */
    protected void continueToHome() {
        if (paused) return;

        (new Object[1])[0] = System.currentTimeMillis() - startTime;
        super.launchHome(null);
    }

    /**
     * Unlike the other steps, this method does not check paused. The map is passed to the success
     * listener as well as to the request.
     */
    void syncContacts(Map map) {
        getString(R.string.progress_info_label_sync_contacts);
        showProgress();
        long cTime = System.currentTimeMillis();
        Services.contacts().syncContacts(map, new ContactsSyncSuccessListener(this, cTime, map),
                new ContactsSyncErrorListener(this, cTime));
    }

    /**
     * Reads the contacts, either always or only when the sync period has elapsed
     * since the last sync.
     */
    void accessContacts(boolean checkSyncPeriod) {
        if (paused) return;

        (new Object[1])[0] = checkSyncPeriod;
        if (!checkSyncPeriod) {
            getString(R.string.progress_info_label_access_contacts);
            showProgress();
            cancelTasks(new AsyncTask[]{accessContactsTask});
            accessContactsTask = new ContactsFetchTask(this, (byte) 0);
            accessContactsTask.execute(new Void[0]);
        } else {
            long cTime = System.currentTimeMillis();
            long lastSync = Preferences.getLong("key_last_sync");
            ServiceConfig.ensureServiceProperties();
            // Whole seconds since the last sync; for example, 90,500 ms gives 90. Contacts are
            // read only when this exceeds contacts.sync.period; otherwise the flow skips to
            // continueToHome.
            long elapsedSeconds = (cTime - lastSync) / 1000L;
            Object[] logArgs = {elapsedSeconds,
                    ServiceConfig.getLongProperty(ServiceConfig.serviceProperties, "contacts.sync.period")
                            - elapsedSeconds};
            // Example: with a period of 86400 seconds and a last sync 3600 seconds ago, 3600 is
            // not greater than 86400, so the flow skips straight to continueToHome.
            if (elapsedSeconds > ServiceConfig.getLongProperty(ServiceConfig.serviceProperties,
                    "contacts.sync.period")) {
                getString(R.string.progress_info_label_access_contacts);
                showProgress();
                Object[] periodArgs = new Object[1];
                ServiceConfig.ensureServiceProperties();
                periodArgs[0] = ServiceConfig.getStringProperty(ServiceConfig.serviceProperties, "contacts.sync.period");
                // Any earlier fetch task is passed to cancelTasks before its reference is replaced
                // by the new task.
                cancelTasks(new AsyncTask[]{accessContactsTask});
                accessContactsTask = new ContactsFetchTask(this, (byte) 0);
                accessContactsTask.execute(new Void[0]);
            } else {
                continueToHome();
            }
        }
    }

    void fetchTerms() {
        if (paused) return;

        getString(R.string.progress_info_label_terms_and_conditions);
        showProgress();
        long cTime = System.currentTimeMillis();
        Services.terms().fetchTerms(new TermsSuccessListener(this, cTime),
                new TermsErrorListener(this, cTime));
    }

    /**
     * Validates the stored token, or registers an account when there is none.
     */
    void checkToken() {
        if (paused) return;

        // Caches are cleared and encoding capabilities set up before any token request; paused is
        // checked again before the request starts.
        Services.settings().clearCache();
        EncodingCapabilities.initialize();
        if (paused) return;

        long cTime = System.currentTimeMillis();
        String token = Preferences.getString("key_token", null);
        if (token != null && !token.isEmpty()) {
            getString(R.string.progress_info_label_validate_token);
            showProgress();
            (new Object[1])[0] = token;
            // A stored token is validated directly unless the device reports an empty serial and
            // has not yet re-registered. In that case it registers once more, keeping the stored
            // profile, and RegisterSuccessListener then sets the flag that prevents a repeat.
            if (StringUtils.isEmpty(Build.SERIAL)
                    && !Preferences.getBoolean("key_already_re_registered_once")) {
                registerAccount(false);
            } else {
                Services.imageUpload().validateToken(new TokenSuccessListener(this, cTime),
                        new TokenErrorListener(this, cTime));
            }
        } else {
            // With no token at all, a fresh guest registration runs.
            registerAccount(true);
        }
    }

    void showTermsIfNeeded() {
        if (paused) return;

        // Terms show until accepted; with no terms loaded the screen is skipped and the flow moves
        // on to fetchHelp.
        if (!Preferences.getBoolean("key_checked_terms")) {
            TermsAndConditions terms = Services.terms().getTerms();
            if (terms != null) {
                // The terms are shown on a black status bar, and hideTerms later restores the app
                // color. The flow then waits for a terms button.
                termsLayout.setVisibility(View.VISIBLE);
                setStatusBarColor(android.R.color.black);
                if (!TextUtils.isEmpty(terms.getDescription())) {
                    termsText.setText(Html.fromHtml(terms.getDescription()));
                }
                titleText.setText(terms.getTitle());
                setStatusBarColor(android.R.color.black);
            } else {
                hideTerms();
                fetchHelp();
            }
        } else {
            hideTerms();
            fetchHelp();
        }
    }

    void refreshBoxOnWifi() {
        if (paused) return;

        // The network type is refreshed first so the Wi-Fi check reads the current connection; on
        // other networks the box is not refreshed.
        ConnectivityManager.refreshNetworkType();
        if (ConnectivityManager.currentNetworkType == ConnectivityManager.NetworkType.WIFI) {
            Services.box().refresh();
        }
    }

    void loadWhitelist() {
        if (paused) return;

        long cTime = System.currentTimeMillis();
        Services.settings().loadWhitelist(new WhitelistSuccessListener(this, cTime),
                new WhitelistErrorListener(this, cTime));
    }

    void startConfigCheck() {
        if (paused) return;

        // Any earlier config check task is passed to cancelTasks before a new one starts.
        cancelTasks(new AsyncTask[]{configCheckTask});
        configCheckTask = new ConfigCheckTask(this, (byte) 0);
        configCheckTask.execute(new Void[0]);
    }

    /**
     * Called by TokenErrorListener on an HTTP 400 reply; registers again, keeping the stored name
     * and photo.
     */
    void reRegisterAccount() {
        registerAccount(false);
    }

    void onUpdateDialogResult(AppUpdate update, ButtonPressed pressed) {
        // OK opens the update intent and leaves the chain waiting. Any other button continues to
        // fetchConfigs for an OPTIONAL update, and finishes the activity for any other update
        // type.
        switch (pressed) {
            case OK:
                startActivity(IntentFactory.createUpdateIntent(update));
                break;
            default:
                if (update.getType() == AppUpdate.UpdateType.OPTIONAL) {
                    fetchConfigs();
                    break;
                }
                finish();
                break;
        }
    }
}
