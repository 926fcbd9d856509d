/*
 * Swaps the operands so later timestamps sort first; HistoryFragment uses it to put the newest
 * history entries at the head before trimming to the limit.
 */
package com.calmetra.mobileshare.ui.history;

import com.calmetra.mobilesharelib.model.UploadRequest;

import java.util.Comparator;

final class TimestampDescComparator implements Comparator {

    final HistoryFragment fragment;

    TimestampDescComparator(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object uploadInfo1, Object uploadInfo2) {
        UploadRequest u1 = (UploadRequest) uploadInfo1;
        UploadRequest u2 = (UploadRequest) uploadInfo2;

        return u2.getTimestamp().getTime().compareTo(u1.getTimestamp().getTime());
    }
}
