package com.calmetra.companionlib.share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calmetra.companionlib.CompanionGlobals;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.MediaFile;
import com.calmetra.companionlib.pair.PairingManager;
import com.calmetra.companionlib.sdk.HttpCompanion;
import com.calmetra.companionlib.services.HTTPService;
import com.calmetra.companionlib.utils.CheckMediaFilesTask;
import com.calmetra.companionlib.utils.ConfigUtils;
import com.calmetra.companionlib.utils.LocalPlayUtils;
import com.calmetra.companionlib.utils.PrepareContentTask;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Provides methods to provide some control on the media sharing process.
 */
public final class MediaShare {
    /**
     * Private and only ever set to true here, so once enabled isSharing stays true.
     */
    private static boolean sharing = false;
    public static LocalPlayListener<Boolean> playListener = null;

    public static void enableSharing() {
        if(!sharing) {
            sharing = true;
        }
    }

    /**
     * Starts an HTTP local server so that it can be queried for requested media over HTTP.
     */
    public static void startHttpService(LocalPlayListener<Boolean> listener) {
        // Stored in a static field so it outlives this call; stopHttpService clears it.
        playListener = listener;
        // CompanionGlobals.context must be set before this is called.
        CompanionGlobals.context.startService(new Intent(CompanionGlobals.context, HTTPService.class));
    }

    /**
     * Stops the local server.
     */
    public static void stopHttpService() {
        playListener = null;
        CompanionGlobals.context.stopService(new Intent(CompanionGlobals.context, HTTPService.class));
    }

    /**
     * Sends HTTP commands so that the STB can do the pull.
     *
     * @param type If is PHOTO, VIDEO or MUSIC.
     * @param box Contains the box ip and port.
     * @param listener Find out if command was successfully sent or not
     */
    public static void openShareUrl(String type, Box box, LocalPlayListener<Boolean> listener) {
        String ip = HTTPService.localAddress;
        int port = HTTPService.serverPort;

        String openUrl = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.open.share.url");
        String sharePhotosUrl = null;
        // When type or the local address is null the URL stays null, and openUrlInBackground
        // reports an error to the listener instead of sending.
        if (type != null && ip != null) {
            sharePhotosUrl = openUrl.replace("{type}", type).replace("{ip}", ip).replace("{port}", String.valueOf(port));
        }
        // The whole URL is encoded as one component, so ':' '/' '&' are escaped as well.
        sharePhotosUrl = Uri.encode(sharePhotosUrl);

        Object[] templateArgs = new Object[2];
        templateArgs[0] = type;
        templateArgs[1] = HTTPService.serverPort;
        (new Object[1])[0] = box != null ? box.getHostname() : null;

        openUrlInBackground(sharePhotosUrl, listener, box);
    }

    /**
     * Picture sharing state: 0 sends the open command next and 1 sends events; shareFiles and
     * exitRemote reset it to 0.
     */
    private static int pictureShareStep = 0;
    private static CheckMediaFilesTask sendFilesTask = null;
    private static PrepareContentTask sendFilesEventTask = null;

    /**
     * Starts a task to prepare the given mediafiles to play.
     *
     * @param list  A list with a bunch of mediafiles.
     * @param listener Find out if the files were successfully prepared or not.
     */
    public static void shareFiles(List<MediaFile> list, LocalPlayListener<Boolean> listener) {
        // reset
        pictureShareStep = 0;

        // Only one file check runs at a time; a previous one is cancelled first.
        if(sendFilesTask != null) {
            sendFilesTask.cancel(true);
        }

        sendFilesTask = new CheckMediaFilesTask(new ShareStartListener(listener));
        sendFilesTask.execute(list);
    }

    /**
     * Starts a task to prepare the given mediafiles to be shared as events.
     *
     * @param list A list with a bunch of mediafiles.
     * @param listener Find out if the files were successfully prepared or not
     */
    public static void shareFilesAsEvent(List<MediaFile> list, final LocalPlayListener<Boolean> listener) {

        // Only one event preparation runs at a time; a previous one is cancelled first.
        if(sendFilesEventTask != null) {
            sendFilesEventTask.cancel(true);
        }

        sendFilesEventTask = new PrepareContentTask(new ShareResultForwarder(listener));
        sendFilesEventTask.execute(list);
    }

    /**
     * Deletes the local play directory.
     */
    public static void clearShareCache() {
        Object[] templateArgs = new Object[1];
        templateArgs[0] = LocalPlayUtils.getLocalPlayDir();
        deleteRecursively(new File(LocalPlayUtils.getLocalPlayDir()));
    }

    public static void deleteRecursively(File file) {
        // Children are deleted first, because a non-empty directory cannot be deleted; failed
        // deletes are ignored.
        if(file.isDirectory()) {
            for(String sr : file.list()){
                deleteRecursively(new File(file, sr));
            }
        }
        file.delete();
    }

    /**
     * Sends HTTP commands with the OpenURL command and with the EVENT command
     *
     * @param file  A mediafile.
     * @param box     The device that will display (a STB).
     * @param listener Find out if command was successfully sent or not
     */
    public static void sharePicture(MediaFile file, Box box, LocalPlayListener<Boolean> listener) {
        Object[] templateArgs = new Object[2];
        templateArgs[0] = file.getFilename();
        templateArgs[1] = box != null ? box.getHostname() : null;

        // The first call after a reset opens the share URL and moves to step 1; every later call
        // sends an event.
        if(pictureShareStep == 0) { // open share url command
            String sharePhotosUrl = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.share.picture.url");

            String url = sharePhotosUrl + "&type=photo&ip=" + HTTPService.localAddress + "&port="
                    + HTTPService.serverPort + "&image="
                    + Uri.encode(LocalPlayUtils.getPictureFilePath(file.getPath(), file.getFilename()))
                    + "&name=" + Uri.encode(file.getFilename());

            String openShareUrl = Uri.encode(url);

            openUrlInBackground(openShareUrl, listener, box);
            pictureShareStep = 1;

        } else if(pictureShareStep == 1) { // send event command
            String sharePhotosUrl = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.share.picture.event.url");

            // The path is encoded twice here, then the whole URL once more, e.g. a space becomes
            // %20, then %2520.
            String url = sharePhotosUrl + "?image="
                    + Uri.encode(Uri.encode(LocalPlayUtils.getPictureFilePath(file.getPath(), file.getFilename())))
                    + "&name=" + Uri.encode(file.getFilename());

            String event = Uri.encode(url);

            sendEventInBackground(event, listener, box);
        }
    }

