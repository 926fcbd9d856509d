package com.calmetra.mobilesharelib.api;

import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.LocalPlayListener$LocalPlayState;
import com.calmetra.companionlib.search.BoxManager$ValidStbName;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile$MediaType;

import java.util.List;
import java.util.Map;

/**
 * Box discovery, connection and media playback, backed by CompanionController through
 * Services.box(). Playback results arrive through a LocalPlayListener.
 */
public interface BoxService {
    void disconnect();

    BoxManager$ValidStbName validateStbName(String pStbName);

    void startDiscovery();

    void stopDiscovery();

    void connect(Box pStb);

    void playFile(Box defaultBox, MediaFile$MediaType type, MediaFile file, LocalPlayListener<Boolean> listener);

    void playPlaylist(Box defaultBox, MediaFile$MediaType type, List<MediaFile> files, LocalPlayListener<Boolean> listener);

    void playUrl(Box defaultBox, String url, LocalPlayListener<Boolean> listener);

    void playUrlWithType(Box defaultBox, String path, MediaFile$MediaType type, LocalPlayListener<Boolean> listener);

    void playWithParams(Box defaultBox, Map<String, String> params, MediaFile$MediaType type, LocalPlayListener<Boolean> listener);

    /**
     * The only play method without a Box argument, so the implementation supplies the target box.
     */
    void playPlaylistOnDefaultBox(MediaFile$MediaType type, List<MediaFile> selectedMediaFiles, LocalPlayListener<Boolean> listener);

    /**
     * The only method whose listener receives LocalPlayState values rather than a Boolean.
     */
    void playWithStateCallback(String url, Box defaultBox, MediaFile$MediaType type, LocalPlayListener<LocalPlayListener$LocalPlayState> listener);

    boolean matchesStbName(String pStbName, String pStbNamePattern);

    boolean matchesBoxCredentials(String pMacAddress, String pStbName, String pStbNamePattern);

    boolean isConnected();

    void reset();
}
