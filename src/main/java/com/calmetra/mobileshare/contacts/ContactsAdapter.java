/*
 * Binds a list of contacts to RecyclerView rows, each showing a name, a round photo and a border
 * colour. The constructor replaces null inputs with empty collections and sorts the list in place
 * by lower-cased name through ContactNameComparator. onCreateViewHolder inflates share_list_item
 * into a ContactViewHolder, which onBindViewHolder then fills for each position. The photo source
 * is chosen by contact id, and the border colour comes from the ContactState stored in
 * contactStates under the contact's selected contact. The list and the map are kept as the same
 * objects that were passed in, so the sort reorders the caller's list.
 */
package com.calmetra.mobileshare.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmetra.mobileshare.utils.DisplayUtils;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.ContactState;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.image.UserImageStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.vodafone.liveontv.R;

/**
 * Contacts recycler view adapter.
 */
public final class ContactsAdapter extends RecyclerView.Adapter {

    /**
     * Context of the adapter.
     */
    private Context context;

    /**
     * Contacts that will be shown.
     */
    private List<Contact> contacts;

    /**
     * State of each contact (indexed by the contact's selected contact).
     */
    private Map<String, ContactState> contactStates;

    /**
     * Layout inflater used to inflate the item views.
     */
    private final LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param context       Context of the adapter.
     * @param contacts      Contacts that will be shown.
     * @param contactStates State of each contact (indexed by the contact's selected contact).
     */
    public ContactsAdapter(Context context, List<Contact> contacts,
                           Map<String, ContactState> contactStates) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.contacts = contacts;
        this.contactStates = contactStates;

        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        }

        // Collections.sort reorders the passed list itself, so the caller sees the new order; for
        // example "bob", "Alice" becomes "Alice", "bob" because names are compared lower-cased.
        if (!this.contacts.isEmpty()) {
            sortContacts();
        }

        // With an empty map every state lookup in onBindViewHolder returns null, which gives each
        // row the disconnected border.
        if (this.contactStates == null) {
            this.contactStates = new HashMap<>();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is only the adapter position, so when the list changes an id follows the row's
        // place, not its contact.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate layout
        final View row = inflater.inflate(R.layout.share_list_item, viewGroup, false);

        // Set view holder
        return new ContactViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Get holder info
        final ContactViewHolder holder = (ContactViewHolder) viewHolder;

        // Check if there are any contacts to show
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        // Get contact info
        final Contact contact = contacts.get(position);

        // A null entry still resets the name, photo and border, so a recycled holder shows nothing
        // left over from an earlier contact.
        if (contact == null) {
            holder.nameView.setText(null);
            holder.photoView.setImageResource(R.drawable.avatar_default);
            holder.photoView.setBackgroundColor(ContextCompat.getColor(context,
                    R.color._contacts_image_second_border_disconnected));
            return;
        }

        // Set text
        holder.nameView.setText(contact.getName());

        // Check if it is a special item (negative id) and set image
        switch (contact.getId()) {
            // The -2 row picks its avatar from the row position rather than from the contact, and
            // it is the only branch that uses FIT_CENTER. The other branches set CENTER_CROP
            // explicitly because a recycled holder may still carry FIT_CENTER.
            case -2:
                int resId = DisplayUtils.getStbAvatarResId(position);
                holder.photoView.setImageResource(resId);
                holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            // The stored user image is used only when the preference holds a non-empty uri and the
            // store returns a bitmap; in every other case the orange fallback below runs.
            case -3:
                // Get user image uri
                String userImageUri = Preferences.getString("key_user_photo_uri", null);

                // The image uri is valid
                if (userImageUri != null && !userImageUri.isEmpty()) {
                    // Get image
                    final Bitmap image = UserImageStore.loadUserImage();
                    if (image != null) {
                        holder.photoView.setImageBitmap(image);
                        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Leaves the switch with the loaded bitmap, so the orange fallback is
                        // skipped.
                        break;
                    }
                }

                // The image uri is null or invalid, set default image
                holder.photoView.setImageResource(R.drawable.avatar_orange);
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            default:
                // Set image
                if (!TextUtils.isEmpty(contact.getPhoto())) {
                    // A non-empty photo string can still give a null uri, and that case falls back
                    // to the id-based avatar just like a contact with no photo.
                    Uri uri = contact.getPhotoUri();
                    if (uri != null) {
                        // The same dimension is passed as both width and height, so the image is
                        // requested as a square the size of the row's image height. The id-based
                        // avatar is handed to loadUriWithPlaceholder as its placeholder.
                        int size = context.getResources().
                                getDimensionPixelSize(R.dimen.share_list_item_image_height);
                        ImageLoader.loadUriWithPlaceholder(context, uri, size, size,
                                ImageLoader.ImagePosition.CENTER_CROP,
                                DisplayUtils.getContactAvatarResId(contact.getId()),
                                holder.photoView);
                        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        holder.photoView.setImageResource(DisplayUtils.getContactAvatarResId(contact.getId()));
                        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } else {
                    holder.photoView.setImageResource(DisplayUtils.getContactAvatarResId(contact.getId()));
                    holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                break;
        }

        // Set border color corresponding to contact state
        final ContactState state = contactStates.get(contact.getSelectedContact());

        // Set border colour
        if (state != null) {
            // CONNECTED and REJECTED each get their own colour, while DISCONNECTED and any other
            // state share the disconnected colour.
            switch (state.getState()) {
                case CONNECTED:
                    holder.photoView.setBackgroundColor(ContextCompat.getColor(context,
                            R.color._contacts_image_second_border_connected));
                    break;
                case REJECTED:
                    holder.photoView.setBackgroundColor(ContextCompat.getColor(context,
                            R.color._contacts_image_second_border_rejected));
                    break;
                case DISCONNECTED:
                default:
                    holder.photoView.setBackgroundColor(ContextCompat.getColor(context,
                            R.color._contacts_image_second_border_disconnected));
                    break;
            }
        } else {
            // A contact whose selected-contact key has no entry in the map is shown as
            // disconnected.
            holder.photoView.setBackgroundColor(ContextCompat.getColor(context,
                    R.color._contacts_image_second_border_disconnected));
        }
    }

    /**
     * Sorts a list of contacts in alphabetical order.
     */
    private void sortContacts() {
        // Sort contacts
        Collections.sort(contacts, new ContactNameComparator(this));
    }
}