    /**
     * Sends a HTTP command with the OpenURL command
     *
     * @param videoPath A string file xml.
     * @param listener Find out if command was successfully sent or not
     * @param box The target box.
     */
    public static void shareVideo(String videoPath, LocalPlayListener<Boolean> listener, Box box) {
        Object[] templateArgs = new Object[1];
        templateArgs[0] = box != null ? box.getHostname() : null;

        // The playlist is written to a file, and only that file name goes into the URL.
        String fileName = com.calmetra.companionlib.utils.SerializedStore.writeXmlFile(videoPath);

        String sharePhotosUrl = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.share.video.url");

        String url = Uri.encode(sharePhotosUrl + "&type=video&ip=" + HTTPService.localAddress +
                "&port=" + HTTPService.serverPort + "&playlist=" + fileName);

        openUrlInBackground(url, listener, box);
    }

    /**
     * Sends a HTTP command with the OpenURL command
     *
     * @param musicPath A string file xml.
     * @param listener Find out if command was successfully sent or not
     * @param box The target box.
     */
    public static void shareMusic(String musicPath, LocalPlayListener<Boolean> listener, Box box) {
        Object[] templateArgs = new Object[1];
        templateArgs[0] = box != null ? box.getHostname() : null;

        // The playlist is written to a file, and only that file name goes into the URL.
        String fileName = com.calmetra.companionlib.utils.SerializedStore.writeXmlFile(musicPath);

        String sharePhotosUrl = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.share.music.url");

        String url = Uri.encode(sharePhotosUrl + "&type=music&ip=" + HTTPService.localAddress +
                "&port=" + HTTPService.serverPort + "&playlist=" + fileName);

        openUrlInBackground(url, listener, box);
    }

    /**
     * Sends HTTP command with the EVENT command
     *
     * @param eventType enum
     * @param eventExtras string params
     * @param box the target box
     */
    public static void shareMediaEvent(MediaFile.Mediatype eventType, Map<String, String> eventExtras, Box box, LocalPlayListener<Boolean> listener) {
        int size = 0;
        int counter = 0;
        String extras = "";
        // Builds "?k=v&k=v" in key order; e.g. {a=1, b=2} gives "?a=1&b=2", and no extras gives
        // "".
        if(eventExtras != null && !eventExtras.isEmpty()) {
            size = eventExtras.size();

            extras = extras + "?";
            for(String s : eventExtras.keySet()) {
                ++counter;
                // Keys and values are not encoded one by one; only the full event string is
                // encoded below.
                extras = String.format("%s%s=%s", extras, s, eventExtras.get(s));
                if(size != counter) {
                    extras = String.format("%s%s", extras, "&");
                }
            }
        }

        String event;
        // Only VIDEO and MUSIC send an event; any other type does nothing and never calls the
        // listener.
        switch(eventType) {
            case VIDEO:
                event = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.share.video.event.url").concat(extras);
                event = Uri.encode(event);
                sendEventInBackground(event, listener, box);
                break;
            case MUSIC:
                event = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.share.music.event.url").concat(extras);
                event = Uri.encode(event);
                sendEventInBackground(event, listener, box);
                break;
            default:
                break;
        }
    }

    private static void sendEventInBackground(String event, LocalPlayListener<Boolean> listener, Box box) {
        // Unlike openUrlInBackground, invalid input is dropped here without notifying the
        // listener.
        if(!TextUtils.isEmpty(event) && box != null && !TextUtils.isEmpty(box.getHostname())) {
            Thread thread = new Thread(new SendEventTask(box, event, listener));
            thread.start();
        }
    }

    /**
     * Stops the local server and sends the exit key to the given box.
     *
     * @param box the target box
     */
    public static void exitRemote(Box box) {
        // first stop service
        stopHttpService();

        // reset
        pictureShareStep = 0;

        // The exit key is sent only if the box has a paired companion; the local server is already
        // stopped either way.
        if(box != null) {
            HttpCompanion httpCompanion = PairingManager.getCompanion(box.getHostname());
            if(httpCompanion != null) {
                Thread thread = new Thread(new ExitRemoteKeyTask(httpCompanion));
                thread.start();
            }
        }
    }

    private static void openUrlInBackground(final String url, final LocalPlayListener<Boolean> listener, final Box box) {
        // The network call runs on its own thread, so the listener is called from that thread.
        if(!TextUtils.isEmpty(url) && box != null && !TextUtils.isEmpty(box.getHostname())) {
            Thread thread = new Thread(new OpenUrlTask(url, box, listener));
            thread.start();
        } else if(listener != null) {
            listener.onError("Box is null.");
        }
    }

    public static boolean isSharing() {
        return sharing;
    }

    /**
     * Cancel share files task, if it is running.
     */
    public static void cancelShareFiles() {
        if(sendFilesTask != null) {
            sendFilesTask.cancel(true);
        }
    }

}
