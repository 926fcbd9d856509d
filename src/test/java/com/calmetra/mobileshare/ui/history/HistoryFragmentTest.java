/*
 * Checks the sent-files history screen against a fake backend and a hand-run upload service.
 * Videos are shared by calling the share API and ShareActions.sendUpload directly, not through the
 * gallery, and each time the app starts the upload service the test runs it. The upload helper
 * follows one share token across states, looking first in finished history and then among pending
 * uploads. The backend's upload stub can cut or hold a transfer partway, and the connectivity
 * shadow is switched to model going offline and back. In the long test, steps depend on their
 * order: the activity is stopped before sending and restarted before the list is read.
 */
package com.calmetra.mobileshare.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.calmetra.MediaFixtures;
import com.calmetra.mobileshare.ui.contacts.Home;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobileshare.upload.UploadService;
import com.calmetra.mobileshare.utils.ShareActions;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.api.ShareService;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;
import com.calmetra.mobilesharelib.model.AddressBookContact;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.util.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pt.vodafone.liveontv.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class HistoryFragmentTest {
    private Home home;
    /**
     * Set by each test before send or open is called, since both read it.
     */
    private MainActivity main;
    /**
     * The single real clip every send points at, whatever file name the entry is given.
     */
    private File clip;

    @Before
    public void setUp() throws Exception {
        home = new Home();
        clip = MediaFixtures.clip(new File(home.app.getFilesDir(), "clip.mp4"), 3);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** Sends a video to Rita as the gallery does; the upload service takes it */
    private String send(String name) throws Exception {
        // Built by hand with a 3000 ms duration, which the details later show as "3 s".
        MediaFile video = new MediaFile();
        video.setPath(clip.getPath());
        video.setFilename(name);
        video.setSize(clip.length());
        video.setDuration(3000);
        video.setType(MediaFile.MediaType.VIDEO);
        // Takes the contact stored under key 1 of the synced contacts and marks its single address
        // as selected, so the share request has a target.
        AddressBookContact contact = (AddressBookContact) AccountValidator.contacts.get(1);
        contact.setContactSelection(contact.getSingleContact(), contact.getContactType());
        List<Contact> rita = new ArrayList<>(List.of(contact));
        // One Wait object serves as both listeners of the request; get() hands back the share
        // token used for the upload and returned to the caller.
        Home.Wait<String> share = new Home.Wait<>();
        Services.share().requestShare(rita, ShareService.ShareType.VOD, share, share);
        // Runs only after the token is obtained, so the upload is tied to a share the backend has
        // already created.
        ShareActions.sendUpload(main, rita, share.get(), ShareUtils.getTranscodingOptions(clip.getPath()), video);
        home.startedService(UploadService.class);
        return share.get();
    }

    /**
     * Finished uploads are searched first, and pending ones only when none match. The result is
     * null when neither map has the token, so a caller that may run before the upload is queued
     * checks for null.
     */
    private static UploadRequest upload(String share) {
        for (UploadRequest request : UploadsManager.uploadsHistory.values()) {
            if (request.getShareToken().equals(share)) return request;
        }
        return UploadsManager.pendingUploads.values().stream().filter(r -> r.getShareToken().equals(share)).findFirst().orElse(null);
    }

    /** Opens the row of a file on the list showing, once it shows */
    private View open(String name) throws Exception {
        // Waits for both the list and the named row, because the list can exist before that row is
        // drawn.
        Home.await(() -> main.findViewById(R.id.rv_history_list) != null
                && Home.texts(main.findViewById(R.id.rv_history_list)).contains(name));
        Home.tap(main.findViewById(R.id.rv_history_list), name);
        Home.await(() -> main.findViewById(R.id.lv_people_list) != null);
        return main.findViewById(R.id.lv_people_list);
    }

    @Test
    public void showsPendingAndSentFilesCancelsResumesAndWhoViewed() throws Exception {
        // Opened as the upload notification opens it, with nothing sent yet; then the user is away
        ActivityController<MainActivity> history = Robolectric.buildActivity(MainActivity.class,
                new Intent(home.app, MainActivity.class).setAction("com.calmetra.mobileshare.intent.action.OPEN_UPLOADS_HISTORY"));
        main = history.setup().get();
        Home.await(() -> Home.find(main.getWindow().getDecorView(), "No files sent yet.") != null);
        // Stopped so the sends below happen while the screen is away; the restart later shows what
        // the screen picks up on return.
        history.pause().stop();
        String party = send("party.mp4");
        // Null is checked first because the upload may not yet be in either map.
        Home.await(() -> upload(party) != null && upload(party).getState() == UploadState.SENT);
        // Records in the fake backend that the contact watched this share; the list later shows
        // this as Seen.
        home.backend.watch(party, "rita@example.com", true);
        // The next upload breaks while the phone is offline: it waits for the connection
        home.backend.uploads.cutAfter = 20000;
        ConnectivityManager connectivity = (ConnectivityManager) home.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees the phone as offline, so the cut upload moves to
        // WAITING_CONNECTION.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String beach = send("beach.mp4");
        Home.await(() -> upload(beach).getState() == UploadState.WAITING_CONNECTION);

        // Back on it: the pending upload first, then the sent one, marked seen since Rita watched it
        history.restart().resume();
        // Seen appears only after the list has refreshed with the watch record, so waiting for it
        // ensures both groups are drawn.
        Home.await(() -> Home.texts(main.findViewById(R.id.rv_history_list)).contains("Seen"));
        // The pending group comes first with its name and Waiting state, then the sent group with
        // its file.
        assertEquals(List.of("In progress", "beach.mp4", "Waiting", "Sent", "party.mp4"),
                Home.texts(main.findViewById(R.id.rv_history_list)).subList(0, 5));

        // Cancelled from its details, then resumed once the phone is online: it goes on from where
        // it broke, and the details follow it to the end
        View details = open("beach.mp4");
        // On a waiting upload the action icon cancels it; the service has to run to handle that
        // before going back.
        main.findViewById(R.id.iv_file_upload_action).performClick();
        home.startedService(UploadService.class);
        main.onBackPressed();
        // Opened again so the details are rebuilt from the cancelled state, not left as the
        // earlier view.
        details = open("beach.mp4");
        // "3 s" comes from the 3000 ms duration set in send.
        assertEquals(List.of("beach.mp4", "3 s", "Cancelled", "Rita"), Home.texts(details));
        // A connected Wi-Fi network makes the phone online again before the resume.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same icon now resumes the cancelled upload.
        main.findViewById(R.id.iv_file_upload_action).performClick();
        home.startedService(UploadService.class);
        // An effectively final copy is needed for the lambda, because details was reassigned
        // above.
        View resumed = details;
        Home.await(() -> Home.texts(resumed).contains("Sent"));
        // The broken transfer was finished, not started again
        assertEquals(2, home.backend.uploads.uploads.size());
        assertTrue(home.backend.uploads.uploads.values().stream().allMatch(u -> u.data.size() == u.length));

        // Who watched the sent one
        main.onBackPressed();
        open("party.mp4");
        // The image view showing marks the details as fully bound before the texts are read.
        Home.await(() -> main.findViewById(R.id.iv_selected_img).isShown());
        assertEquals(List.of("party.mp4", "3 s", "Seen", "Rita"), Home.texts(main.findViewById(R.id.lv_people_list)));
    }

    @Test
    public void cancelWhileSendingShowsCancelledOnTheDetails() throws Exception {
        ActivityController<MainActivity> history = Robolectric.buildActivity(MainActivity.class,
                new Intent(home.app, MainActivity.class).setAction("com.calmetra.mobileshare.intent.action.OPEN_UPLOADS_HISTORY"));
        main = history.setup().get();
        // Stopped so the send happens while the screen is away.
        history.pause().stop();
        // The stub holds the transfer open partway, so the cancel arrives while it is still
        // sending.
        home.backend.uploads.holdAfter = 10000;
        String dunes = send("dunes.mp4");
        history.restart().resume();
        View details = open("dunes.mp4");
        // Waits until the stub has a transfer for this share, so the cancel hits a running upload.
        Home.await(() -> home.backend.uploads.uploads.values().stream().anyMatch(u -> u.share.equals(dunes)));
        main.findViewById(R.id.iv_file_upload_action).performClick();
        home.startedService(UploadService.class);
        Home.await(() -> Home.texts(details).contains("Cancelled"));
        assertEquals(UploadState.CANCELED, upload(dunes).getState());
    }

    @Test
    public void waitingUploadGoesOnWhenTheSystemSaysThePhoneIsOnline() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.backend.uploads.cutAfter = 20000;
        // Here connectivity is switched through the home helper instead of the connectivity shadow
        // used in the long test.
        home.wifi(false);
        String beach = send("beach.mp4");
        Home.await(() -> upload(beach).getState() == UploadState.WAITING_CONNECTION);

        home.wifi(true);
        // The service is run after going online so the waiting upload can go on to SENT.
        home.startedService(UploadService.class);
        Home.await(() -> upload(beach).getState() == UploadState.SENT);
    }
}
