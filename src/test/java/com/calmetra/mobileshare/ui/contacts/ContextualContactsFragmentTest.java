/*
 * Covers shares coming in from other apps through the contextual splash screen. A text-only share
 * is refused, and a video goes to a contact as a VOD share whose file is uploaded unchanged.
 * Pictures are offered to boxes only and handed to the slideshow screen. shareIn carries the
 * start-up through the terms screen, when it shows, to the contextual activity. AppStart.screen
 * holds the current activity controller that the AppStart.await calls follow.
 */
package com.calmetra.mobileshare.ui.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.calmetra.MediaFixtures;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.search.BoxSearchService;
import com.calmetra.mobileshare.AppStart;
import com.calmetra.mobileshare.ui.init.ContextualSplashscreenActivity;
import com.calmetra.mobileshare.ui.main.ContextualActivity;
import com.calmetra.mobileshare.ui.share.localplay.ShareImageActivity;
import com.calmetra.mobileshare.upload.UploadService;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.stubs.backend.Backend;
import com.calmetra.stubs.box.SetTopBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pt.vodafone.liveontv.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ContextualContactsFragmentTest {
    private Home home;
    private SetTopBox box;

    @Before
    public void setUp() throws Exception {
        home = new Home();
        box = new SetTopBox("Mediaroom Device", "1234ABCD1234ABCD", "127.0.0.1");
        ServiceConfig.defaultProperties.setProperty("companion.ssdp.target", box.ssdpTarget());
    }

    @After
    public void tearDown() throws Exception {
        box.stop();
        home.stop();
    }

    /** Another app shares with this one: the start-up runs (the user accepts the terms the first time) */
    private static void shareIn(Intent intent) throws Exception {
        // The terms show only while they haven't been accepted, so a second share in the same test
        // goes straight to the contextual screen.
        AppStart.screen = Robolectric.buildActivity(ContextualSplashscreenActivity.class, intent).setup();
        AppStart.await(() -> AppStart.screen.get() instanceof ContextualActivity
                || AppStart.screen.get().findViewById(R.id.l_terms) != null && AppStart.screen.get().findViewById(R.id.l_terms).isShown());
        if (!(AppStart.screen.get() instanceof ContextualActivity)) {
            AppStart.screen.get().findViewById(R.id.tv_accept).performClick();
            AppStart.await(ContextualActivity.class);
        }
    }

    @Test
    public void refusesAShareThatHoldsNoFile() throws Exception {
        // The intent carries text but no EXTRA_STREAM, so there is no file to share.
        AppStart.screen = Robolectric.buildActivity(ContextualSplashscreenActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_TEXT, "Look at this")).setup();
        AppStart.await(() -> AppStart.screen.get().findViewById(R.id.l_terms) != null && AppStart.screen.get().findViewById(R.id.l_terms).isShown());
        AppStart.screen.get().findViewById(R.id.tv_accept).performClick();
        String refusal = home.app.getString(R.string.share_text_error_cannot_share_selected_content);
        // Waits for a dialog whose shown views include the refusal text.
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null
                && Home.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refusal) != null);
    }

    @Test
    public void sendsAVideoToContactsAndPicturesToABox() throws Exception {
        // H.264 with AAC at 48 kHz, which the settings let through untranscoded
        File clip = MediaFixtures.ffmpeg(new File(home.app.getFilesDir(), "party.mp4"),
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3", "-f", "lavfi", "-i", "sine=sample_rate=48000:duration=3",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac");
        // Duration 3000 ms matches the 3-second clip, _size is its real length, and _id 1 lets the
        // URI below pick this row through Gallery's last path segment.
        Home.Gallery.add("video", "_id", 1, "_data", clip.getPath(), "datetaken", 1700000000000L, "_display_name", "party.mp4",
                "_size", clip.length(), "mime_type", "video/mp4", "duration", 3000, "width", 320, "height", 240);
        shareIn(new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/1")));
        // Rita gets it as a VOD share, uploaded in the background as it is
        Home.tap(AppStart.screen.get().findViewById(R.id.rv_contacts_list), "Rita");
        AppStart.screen.get().findViewById(R.id.ll_start_share_button).performClick();
        // The contextual activity finishes once the share is sent.
        AppStart.await(() -> AppStart.screen.get().isFinishing());
        // Only this one share exists so far, so the first key is the video's.
        String id = home.backend.shares.keySet().iterator().next();
        Backend.Share vod = home.backend.shares.get(id);
        assertEquals("VOD", vod.type);
        // Rita is targeted by the e-mail address she has in the address book.
        assertEquals(List.of("rita@example.com"), vod.targets);
        home.startedService(UploadService.class);
        // Done when the stored bytes for this share reach the upload's declared length.
        Home.await(() -> home.backend.uploads.uploads.values().stream().anyMatch(u -> u.share.equals(id) && u.data.size() == u.length));
        // Byte-for-byte the same file, so no transcoding took place.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), home.backend.uploads.uploads.values().iterator().next().data.toByteArray());

        // Pictures go to a box only
        for (int i = 1; i <= 2; i++) {
            // The picture rows reuse the clip's path as their data; only their metadata columns
            // make them images.
            Home.Gallery.add("images", "_id", i, "_data", clip.getPath(), "datetaken", 1700000000000L, "_display_name",
                    "photo" + i + ".jpg", "_size", 100, "mime_type", "image/jpeg", "width", 64, "height", 48);
        }
        // The terms were accepted by the first share, so this one goes straight to the contextual
        // screen.
        shareIn(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(List.of(Uri.parse("content://media/external/images/media/1"),
                        Uri.parse("content://media/external/images/media/2")))));
        home.startedService(BoxSearchService.class);
        Home.await(() -> Home.texts(AppStart.screen.get().findViewById(R.id.rv_contacts_list)).contains("TV Box 1"));
        assertEquals(List.of("My TV box", "TV Box 1", "127.0.0.1"), Home.texts(AppStart.screen.get().findViewById(R.id.rv_contacts_list)));
        Home.tap(AppStart.screen.get().findViewById(R.id.rv_contacts_list), "TV Box 1");
        AppStart.screen.get().findViewById(R.id.ll_start_share_button).performClick();
        // The slideshow on the box starts with both pictures
        Intent slideshow = shadowOf(home.app).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), slideshow.getComponent().getClassName());
        // Both picture URIs reach the slideshow.
        assertEquals(2, ((List<?>) slideshow.getSerializableExtra("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES")).size());
        // The chosen box is the stub, recognised by its USN.
        assertEquals(box.usn, ((Box) slideshow.getSerializableExtra("com.calmetra.mobileshare.intent.extra.SELECTED_STB")).getUsn());
    }
}
