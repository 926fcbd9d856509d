/*
 * Drives sharing of music, photos and videos from the phone to a set-top box through the companion
 * library's static BoxManager, PairingManager and MediaShare calls. Discovery is a search that
 * connect starts and disconnect stops, and isConnected only reports whether that search is
 * running. requestShare, playFiles and prepareFiles first turn on MediaShare sharing if it is off.
 * They then convert this library's MediaFile into the companion MediaFile and pick the share call
 * by media type. A type a method has no case for is ignored, and the listener is not called.
 */
package com.calmetra.mobilesharelib.api.impl;

import android.content.Context;

import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.LocalPlayListener.LocalPlayState;
import com.calmetra.companionlib.model.MediaFile.Mediatype;
import com.calmetra.companionlib.pair.PairingManager;
import com.calmetra.companionlib.search.BoxManager;
import com.calmetra.companionlib.share.MediaShare;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.api.BoxService;
import com.calmetra.mobilesharelib.manager.StorageUtils;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;
import com.calmetra.mobilesharelib.xmlparser.writer.PlaylistXmlWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation to send Media to Companion.
 */
public final class CompanionController implements BoxService {

	@Override
	public void connect() {
		BoxManager.startSearch();
	}

	@Override
	public boolean isConnected() {
        return BoxManager.isSearching();
	}

	@Override
	public void disconnect() {
		BoxManager.stopSearch();
    }

	@Override
	public void pair(Box box, String url, LocalPlayListener<Boolean> listener) {
        PairingManager.pairBox(box, url, listener);
	}

    @Override
    public void releaseBox(Box box) {

        // A null box makes this a no-op.
        if(box != null) {
            MediaShare.exitRemote(box);
        }

    }

    @Override
    public void stopPlayback() {

        MediaShare.cancelShareFiles();

    }

	@Override
	public void requestShare(String ip, Box box, final MediaType mediatype, final LocalPlayListener<LocalPlayState> listener) {

        if(!MediaShare.isSharing()) {
            Context context = AppInitializer.context;
            MediaShare.enableSharing();
        }

        // The pairing state is handed to ShareInviteListener as its pressedConnect flag.
        boolean paired = PairingManager.isPaired(box);

        // MUSIC becomes "music", PICTURE becomes "photo" and VIDEO becomes "video". Any other type
        // starts no invite and never calls the listener, and a null type throws
        // NullPointerException from the switch.
        switch(mediatype) {
            case MUSIC:
                startShareInvite(ip, box, "music", paired, listener);
                break;
            case PICTURE:
                startShareInvite(ip, box, "photo", paired, listener);
                break;
            case VIDEO:
                startShareInvite(ip, box, "video", paired, listener);
                break;
            default:
                break;
        }

	}

	@Override
	public void playFile(Box box, MediaType type, MediaFile file, LocalPlayListener<Boolean> listener) {
		// Wraps the single file in a one-element immutable list and follows the playFiles path.
		playFiles(box, type, Collections.singletonList(file), listener);
	}

    @Override
    public void playFiles(Box box, MediaType mediatype, List<MediaFile> list, final LocalPlayListener<Boolean> listener) {

        if (!MediaShare.isSharing()) {
            Context context = AppInitializer.context;
            MediaShare.enableSharing();
        }

        // A null or empty list, or a null box below, returns without calling the listener.
        if(list == null || list.isEmpty()) {
            return;
        }

        if(box != null) {


            switch(mediatype) {
                case MUSIC:
                    // Music and video are sent as playlist XML built from the whole list, while a
                    // picture is sent as a single file.
                    String xml = PlaylistXmlWriter.buildPlaylistXml(list);
                    MediaShare.shareMusic(xml, listener, box);
                    break;
                case VIDEO:
                    String xmlVideo = PlaylistXmlWriter.buildVideoPlaylistXml(list);
                    MediaShare.shareVideo(xmlVideo, listener, box);
                    break;
                case PICTURE:
                    // Only the first picture is shared
                    MediaFile mediaFile = list.get(0);

                    // The companion MediaFile for a picture carries orientation, width and height.
                    // The video form in prepareFiles carries size instead.
                    MediaShare.sharePicture(new com.calmetra.companionlib.model.MediaFile(mediaFile.getFilename(),
                            mediaFile.getPath(), mediaFile.getOrientation(), mediaFile.getWidth(), mediaFile.getHeight()), box, listener);
                    break;
            }
        }


    }

