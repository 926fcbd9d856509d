/*
 * Orders UploadRequest objects oldest first by comparing their getTimestamp().getTime() values. It
 * is a raw Comparator, so an element that is not an UploadRequest throws ClassCastException.
 */
package com.calmetra.mobileshare.ui.history;

import com.calmetra.mobilesharelib.model.UploadRequest;

import java.util.Comparator;

final class TimestampAscComparator implements Comparator {

    final HistoryFragment fragment;

    TimestampAscComparator(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object uploadInfo1, Object uploadInfo2) {
        UploadRequest u1 = (UploadRequest) uploadInfo1;
        UploadRequest u2 = (UploadRequest) uploadInfo2;

        return u1.getTimestamp().getTime().compareTo(u2.getTimestamp().getTime());
    }
}
