package com.calmetra.mobileshare.ui.contacts;

import android.os.Parcelable;
import android.widget.Toast;

import com.jensdriller.libs.undobar.UndoBar;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.upload.UploadQueue;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.util.FileStorage;

import pt.vodafone.liveontv.R;

/**
 * Immutable {@link UndoBar.Listener} for the upload undo bar.
 */
final class UndoUploadListener implements UndoBar.Listener {
    //
    // Members.
    //

    final ContactsFragment contacts;

    UndoUploadListener(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    // Undo pressed: cancel the last upload request
    @Override
    public final void onUndo(Parcelable token) {
        // The request is read back from storage, so the file must still exist when undo is
        // pressed.
        UploadQueue.cancelUpload(contacts.context, (UploadRequest)FileStorage.loadObject(".last_upload_request.dat"));

        Toaster.showWithDuration(contacts.getActivity(), contacts.getString(R.string.undotoast_upload_canceled), Toast.LENGTH_SHORT);

        // Removed once cancelled, just as when the bar goes away.
        FileStorage.deleteObject(".last_upload_request.dat");
    }

    // Undo bar gone: forget the last upload request
    @Override
    public final void onHide() {
        FileStorage.deleteObject(".last_upload_request.dat");
    }
}