    private void startShareInvite(String ip, final Box box, final String type, final boolean pressedConnect,
                                  final LocalPlayListener<LocalPlayState> listener) {

        // With no box, a non-null listener gets onError(null) and no HTTP service is started.
        if(box == null && listener != null) {
            listener.onError(null);
            return;
        }


        // Everything the invite needs later, including this controller and the pairing flag, is
        // bundled into the ShareInviteListener given to the HTTP service.
        MediaShare.startHttpService(new ShareInviteListener(this, pressedConnect, type, box, listener, ip));

    }

    @Override
    public void prepareFiles(final MediaType mediatype, final List<MediaFile> list, final LocalPlayListener<Boolean> listener) {

        if (!MediaShare.isSharing()) {
            Context context = AppInitializer.context;
            MediaShare.enableSharing();
        }

        // The start time is taken before the list check. It is given to AnalyticsShareListener,
        // which wraps the caller's listener.
        final long startTime = System.currentTimeMillis();

        if (list == null || list.isEmpty()) {
            return;
        }

        final ArrayList<com.calmetra.companionlib.model.MediaFile> files = new ArrayList<>();
        final AnalyticsShareListener shareListener = new AnalyticsShareListener(this, startTime, listener);

        switch(mediatype) {
            case PICTURE:
                MediaFile mediaFile;
                for (Iterator<MediaFile> iterator = list.iterator(); iterator.hasNext(); ) {
                    mediaFile = iterator.next();
                    files.add(new com.calmetra.companionlib.model.MediaFile(mediaFile.getFilename(),
                            mediaFile.getPath(), mediaFile.getOrientation(), mediaFile.getWidth(), mediaFile.getHeight()));
                }
                // Pictures go through shareFiles and videos through shareFilesAsEvent. MUSIC has
                // no case here and is ignored.
                MediaShare.shareFiles(files, shareListener);
                break;
            case VIDEO:
                for (MediaFile file : list) {
                    files.add(new com.calmetra.companionlib.model.MediaFile(file.getFilename(),
                            file.getPath(), file.getSize()));
                }
                MediaShare.shareFilesAsEvent(files, shareListener);
                break;
        }
    }

    @Override
	public void sendAction(Box box, String url, MediaType type, LocalPlayListener<Boolean> listener) {
		Map<String, String> params = new HashMap<>();
		// The url argument is sent as the "type" parameter. For example, sendAction(box, "pause",
		// MUSIC, l) sends {type=pause} as a music media event.
		params.put("type", url);
		sendCommand(box, params, type, listener);
	}

	@Override
	public void sendCommand(Box box, Map<String, String> params, MediaType type, LocalPlayListener<Boolean> listener) {

		if(box != null) {
			// Only MUSIC and VIDEO send an event. A PICTURE type or a null box does nothing and
			// leaves the listener uncalled.
			switch(type) {
				case MUSIC:
					MediaShare.shareMediaEvent(Mediatype.MUSIC, params, box, listener);
					break;
				case VIDEO:
					MediaShare.shareMediaEvent(Mediatype.VIDEO, params, box, listener);
					break;
			}
		}

	}

	@Override
	public void release() {
		// The share cache is cleared only when StorageUtils reports that cleanup is needed.
		if(StorageUtils.isCacheCleanupNeeded()) {
			MediaShare.clearShareCache();
		}
	}

    @Override
    public BoxManager.ValidStbName validateStbName(String stbName) {
        return BoxManager.validateStbName(stbName);
    }

    @Override
    public boolean renameBox(String oldStbName, String stbName, String stbPass) {

        return BoxManager.renameBox(oldStbName, stbName, stbPass);

    }

    @Override
    public boolean resetBoxName(String stbName, String stbPass) {

        return BoxManager.resetBoxName(stbName, stbPass);

    }


}
