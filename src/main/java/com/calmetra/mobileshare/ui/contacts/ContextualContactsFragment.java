/*
 * Contacts screen for sharing a fixed set of media files passed in through the fragment arguments.
 * onCreate reads that share info, getSections picks the list sections from its media type and file
 * count, and startShare acts on the user's choice. Video is sent as a share request to the
 * selected contacts, while pictures and music are played locally on the selected box. Selection is
 * single-item and there is no info icon. getSections and startShare both read shareInfo without a
 * null check, so the share info from onCreate must be present before either runs.
 */
package com.calmetra.mobileshare.ui.contacts;

import static com.calmetra.mobileshare.ui.components.models.ContactsSection.ACCOUNTS;
import static com.calmetra.mobileshare.ui.components.models.ContactsSection.BOXES;
import static com.calmetra.mobileshare.ui.components.models.ContactsSection.CONTACTS;

import android.os.Bundle;

import com.calmetra.companionlib.model.Box;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.components.models.BoxItem;
import com.calmetra.mobileshare.ui.components.models.ContactsSection;
import com.calmetra.mobileshare.ui.components.models.ContextualShareInfo;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobileshare.utils.ShareActions;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.api.ShareService;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.util.ShareUtils;
import com.calmetra.transcoding.TranscodingOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Contacts fragment for Contextual use case. This fragment handles:
 * <ul>
 * <li>Contacts selection for contextual share</li>
 * <li>Video share to the selected contacts</li>
 * <li>Local playback of pictures and music in boxes</li>
 * </ul>
 *
 * @see ContactsFragment
 */
public final class ContextualContactsFragment extends ContactsFragment {

    /**
     * All four picture and music arrays hold only BOXES, so those media types can only go to a
     * box, whatever the file count.
     */
    private final ContactsSection[] pictureSingleSections = new ContactsSection[]{BOXES};
    private final ContactsSection[] pictureSections = new ContactsSection[]{BOXES};
    private final ContactsSection[] musicSingleSections = new ContactsSection[]{BOXES};
    private final ContactsSection[] musicSections = new ContactsSection[]{BOXES};
    /**
     * Only a single video is offered boxes, accounts and contacts together.
     */
    private final ContactsSection[] allSections = new ContactsSection[]{BOXES, ACCOUNTS, CONTACTS};
    private ContextualShareInfo shareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareInfo = IntentFactory.getContextualShareInfo(getArguments());
        if (shareInfo != null) {
            Object[] logArgs = {shareInfo};
        }
    }

    @Override
    protected List<ContactsSection> getSections() {
        Object[] logArgs = {shareInfo.mediaType, shareInfo.mediaFiles.size()};
        List<ContactsSection> result;
        switch (shareInfo.mediaType) {
            case PICTURE:
                // One picture and several pictures both give a fixed-size list holding just BOXES,
                // because the two arrays have the same content.
                result = (shareInfo.mediaFiles.size() == 1) ? Arrays.asList(pictureSingleSections) : Arrays.asList(pictureSections);
                break;
            case MUSIC:
                result = (shareInfo.mediaFiles.size() == 1) ? Arrays.asList(musicSingleSections) : Arrays.asList(musicSections);
                break;
            case VIDEO:
                // Several videos give an empty list, so no section is shown. One video gives all
                // three sections.
                result = (shareInfo.mediaFiles.size() == 1) ? Arrays.asList(allSections) : new ArrayList<>();
                break;
            default:
                // Any other media type falls back to all three sections in a new list that does
                // not share the allSections array.
                result = Arrays.asList(BOXES, ACCOUNTS, CONTACTS);
                break;
        }
        return result;
    }

    @Override
    protected CustomToolbar obtainToolbar() {
        return configureToolbar(false, false, getString(R.string.contacts_list_choose_contacts));
    }

    @Override
    protected boolean allowMultiSelect() {
        return false;
    }

    @Override
    protected boolean hasInfoIcon() {
        return false;
    }

    @Override
    protected void startShare() {
        Object[] logArgs = {shareInfo.mediaType, shareInfo.mediaFiles.size()};
        switch (shareInfo.mediaType) {
            // For video, the transcoded size of the file is estimated and checked against free
            // space before the share service is asked for a VOD share. The response and error
            // listeners carry the flow on from there.
            case VIDEO:
                // 1 - checks if there is space to transcode
                if (isAdded()) {
                    // Only the first file is used, which matches getSections offering sections
                    // only when there is a single video.
                    final MediaFile mediaFile = shareInfo.mediaFiles.get(0);
                    final TranscodingOptions options = ShareUtils.getTranscodingOptions(mediaFile.getPath());
                    // The estimate comes from the original file's size and duration, using
                    // transcoding options chosen from its path.
                    final long estimatedFileSize = options.getSize(mediaFile.getSize(), mediaFile.getDuration());

                    if (ShareActions.hasSpaceForTranscoding(options, estimatedFileSize)) {
                        // 2 - proceed
                        long startTime = System.currentTimeMillis();
                        // startTime lets both listeners compute how long the request took. The
                        // selected contacts are copied into a new list, so later changes to the
                        // map do not change the list given to the request.
                        Services.share().requestShare(new ArrayList<>(selectedContacts.values()), ShareService.ShareType.VOD,
                                new VideoShareResponseListener(this, startTime, options, mediaFile),
                                new ShareErrorListener(this, startTime));
                    } else if (isAdded()) {
                        // 3 - show error message
                        AppAlertDialog.showError(getFragmentManager(), getString(R.string.common_alert_title_error),
                                getString(R.string.gallery_text_cannot_send_file_no_space_available));
                    }
                }
                break;

            // Pictures and music are not uploaded. They are handed, with their media type, to
            // ShareActions.startLocalPlay for the chosen box.
            case MUSIC:
            case PICTURE:
                Object[] playLogArgs = {shareInfo.mediaFiles.size(), shareInfo.mediaType};
                // selectedBoxItem is cast to BoxItem. A missing item or a null box inside it ends
                // the action without any message.
                if (isAdded() && selectedBoxItem != null) {
                    Box box = ((BoxItem) selectedBoxItem).box;
                    if (box != null) {
                        ShareActions.startLocalPlay(getContext(), shareInfo.mediaType, shareInfo.mediaFiles, box);
                    }
                }
                break;

            default:
                Object[] typeLogArgs = {shareInfo.mediaType};
                break;
        }
    }
}
