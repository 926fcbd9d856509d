/*
 * Holds the pieces of one contacts Data-table query for phone numbers and emails: URI, selection,
 * sort order and column list. Each piece that names a display-name or sort column picks it through
 * ShareUtils.isSdkAtLeast11(), so on one device all pieces take the same branch.
 */
package com.calmetra.mobilesharelib.manager.contact;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.calmetra.mobilesharelib.util.ShareUtils;

public final class ContactQuery {
    /**
     * All three other constants name columns of this table, so they are only meaningful against
     * this URI.
     */
    public static final Uri DATA_URI = Data.CONTENT_URI;

    /**
     * Keeps rows whose display name is not the empty string and whose MIME type is a phone number
     * or an email, so other Data kinds such as structured names or photos are excluded.
     */
    @SuppressLint("InlinedApi")
    public static final String SELECTION =
            // @formatter:off
                                (ShareUtils.isSdkAtLeast11() ? Data.DISPLAY_NAME_PRIMARY
                                                             : Data.DISPLAY_NAME)
                                    + "<>'' AND "
                                    + "("
                                    + Data.MIMETYPE
                                    + "='"
                                    + Phone.CONTENT_ITEM_TYPE
                                    + "' OR "
                                    + Data.MIMETYPE
                                    + "='"
                                    + Email.CONTENT_ITEM_TYPE
                                + "')";
    // @formatter:on

    @SuppressLint("InlinedApi")
    public static final String SORT_KEY =
            ShareUtils.isSdkAtLeast11() ? RawContacts.SORT_KEY_PRIMARY
                                        : Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

    /**
     * The third column changes with the branch: a photo thumbnail URI when
     * ShareUtils.isSdkAtLeast11() is true, otherwise Phone._ID. Code reading that column by index
     * must know which branch applied. CONTACT_ID is always first.
     */
    @SuppressLint("InlinedApi")
    public static final String[] PROJECTION = {
                                              Data.CONTACT_ID,
                                              ShareUtils.isSdkAtLeast11() ? Data.DISPLAY_NAME_PRIMARY
                                                                         : Data.DISPLAY_NAME,
                                              ShareUtils.isSdkAtLeast11() ? Contacts.PHOTO_THUMBNAIL_URI
                                                                         : Phone._ID,
                                              Phone.NUMBER,
                                              Email.DATA, // this is the address
                                              Data.DATA15,
                                              RawContacts.VERSION };
}
