/*
 * Exercises sharing to a set-top box listed among the contacts. A SetTopBox stub is found through
 * the discovery target set in config, and the gallery holds three JPEG photos and five songs. The
 * test renames the box, then plays a photo slideshow and a playlist on it. The stub records what
 * it fetched, each pairing and each command in ops, and the assertions read these. Services are
 * run by hand: the box search once, and the HTTP service through runStartedServices inside every
 * wait that needs it. The single test is ordered, so the rename, the pairing and the slideshow
 * come before the playlist.
 */
package com.calmetra.mobileshare.ui.localplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calmetra.companionlib.search.BoxSearchService;
import com.calmetra.companionlib.services.HTTPService;
import com.calmetra.mobileshare.ui.contacts.Home;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobileshare.ui.share.localplay.ShareImageActivity;
import com.calmetra.mobileshare.ui.share.localplay.ShareMusicActivity;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.stubs.box.SetTopBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import pt.vodafone.liveontv.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class BoxesTest {
    /**
     * Order matters: songs are added and tapped in this order, and the goto events below count
     * them from 1 while the pager counts from 0.
     */
    private static final String[] TITLES = {"Morning", "Evening", "Dawn", "Noon", "Midnight"};
    private Home home;
    private SetTopBox box;

    @Before
    public void setUp() throws Exception {
        // The test waits out this timeout before the pairing dialog appears.
        home = new Home("share.localplay.timeout", "1500");
        box = new SetTopBox("Mediaroom Device", "1234ABCD1234ABCD", "127.0.0.1");
        // Points discovery at the stub's target so the box search finds it.
        ServiceConfig.defaultProperties.setProperty("companion.ssdp.target", box.ssdpTarget());
        for (String name : new String[] {"beach.jpg", "hill.jpg", "meadow.jpg"}) {
            File picture = new File(home.app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Writes a real 64×48 JPEG so the file decodes to an image that matches the width
                // and height columns.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The name's length is used as the id: 9, 8 and 10 for the three names, so no two ids
            // clash.
            Home.Gallery.add("images", "_id", name.length(), "_data", picture.getPath(), "datetaken", 1700000000000L,
                    "_display_name", name, "_size", picture.length(), "mime_type", "image/jpeg", "width", 64, "height", 48);
        }
        for (int i = 0; i < TITLES.length; i++) {
            String title = TITLES[i];
            // Each song is a small file holding its own title; ids start at 100 so they stay clear
            // of the photo ids.
            File song = new File(Environment.getExternalStorageDirectory(), title + ".mp3");
            Files.write(song.toPath(), title.getBytes());
            Home.Gallery.add("audio", "_id", 100 + i, "_data", song.getPath(), "date_added", 1700000000L,
                    "_display_name", title + ".mp3", "_size", song.length(), "mime_type", "audio/mpeg", "duration", 200000,
                    "artist", "Ana", "title", title, "album_id", 1);
        }
    }

    @After
    public void tearDown() throws Exception {
        box.stop();
        home.stop();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Runs the services the app started, as the system does */
    private void runStartedServices() {
        // Peeks rather than pops, so a service of another class stays queued; at most one
        // HTTPService start is run per call.
        Intent next = shadowOf(home.app).peekNextStartedService();
        if (next != null && next.getComponent().getClassName().equals(HTTPService.class.getName())) {
            home.startedService(HTTPService.class);
        }
    }

    @Test
    public void renamesPairsAndPlaysOnTheBox() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = main.findViewById(R.id.rv_contacts_list);
        // The box search runs once here; the wait below needs the box to appear in the list.
        home.startedService(BoxSearchService.class);
        Home.await(() -> Home.texts(list).contains("TV Box 1"));

        // Rename: an empty name is refused (the dialog comes back), a new one is taken
        Home.row(list, "TV Box 1").findViewById(R.id.iv_edit_img).performClick();
        ((EditText) dialog().findViewById(R.id.et_stb_new_name)).setText("  ");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second dialog shown means the blank name reopened the rename dialog instead of saving.
        Home.await(() -> ShadowDialog.getShownDialogs().size() == 2);
        // The reopened dialog holds the old name, so the blank input was not kept.
        assertEquals("TV Box 1", ((EditText) dialog().findViewById(R.id.et_stb_new_name)).getText().toString());
        ((EditText) dialog().findViewById(R.id.et_stb_new_name)).setText("Lounge");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Home.await(() -> Home.texts(list).contains("Lounge"));

        // The photos of the phone on the box
        Home.tap(list, "Lounge");
        main.findViewById(R.id.ll_start_share_button).performClick();
        Home.await(() -> main.findViewById(R.id.pager) != null && main.findViewById(R.id.rv_gallery) != null);
        View photos = main.findViewById(R.id.rv_gallery);
        // Taps three photos, grid positions 1 to 3, to play them as a slideshow.
        Home.tap(photos, 1);
        Home.tap(photos, 2);
        Home.tap(photos, 3);
        // This box is off the service, so the cloud pairing never reaches it
        SetTopBox.running.remove(box.usn);
        main.findViewById(R.id.ll_share).performClick();
        // The slideshow is built from the intent the app started, because Robolectric does not
        // launch activities by itself.
        ActivityController<ShareImageActivity> shown = Robolectric.buildActivity(ShareImageActivity.class,
                shadowOf(home.app).getNextStartedActivity()).setup();
        ShareImageActivity slideshow = shown.get();
        // The box doesn't know the phone: after the wait, the key the TV shows pairs them
        Home.await(() -> {
            // Each poll runs any HTTP service the app has started since the last one, because the
            // pairing depends on it.
            runStartedServices();
            return Home.find(dialog(), "Pair with the TV box") != null;
        });
        ((EditText) dialog().findViewById(R.id.et_key)).setText("1234ABCD");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The box accepts and shows the first photo; playing, the slideshow moves on to the next ones
        Home.await(() -> {
            runStartedServices();
            // One fetch means the box accepted the pairing and showed the first photo.
            return box.fetched.size() == 1;
        });
        assertEquals(1, box.paired.size());
        ImageView playPause = slideshow.findViewById(R.id.iv_play_pause_action);
        // The second and third fetches come with no further tap, so the slideshow advances by
        // itself while playing.
        Home.await(() -> box.fetched.size() == 2);
        Home.await(() -> box.fetched.size() == 3);
        playPause.performClick();
        // After pausing, the button shows the platform's play icon.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // Closing the slideshow lets the box go
        slideshow.findViewById(R.id.iv_close_share).performClick();
        Home.await(() -> box.ops.contains("remotekey exit"));
        assertTrue(slideshow.isFinishing());
        // The finished slideshow is taken through the rest of its lifecycle so it does not linger
        // into the playlist part.
        shown.pause().stop().destroy();
        // Tracked as a photo share
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        // The last entry under the analytics log tag must record a successful photo play.
        assertTrue(hits.get(hits.size() - 1).msg.contains("&ea=Photo, &ec=Play on TV, &el=Success"));

        // A playlist: the box plays it and the screen follows its current song
        ViewPager pages = main.findViewById(R.id.pager);
        // Page 1 of the pager holds the songs.
        pages.setCurrentItem(1);
        Home.await(() -> Home.find(pages, "Morning") != null);
        View songList = Home.find(pages, "Morning");
        // Climbs from the title view to the list that holds it, so taps go to list positions.
        while (!(songList instanceof RecyclerView)) {
            songList = (View) songList.getParent();
        }
        // Taps positions 1 to 5, choosing every song.
        for (int position = 1; position <= TITLES.length; position++) {
            Home.tap(songList, position);
        }
        main.findViewById(R.id.ll_share).performClick();
        ShareMusicActivity music = Robolectric.buildActivity(ShareMusicActivity.class,
                shadowOf(home.app).getNextStartedActivity()).setup().get();
        Home.await(() -> {
            runStartedServices();
            // All five songs fetched by the box means the whole playlist was handed over.
            return box.fetched.keySet().stream().filter(path -> path.endsWith(".mp3")).count() == 5;
        });
        // The screen follows the box to its current song, and asks the box for it
        ViewPager songs = music.findViewById(R.id.vp_pager);
        // Pager item 1 is the second song, matching the box's goto for pos=2.
        Home.await(() -> songs.getCurrentItem() == 1 && box.ops.stream().anyMatch(op -> op.endsWith("music/event?pos=2&type=goto")));
        // Next and previous ask the box for that song: on to the last, its first page let go, and back
        for (int pos = 3; pos <= TITLES.length; pos++) {
            String event = "music/event?pos=" + pos + "&type=goto";
            music.findViewById(R.id.bt_next).performClick();
            Home.await(() -> box.ops.get(box.ops.size() - 1).endsWith(event));
        }
        // Previous from the fifth song must send a goto for the fourth.
        music.findViewById(R.id.bt_previous).performClick();
        Home.await(() -> box.ops.get(box.ops.size() - 1).endsWith("music/event?pos=4&type=goto"));
        // Pause and play go to the box as its commands; closing lets it go
        music.findViewById(R.id.iv_play_pause_action).performClick();
        Home.await(() -> box.ops.stream().anyMatch(op -> op.endsWith("music/event?type=pause")));
        music.findViewById(R.id.iv_play_pause_action).performClick();
        Home.await(() -> box.ops.stream().anyMatch(op -> op.endsWith("music/event?type=play")));
        music.findViewById(R.id.iv_close_share).performClick();
        // A last index above the first index means a second exit was sent after the slideshow's
        // exit.
        Home.await(() -> box.ops.lastIndexOf("remotekey exit") > box.ops.indexOf("remotekey exit"));
    }
}
