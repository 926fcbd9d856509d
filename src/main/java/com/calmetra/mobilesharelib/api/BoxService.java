package com.calmetra.mobilesharelib.api;

import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.LocalPlayListener.LocalPlayState;
import com.calmetra.companionlib.search.BoxManager.ValidStbName;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import java.util.List;
import java.util.Map;

/**
 * Box discovery, connection and media playback, backed by CompanionController through
 * Services.box(). Playback results arrive through a LocalPlayListener.
 */
public interface BoxService {
    /**
     * Stops searching for boxes.
     */
    void disconnect();

    default void stopSearching() {
        disconnect();
    }

    ValidStbName validateStbName(String pStbName);

    /**
     * Starts searching for boxes.
     */
    void connect();

    default void refresh() {
        connect();
    }

    /**
     * Stops preparing the files to share.
     */
    void stopPlayback();

    /**
     * Closes the share app on the box.
     */
    void releaseBox(Box pStb);

    void playFile(Box defaultBox, MediaType type, MediaFile file, LocalPlayListener<Boolean> listener);

    void playFiles(Box defaultBox, MediaType type, List<MediaFile> files, LocalPlayListener<Boolean> listener);

    /**
     * Pairs with the box by the key it shows.
     */
    void pair(Box defaultBox, String key, LocalPlayListener<Boolean> listener);

    void sendAction(Box defaultBox, String action, MediaType type, LocalPlayListener<Boolean> listener);

    void sendCommand(Box defaultBox, Map<String, String> params, MediaType type, LocalPlayListener<Boolean> listener);

    /**
     * Prepares the files for sharing (picture thumbnails, transcoded videos); no box is involved.
     */
    void prepareFiles(MediaType type, List<MediaFile> selectedMediaFiles, LocalPlayListener<Boolean> listener);

    /**
     * Starts a share on the box, pairing through the cloud service with the user's token when the
     * box does not answer as paired. The only method whose listener receives LocalPlayState values
     * rather than a Boolean.
     */
    void requestShare(String token, Box defaultBox, MediaType type, LocalPlayListener<LocalPlayState> listener);

    boolean resetBoxName(String pStbName, String pStbNamePattern);

    boolean renameBox(String pMacAddress, String pStbName, String pStbNamePattern);

    /**
     * Whether boxes are being searched for.
     */
    boolean isConnected();

    /**
     * Clears the share cache when it takes too much of the storage.
     */
    void release();
}
