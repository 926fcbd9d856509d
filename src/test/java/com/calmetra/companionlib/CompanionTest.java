package com.calmetra.companionlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.calmetra.MediaFixtures;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.LocalPlayListener.LocalPlayState;
import com.calmetra.companionlib.model.MediaFile;
import com.calmetra.companionlib.network.RequestManager;
import com.calmetra.companionlib.pair.PairingManager;
import com.calmetra.companionlib.search.AbstractSearchBoxReceiver;
import com.calmetra.companionlib.search.BoxManager;
import com.calmetra.companionlib.search.BoxManager.ValidStbName;
import com.calmetra.companionlib.search.BoxSearchService;
import com.calmetra.companionlib.services.HTTPService;
import com.calmetra.companionlib.share.MediaShare;
import com.calmetra.companionlib.utils.ConfigUtils;
import com.calmetra.companionlib.utils.LocalPlayUtils;
import com.calmetra.companionlib.utils.PrepareContentUtils;
import com.calmetra.companionlib.utils.PrepareContentUtils.TranscodeState;
import com.calmetra.companionlib.utils.SerializedStore;
import com.calmetra.stubs.backend.Backend;
import com.calmetra.stubs.box.SetTopBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

/** The companion library's jobs, against the set-top box stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompanionTest {

    private static final String PIN = "1234ABCD1234ABCD";
    private static final String SHARE = "http://share.invalid/";
    private static final String HTTP_EVENT = "com.calmetra.companionlib.broadcast.action.HTTP_SERVER_EVENT";
    private static final String TRANSCODE = "com.calmetra.mobileshare.broadcast.action.LOCALPLAY_TRANSCODE";

    private Application app;
    private final Properties confs = new Properties();
    private final List<SetTopBox> stbs = new ArrayList<>();

    /** Records what a listener is told. */
    static final class Result<T> implements LocalPlayListener<T> {
        volatile T value;
        volatile String error;
        volatile boolean told;

        @Override
        public void onSuccess(T entity) {
            value = entity;
            told = true;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
            told = true;
        }

        T await() throws InterruptedException {
            CompanionTest.await("listener", 10000, () -> told);
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As AppInitializer sets the globals from the configuration asset
        CompanionGlobals.context = app;
        CompanionGlobals.resources = app.getResources();
        CompanionGlobals.properties = new Properties();
        for (String type : new String[] {"picture", "video", "music"}) {
            CompanionGlobals.properties.setProperty("companion.share." + type + ".url", SHARE + type + "?v=1");
            CompanionGlobals.properties.setProperty("companion.share." + type + ".event.url", SHARE + type + "/event");
        }
        // As ConfigService saves the downloaded settings
        confs.setProperty("share.localplay.timeout", "60000");
        confs.setProperty("videos.transcoding.output", "mp4");
        saveConfs();
        // Wi-Fi up, on loopback; room on the storage, which is mounted
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        BoxManager.boxes.clear();
        BoxManager.customNames = null;
    }

    @After
    public void tearDown() throws Exception {
        for (SetTopBox stb : stbs) stb.stop();
    }

    private void saveConfs() throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(".confs.dat", Context.MODE_PRIVATE))) {
            out.writeObject(confs);
        }
        ConfigUtils.properties = null;
    }

    private SetTopBox stb(String host) throws Exception {
        SetTopBox stb = new SetTopBox("Mediaroom Device", PIN, host);
        stbs.add(stb);
        CompanionGlobals.properties.setProperty("companion.ssdp.target", stb.ssdpTarget());
        return stb;
    }

    static void await(String what, long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the service the code asked to start, as the system would */
    private <T extends Service> ServiceController<T> startedService(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private static Boolean pair(Box box, String pin) throws InterruptedException {
        Result<Boolean> paired = new Result<>();
        PairingManager.pairBox(box, pin, paired);
        return paired.await();
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(i.getAction())) found.add(i);
        }
        return found;
    }

    /** A media file on the shared storage, where the phone keeps its media */
    private File file(String name, byte[] data) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void findsBoxesAndDropsOneThatStopsAnswering() throws Exception {
        SetTopBox stb = stb("127.0.0.1");
        // A box found in an earlier round that has gone since. It is known by a host name, since any
        // loopback address answers the code's ping, so only its closed port tells that it is gone
        SetTopBox gone = new SetTopBox("Bedroom", PIN, "localhost");
        BoxManager.registerBox(gone.usn, gone.name, gone.location());
        gone.stop();
        int[] updates = {0};
        app.registerReceiver(new AbstractSearchBoxReceiver() {
            @Override
            public void onBoxFound() {
                updates[0]++;
            }
        }, new IntentFilter(BoxSearchService.ACTION_BOX_FOUND_UPDATE), Context.RECEIVER_NOT_EXPORTED);

        BoxManager.startSearch();
        ServiceController<BoxSearchService> search = startedService(BoxSearchService.class);
        try {
            await("box found", 5000, () -> BoxManager.boxes.containsKey("127.0.0.1") && updates[0] > 0);
            Box found = BoxManager.boxes.get("127.0.0.1");
            assertEquals(stb.usn, found.getUsn());
            assertEquals(stb.port(), found.getPort());
            assertTrue(BoxManager.isSearching());
            await("gone box dropped", 20000, () -> !BoxManager.boxes.containsKey("localhost"));
        } finally {
            BoxManager.stopSearch();
            search.destroy();
        }
        assertFalse(BoxManager.isSearching());
    }

    private static void register(String usn, String host) {
        BoxManager.registerBox(usn, "Mediaroom Device", host + ":8080");
    }

    private static String name(String host) {
        return BoxManager.boxes.get(host).getDisplayName();
    }

    private static void restart() {
        BoxManager.boxes.clear();
        BoxManager.customNames = null;
    }

    @Test
    public void namesRenamesAndResetsBoxesAcrossRestarts() {
        register("a", "127.0.0.5");
        register("b", "127.0.0.12");
        assertEquals("TV Box 1", name("127.0.0.5"));
        assertEquals("TV Box 2", name("127.0.0.12"));
        assertEquals(ValidStbName.RESERVED_NAME, BoxManager.validateStbName("tv box 3"));
        assertEquals(ValidStbName.YES, BoxManager.validateStbName("Lounge"));
        assertTrue(BoxManager.renameBox("b", "Lounge", "127.0.0.12"));

        // Found in the other order after a restart: numbering "a" must leave "b"'s own name
        restart();
        register("b", "127.0.0.12");
        register("a", "127.0.0.5");
        assertEquals("Lounge", name("127.0.0.12"));
        assertEquals("TV Box 1", name("127.0.0.5"));

        assertTrue(BoxManager.resetBoxName("b", "127.0.0.12"));
        restart();
        register("a", "127.0.0.5");
        register("b", "127.0.0.12");
        assertEquals("TV Box 2", name("127.0.0.12"));

        // A box that is gone by then can still have its name reset
        assertTrue(BoxManager.renameBox("a", "Kitchen", "127.0.0.5"));
        restart();
        assertTrue(BoxManager.resetBoxName("a", "127.0.0.5"));
        register("a", "127.0.0.5");
        assertEquals("TV Box 1", name("127.0.0.5"));
        // A name that is no URL escape is kept as it came
        BoxManager.registerBox("c", "50% Off", "127.0.0.7:8080");
        assertEquals("50% Off", name("127.0.0.7"));
    }

    @Test
    public void pairsByPin() throws Exception {
        SetTopBox stb = stb("127.0.0.1");
        Box box = new Box(stb.usn, stb.name, stb.location());

        assertEquals(false, pair(box, "8765432187654321"));
        assertNull(PairingManager.getCompanion("127.0.0.1"));

        assertEquals(true, pair(box, PIN));
        assertNotNull(PairingManager.getCompanion("127.0.0.1"));
        assertEquals(1, stb.paired.size());
        assertEquals(Arrays.asList("pair", "hello"), stb.ops);

        // A second box, paired through the service as a share to it opens (the phone's server is
        // started, then pairing asked for): it calls the phone back and accepts, and the box
        // paired by PIN stays paired
        SetTopBox other = stb("localhost");
        Box second = new Box(other.usn, "Bedroom", other.location());
        Backend backend = new Backend(Backend.PORT);
        // As AppInitializer sets the pairing URL and starts the request queue
        CompanionGlobals.properties.setProperty("companion.pairing.url", "http://127.0.0.1:" + Backend.PORT + "/companion/pair");
        RequestManager.init(app);
        try {
            MediaShare.startHttpService(new Result<>());
            startedService(HTTPService.class);
            PairingManager.requestPairing(backend.addUser("phone"), second, "photo", new Result<>());
            await("accepted", 5000, () -> PairingManager.getCompanion("localhost") != null && broadcasts(HTTP_EVENT).stream()
                    .anyMatch(e -> e.getSerializableExtra("com.calmetra.mobileshare.intent.extra.HTTP_SERVER_ACTION") == LocalPlayState.ACCEPTED));
        } finally {
            backend.stop();
        }
        assertTrue(PairingManager.isPaired(second));
        assertTrue(PairingManager.isPaired(box));
    }

    @Test
    public void tellsWhetherABoxIsReachable() throws Exception {
        SetTopBox stb = stb("127.0.0.1");
        Box box = new Box(stb.usn, stb.name, stb.location());
        assertFalse(PairingManager.isPaired(box));
        pair(box, PIN);

        assertTrue(PairingManager.isPaired(box));
        stb.stop();
        assertFalse(PairingManager.isPaired(box));
    }

    @Test
    public void sharesPicturesAndPlaylistsThenEndsTheShare() throws Exception {
        SetTopBox stb = stb("127.0.0.1");
        Box box = new Box(stb.usn, stb.name, stb.location());
        pair(box, PIN);
        Result<Boolean> started = new Result<>();
        MediaShare.startHttpService(started);
        ServiceController<HTTPService> http = startedService(HTTPService.class);
        assertEquals(true, started.await());

        // Pictures: thumbnails first, then the box opens the first and is sent the second
        List<MediaFile> pictures = new ArrayList<>();
        for (String name : new String[] {"beach.jpg", "hill.jpg"}) {
            File f = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pictures.add(new MediaFile(name, f.getPath(), 90, 64, 48));
        }
        Result<Boolean> prepared = new Result<>();
        MediaShare.shareFiles(pictures, prepared);
        assertEquals(true, prepared.await());
        for (MediaFile picture : pictures) {
            Result<Boolean> shared = new Result<>();
            MediaShare.sharePicture(picture, box, shared);
            assertEquals(true, shared.await());
            String thumbnail = LocalPlayUtils.getPictureFilePath(picture.getPath(), picture.getFilename());
            await("picture fetched", 5000, () -> stb.fetched.containsKey(thumbnail));
            assertArrayEquals(Files.readAllBytes(new File(thumbnail).toPath()), stb.fetched.get(thumbnail));
        }
        assertTrue(stb.ops.get(3).startsWith("event " + SHARE + "picture/event?image="));

        // A video and a music playlist: the box fetches each file and says which one plays
        File video = file("trip.mp4", new byte[] {1, 2, 3});
        File song = file("song.mp3", new byte[] {4, 5});
        Result<Boolean> videos = new Result<>();
        MediaShare.shareVideo("<playlist total=\"1\"><entry video=\"" + video + "\"/></playlist>", videos, box);
        assertEquals(true, videos.await());
        await("video fetched", 5000, () -> stb.fetched.containsKey(video.getPath()));
        Result<Boolean> music = new Result<>();
        MediaShare.shareMusic("<playlist total=\"1\"><entry music=\"" + song + "\" cover=\"\" artist=\"\" title=\"Song\""
                + " duration=\"3\"/></playlist>", music, box);
        assertEquals(true, music.await());
        await("song fetched", 5000, () -> stb.fetched.containsKey(song.getPath()));
        assertArrayEquals(new byte[] {4, 5}, stb.fetched.get(song.getPath()));
        assertTrue(stb.ops.get(5).contains("&type=music&ip=127.0.0.1&port=" + HTTPService.serverPort));

        // The box's calls back reach the app as HTTP server events: each playlist's first file playing
        await("events", 5000, () -> broadcasts(HTTP_EVENT).size() == 2);
        List<String> events = new ArrayList<>();
        for (Intent e : broadcasts(HTTP_EVENT)) {
            events.add(e.getSerializableExtra("com.calmetra.mobileshare.intent.extra.HTTP_SERVER_ACTION") + " "
                    + e.getIntExtra("com.calmetra.mobileshare.intent.extra.HTTP_SERVER_GOTO_FILE", -1));
        }
        Collections.sort(events);
        assertEquals(Arrays.asList("GOTO_FILE 1", "GOTO_FILE 1"), events);

        Result<Boolean> paused = new Result<>();
        MediaShare.shareMediaEvent(MediaFile.Mediatype.VIDEO, Collections.singletonMap("action", "pause"), box, paused);
        assertEquals(true, paused.await());
        assertEquals("event " + SHARE + "video/event?action=pause", stb.ops.get(6));

        MediaShare.exitRemote(box);
        assertEquals(HTTPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        http.destroy();
        await("exit key", 5000, () -> stb.ops.contains("remotekey exit"));
    }

    @Test
    public void preparesVideosForTheBox() throws Exception {
        File clip = MediaFixtures.clip(new File(app.getFilesDir(), "holiday.mp4"), 1);
        List<MediaFile> videos = Collections.singletonList(new MediaFile("holiday.mp4", clip.getPath(), clip.length()));
        Result<Boolean> done = new Result<>();
        MediaShare.shareFilesAsEvent(videos, done);
        assertEquals(true, done.await());
        assertTrue(new File(LocalPlayUtils.getVideoFilePath(clip.getPath(), "holiday.mp4")).length() > 0);
        List<Intent> reports = broadcasts(TRANSCODE);
        assertTrue(reports.get(0).getIntExtra("com.calmetra.mobileshare.broadcast.extra.LOCALPLAY_TRANSCODE_PROGRESS", 0) > 0);
        assertEquals(TranscodeState.COMPLETED, reports.get(reports.size() - 1).getSerializableExtra(
                "com.calmetra.mobileshare.broadcast.extra.LOCALPLAY_TRANSCODE_STATUS"));

        // A batch replaced while its first video is being prepared prepares no further video
        File wedding = MediaFixtures.clip(new File(app.getFilesDir(), "wedding.mp4"), 2);
        int reported = broadcasts(TRANSCODE).size();
        MediaShare.shareFilesAsEvent(Arrays.asList(new MediaFile("wedding.mp4", wedding.getPath(), wedding.length()),
                new MediaFile("party.mp4", clip.getPath(), clip.length())), new Result<>());
        await("first video preparing", 10000, () -> broadcasts(TRANSCODE).size() > reported);
        Result<Boolean> replaced = new Result<>();
        MediaShare.shareFilesAsEvent(Collections.emptyList(), replaced);
        replaced.await();
        assertFalse(new File(LocalPlayUtils.getVideoFilePath(clip.getPath(), "party.mp4")).exists());

        // The clip's AAC at 44.1 kHz is in the bypass lists, so its audio is kept as it is
        confs.setProperty("videos.transcode.bypass.audio.codec", "mp3,aac");
        confs.setProperty("videos.transcode.bypass.audio.frequency", "44100,48000");
        saveConfs();
        assertFalse(PrepareContentUtils.buildOptions(clip.getPath()).getTranscodeAudio());

        // An output format the transcoder cannot write: the transcode fails and is reported so
        confs.setProperty("videos.transcoding.output", "unknown");
        saveConfs();
        Result<Boolean> failed = new Result<>();
        MediaShare.shareFilesAsEvent(videos, failed);
        failed.await();
        assertEquals("FAILED", failed.error);
        assertFalse(new File(LocalPlayUtils.getVideoFilePath(clip.getPath(), "holiday.mp4")).exists());
    }

    @Test
    public void clearsTheShareCache() {
        assertNotNull(SerializedStore.writeXmlFile("<playlist total=\"0\"/>"));
        assertTrue(new File(LocalPlayUtils.getLocalPlayDir()).exists());

        MediaShare.clearShareCache();

        assertFalse(new File(LocalPlayUtils.getLocalPlayDir()).exists());
    }
}
