/*
 * Keeps upload requests in two static maps keyed by request UUID. uploadsHistory is a concurrent
 * map that getRequestsByState filters and removeUploads prunes, and pendingUploads is an
 * insertion-ordered map. loadPersistedUploads should run before the other methods, because it
 * replaces each map with the copy saved in its file. removeUploads writes the history back to the
 * same file, so the saved copy follows every removal.
 */
package com.calmetra.mobilesharelib.manager;

import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.util.FileStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadsManager {
    public static Map<UUID, UploadRequest> uploadsHistory = new ConcurrentHashMap<UUID, UploadRequest>();
    public static Map<UUID, UploadRequest> pendingUploads = new LinkedHashMap<UUID, UploadRequest>();

    public static void loadPersistedUploads() {
        UploadsManager instance = UploadsManagerHolder.INSTANCE;

        // Load upload requests history
        Map<UUID, UploadRequest> persistedHistory = (Map<UUID, UploadRequest>) FileStorage
                .loadObject(".uploads_history.dat");
        // A null or empty result keeps the current map, so an empty saved history never replaces
        // it.
        if (persistedHistory != null && !persistedHistory.isEmpty()) {
            uploadsHistory = persistedHistory;
        }

        // Load pending uploads
        Map<UUID, UploadRequest> persistedPending = (Map<UUID, UploadRequest>) FileStorage
                .loadObject(".pending_uploads.dat");
        if (persistedPending != null && !persistedPending.isEmpty()) {
            pendingUploads = persistedPending;
        }

    }

    /**
     * Method that returns a list of uploads according the given state.
     * 
     * @param state {@link UploadState} to filter the list.
     * @return the list of requests by state.
     */
    public static List<UploadRequest> getRequestsByState(UploadState state) {
        List<UploadRequest> requestsList = new ArrayList<UploadRequest>();

        // Copies the values first, so changes to the map during the loop do not affect it; a null
        // state throws NullPointerException at equals, while requests whose state is null are
        // skipped.
        List<UploadRequest> tempList = new ArrayList<UploadRequest>(uploadsHistory.values());
        Iterator<UploadRequest> iterator = tempList.iterator();

        while (iterator.hasNext()) {
            UploadRequest request = iterator.next();
            if (state.equals(request.getState())) {
                requestsList.add(request);
            }
        }

        return requestsList;
    }

    /**
     * Method that removes the given uploads from the history.
     * 
     * @param transfers List with the uploads to be removed.
     */
    public static void removeUploads(List<UploadRequest> transfers) {

        if (transfers == null || transfers.isEmpty()) {
            return;
        }

        final Iterator<UploadRequest> transfersIterator = transfers.iterator();
        while (transfersIterator.hasNext()) {
            final UploadRequest element = transfersIterator.next();
            // Removes by id, so an element not in the history changes nothing; the file is
            // rewritten after every removal, so n elements mean n writes.
            uploadsHistory.remove(element.getId());
            FileStorage.saveObject(".uploads_history.dat", uploadsHistory);
        }

    }

    public enum UploadState {
        TRANSCODING,
        SENDING,
        PENDING,
        WAITING_CONNECTION,
        SENT,
        FAIL,
        CANCELED,
        DELIVERED
    }

}
