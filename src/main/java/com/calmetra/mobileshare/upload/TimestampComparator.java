package com.calmetra.mobileshare.upload;

import com.calmetra.mobilesharelib.model.UploadRequest;

import java.util.Comparator;

/**
 * Comparator that uses the upload request timestamp to sort the upload requests.
 */
final class TimestampComparator implements Comparator {
    /**
     * Sorts the oldest timestamp first. A null timestamp on either request throws.
     */
    @Override
    public final int compare(Object lhs, Object rhs) {
        UploadRequest lhsRequest = (UploadRequest) lhs;
        UploadRequest rhsRequest = (UploadRequest) rhs;

        return lhsRequest.getTimestamp().compareTo(rhsRequest.getTimestamp());
    }
}
