/*
 * Feeds a sectioned RecyclerView from four lists shown back to back: boxes, pinned contacts,
 * recent contacts and all contacts. The setters rebuild their list, put a header item in front,
 * and call notifyDataSetChanged. getItem and getItemCount treat the four lists as one sequence,
 * getItemViewType picks a layout from the item's class, and onBindViewHolder fills the views and
 * tells superslim which section each item belongs to. Selection comes from a map of contacts keyed
 * by ID, and clicks go to the ItemClickCallback, which the listener classes in this package read
 * directly from the adapter.
 */
package com.calmetra.mobileshare.contactlist;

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

import com.tonicartos.superslim.GridSLM;
import com.calmetra.companionlib.model.Box;
import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobileshare.ui.components.models.AccountItem;
import com.calmetra.mobileshare.ui.components.models.BoxItem;
import com.calmetra.mobileshare.ui.components.models.ContactItem;
import com.calmetra.mobileshare.ui.components.models.DummyContact;
import com.calmetra.mobileshare.ui.components.models.HeaderItem;
import com.calmetra.mobileshare.ui.components.models.SelectableItem;
import com.calmetra.mobileshare.ui.components.viewholders.BaseViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.BoxViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.ContactViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.HeaderViewHolder;
import com.calmetra.mobileshare.utils.DisplayUtils;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobilesharelib.model.AddressBookContact;
import com.calmetra.mobilesharelib.model.BoxContact;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.image.UserImageStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.vodafone.liveontv.R;

public final class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * After setBoxes this holds a header plus one BoxItem per box, or a header plus a single
     * BoxItem made from null when there are no boxes.
     */
    public List<SelectableItem> boxes = new ArrayList<>();
    public List<SelectableItem> pinnedContacts = new ArrayList<>();
    private List<SelectableItem> recentContacts = new ArrayList<>();
    public List<SelectableItem> contacts = new ArrayList<>();

    /**
     * Keyed by contact ID; the box entry is stored under BoxContact.ID_BOX and is matched by IP
     * against each box's hostname.
     */
    private Map<Integer, Contact> selectedContacts = new LinkedHashMap<>();

    public final Context context;
    private final boolean multiColumn;
    /**
     * Package-private so ContactItemClickListener and ContactRowClickListener can read it when a
     * click happens.
     */
    ItemClickCallback listener;
    private final boolean showActions;
    private int itemHeight;
    /**
     * Stays 0 in single-column mode, because it is only read from resources when landscape is
     * allowed.
     */
    private int columnWidth;

    /**
     * Cached user photo URI and bitmap for the user row, reloaded in onBindViewHolder when the
     * stored URI differs from the cached one.
     */
    private String userPhotoUri;
    private Bitmap userPhotoBitmap;

    public ContactsAdapter(Context context, ItemClickCallback listener, boolean showActions) {
        this.context = context;
        this.listener = listener;
        pinnedContacts = new ArrayList<>();
        recentContacts = new ArrayList<>();
        contacts = new ArrayList<>();
        selectedContacts = new LinkedHashMap<>();
        this.showActions = showActions;
        // Landscape permission fixes multi-column layout for the adapter's lifetime; it is not
        // checked again later.
        this.multiColumn = MobileShare.allowsLandscape(context);
        if (this.multiColumn) {
            // getDimension returns pixels as a float, and the cast drops the fraction.
            this.columnWidth =
                    (int) this.context.getResources().getDimension(R.dimen.contacts_list_column_width);
        }
        // Used as both width and height for every photo request, so avatars are loaded as squares.
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.contacts_list_item_height);

        userPhotoUri = Preferences.getString("key_user_photo_uri", "");
        userPhotoBitmap = UserImageStore.loadUserImage();
    }

    /**
     * Set the user's boxes and add a header
     *
     * @param boxes List containing the user's boxes
     */
    public final void setBoxes(List<Box> boxes) {
        // A null list is treated as empty, which leads to the placeholder box row below.
        if (boxes == null) {
            boxes = new ArrayList<Box>();
        }

        // Clear boxes
        this.boxes.clear();

        // Add header
        this.boxes.add(
                new HeaderItem(
                        new DummyContact(context.getString(R.string.contacts_list_label_my_box)),
                        0));

        if (boxes.isEmpty()) {
            // A BoxItem built from null is what onBindViewHolder draws as the no-box row, so the
            // section never shows only its header.
            this.boxes.add(BoxItem.fromBox(null));
        } else {
            for (Box box : boxes) {
                this.boxes.add(BoxItem.fromBox(box));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Set the recent contacts list and add a header
     *
     * @param contacts List with the recent contacts to be added
     */
    public final void setRecentContacts(List<Contact> contacts) {
        // The list must not be null, since isEmpty is called on it directly. When both the new
        // list and the current one are empty, nothing changes and no refresh is sent.
        if (!contacts.isEmpty() || !recentContacts.isEmpty()) {
            // Clear recent contacts
            this.recentContacts.clear();

            // An empty new list leaves recentContacts cleared, with no header at all.
            if (!contacts.isEmpty()) {
                // Add header
                this.recentContacts.add(
                        new HeaderItem(
                                new DummyContact(context.getString(
                                        R.string.contacts_list_label_recent_contacts)),
                                0));

                // Add recent contacts
                for (Contact c : contacts) {
                    // Only address-book contacts are added; others are dropped, and the header is
                    // still added even if none of the contacts qualify.
                    if (c instanceof AddressBookContact) {
                        // Every recent item gets section position 0, the header's index inside
                        // recentContacts.
                        this.recentContacts.add(
                                new ContactItem((AddressBookContact) c,
                                        0, true));
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Set contact items, adding a header before each group of contacts whose names start with
     * the same letter. Names not starting with a letter are grouped under the numbers header.
     *
     * @param contacts Contact list to be added
     */
    public final void setContacts(List<Contact> contacts) {
        // A null list is treated as empty.
        if (contacts == null) {
            contacts = new ArrayList<Contact>();
        }

        // Same skip rule as setRecentContacts: an empty update over an already empty list sends no
        // refresh.
        if (!contacts.isEmpty() || !this.contacts.isEmpty()) {
            this.contacts.clear();
            String currentHeader = "";
            int position = 0;

            if (!contacts.isEmpty()) {
                for (int i = 0; i < contacts.size(); ++i) {
                    Contact c = contacts.get(i);

                    if (c instanceof AddressBookContact) {

                        // Needs a non-empty name, because substring(0, 1) throws on an empty one.
                        // The first character is uppercased in the default locale, and all digits
                        // and other non-letters share one numbers header.
                        String s = c.getName().substring(0, 1).toUpperCase();
                        if (Character.isDigit(s.charAt(0)) || !Character.isLetter(s.charAt(0))) {
                            s = context.getString(R.string.contacts_list_label_numbers_header);
                        }

                        // Example: Ana, Alex, Bruno give header A at 0, then header B at 3, which
                        // is its index in this.contacts. Each contact stores its header's
                        // position. Skipped non-address-book entries do not affect the position.
                        if (!s.equals(currentHeader)) {
                            // Only the previous header is compared, so a letter gets a single
                            // header only when the input is sorted by it; Ana, Bruno, Alex would
                            // produce headers A, B and then A again.
                            currentHeader = s;
                            // The new header's position is its index in this.contacts
                            position = this.contacts.size();
                            this.contacts.add(new HeaderItem(new DummyContact(currentHeader), position));
                        }

                        this.contacts.add(
                                new ContactItem((AddressBookContact) c, position, false));
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Bind data to View
     *
     * @param holder ViewHolder to be bound
     * @param pos    Position of the item whose data we have to bind
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        // getItem copies all four lists on each call, and getItemViewType below does so again.
        SelectableItem item = getItem(pos);
        int viewType = getItemViewType(pos);

        // Get layout params and superslim logic
        View root = holder.itemView;
        // Wraps the recycled view's params so they can carry the superslim section settings.
        GridSLM.LayoutParams layoutParams = GridSLM.LayoutParams.from(root.getLayoutParams());

        layoutParams.setSlm(GridSLM.ID);
        if (multiColumn) {
            // Multi-column passes -1 together with the column width from resources; single-column
            // fixes one column.
            layoutParams.setNumColumns(-1);
        } else {
            layoutParams.setNumColumns(1);
        }

        layoutParams.setColumnWidth(columnWidth);
        // secPos is the adapter index of the header that opens the item's section, found as the
        // start of the item's list plus item.position inside it. Example: boxes.size() 2, no
        // pinned items, recentContacts.size() 3, and a contact whose header sits at index 3 of
        // contacts gives 2 + 0 + 3 + 3 = 8, which is that header's adapter position.
        int secPos = pos;
        if (item instanceof HeaderItem) {
            // A header opens its own section.
            secPos = pos;
        } else if (item instanceof BoxItem) {
            // Boxes come first, so the position inside that list is already an adapter position.
            secPos = item.position;
        } else if (item instanceof AccountItem) {
            secPos = boxes.size() + item.position;
        } else if (item instanceof ContactItem) {
            // Selected contact items are offset only past boxes and pinned contacts, which is
            // where recentContacts starts; other contact items are also offset past
            // recentContacts, into the contacts list.
            if (item.selected) {
                secPos = boxes.size() + pinnedContacts.size() + item.position;
            } else {
                secPos = boxes.size() + pinnedContacts.size() + recentContacts.size() + item.position;
            }
        } else {
            secPos = item.position;
        }
        layoutParams.setFirstPosition(secPos);
        // The changed params only take effect once they are set back on the view.
        root.setLayoutParams(layoutParams);

        // Headers are not clickable
        root.setOnClickListener(null);
        // The listener is cleared just above, so a recycled view bound to a header drops any
        // listener set for an earlier item; every other type gets a listener carrying this item.
        if (viewType != 0) {
            root.setOnClickListener(new ContactItemClickListener(this, item));
        }

        // Bind values
        switch (viewType) {
            case 0:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                if (item != null && item instanceof HeaderItem) {
                    // Header items wrap a DummyContact whose name is the header text.
                    DummyContact contact = (DummyContact) item.data;
                    headerHolder.header.setText(contact.getName());
                }
                break;
            case 1:
            // Types 1 and 2 bind the same way; only item.selected decides which of them is used.
            case 2:
                final ContactViewHolder contactHolder = (ContactViewHolder) holder;

                if (item != null) {
                    bindSelection(contactHolder, item);

                    Contact c = item.data;
                    // Cancelling first stops an earlier load on this recycled view from replacing
                    // this contact's photo.
                    ImageLoader.cancelLoad(context, contactHolder.photo);

                    // The placeholder is picked from the contact ID, so a contact keeps the same
                    // avatar, and it is also passed to the loader as its placeholder.
                    int placeHolderId = DisplayUtils.getContactAvatarResId(c.getId());
                    contactHolder.photo.setImageResource(placeHolderId);

                    Uri photoUri = c.getPhotoUri();
                    ImageLoader.loadUriWithPlaceholder(context, photoUri, itemHeight, itemHeight,
                            ImageLoader.ImagePosition.CENTER_CROP,
                            placeHolderId, contactHolder.photo);
                }
                break;
            case 3:

                final ContactViewHolder userContactHolder = (ContactViewHolder) holder;

                if (item != null) {
                    bindSelection(userContactHolder, item);

                    // Read on every bind, so a changed or removed user photo shows up without
                    // rebuilding the adapter.
                    String photoUri = Preferences.getString("key_user_photo_uri", null);

                    // With no stored photo, the cached values are dropped and the grey avatar is
                    // shown.
                    if (TextUtils.isEmpty(photoUri)) {
                        userPhotoBitmap = null;
                        userPhotoUri = "";
                        ImageLoader.loadResource(context, R.drawable.avatar_stb_grey, itemHeight,
                                itemHeight, ImageLoader.ImagePosition.CENTER_CROP,
                                userContactHolder.photo);
                    } else {
                        // The bitmap is reloaded from UserImageStore only when the stored URI
                        // differs from the cached one; otherwise the cached bitmap is reused.
                        if (!photoUri.equals(userPhotoUri)) {
                            userPhotoUri = null;
                            userPhotoBitmap = UserImageStore.loadUserImage();
                        }

                        userContactHolder.photo.setImageBitmap(userPhotoBitmap);
                        userContactHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                break;
            case 4:
                final BoxViewHolder boxHolder = (BoxViewHolder) holder;

                if (item != null && item instanceof BoxItem) {
                    // The box entry in the selection map is cast to BoxContact. A box counts as
                    // selected only when its IP equals this box's hostname, so the null
                    // placeholder box is never selected.
                    Contact c = selectedContacts.get(BoxContact.ID_BOX);
                    Box box = ((BoxItem) item).box;
                    boolean selected =
                            c != null && box != null && ((BoxContact) c).getIp().equals(box.getHostname());

                    // The placeholder box gets an empty name here; the multi-column branch below
                    // replaces it with the no-box label.
                    boxHolder.name.setText(box != null ? box.getDisplayName() : "");

                    boxHolder.stateImage.setOnClickListener(new BoxActionClickListener(this));

                    if (multiColumn) {
                        // In multi-column mode the name and IP share one listener that carries
                        // this adapter position.
                        View.OnClickListener rowListener =
                                new ContactRowClickListener(this, item, pos);
                        boxHolder.name.setOnClickListener(rowListener);
                        boxHolder.ip.setOnClickListener(rowListener);
                    } else {
                        boxHolder.name.setOnClickListener(
                                new ModelClickListener(this, item));
                        boxHolder.ip.setOnClickListener(
                                new ModelSelectClickListener(this, item));
                        boxHolder.editImage.setOnClickListener(
                                new PositionClickListener(this, item, pos));
                    }

                    // A selected box shows a highlighted name and an active state icon, and in
                    // single-column mode the edit icon is hidden.
                    if (selected) {
                        boxHolder.name.setTextColor(
                                ContextCompat.getColor(context, R.color._contacts_text_color_selected));
                        boxHolder.stateImage.setVisibility(View.VISIBLE);
                        boxHolder.stateImage.setActivated(true);
                        if (!multiColumn) {
                            boxHolder.editImage.setVisibility(View.GONE);
                        }
                        boxHolder.photo.setBackgroundColor(
                                ContextCompat.getColor(context, R.color._contacts_image_second_border_selected));
                    } else {
                        boxHolder.name.setTextColor(
                                ContextCompat.getColor(context, R.color._contacts_text_color));
                        boxHolder.stateImage.setActivated(false);
                        if (multiColumn) {
                            boxHolder.stateImage.setVisibility(View.GONE);
                        } else {
                            boxHolder.stateImage.setVisibility(View.GONE);
                            // The edit icon shows only when actions are enabled and a real box is
                            // bound.
                            boxHolder.editImage.setVisibility(
                                    (showActions && (box != null)) ? View.VISIBLE : View.GONE);
                        }

                        boxHolder.photo.setBackgroundColor(
                                ContextCompat.getColor(context, R.color._contacts_image_second_border_disconnected));
                    }
                    boxHolder.photo.invalidate();

                    // Each branch resets every view the other branch changes, because box rows are
                    // recycled between the placeholder and real boxes.
                    if (box == null) {
                        boxHolder.ip.setVisibility(View.INVISIBLE);
                        boxHolder.ip.setText("");
                        if (multiColumn) {
                            boxHolder.photo.setImageResource(R.drawable.avatar_stb_grey);
                            boxHolder.photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            boxHolder.name.setText(
                                    context.getString(R.string.contacts_list_label_no_box_found_name));
                            boxHolder.name.setTextColor(
                                    ContextCompat.getColor(context, R.color._contacts_secondary_text_color));
                            boxHolder.notFoundImage.setVisibility(View.VISIBLE);
                        } else {
                            // The single-column placeholder hides the photo, name area, name and
                            // state icon and shows the empty text instead.
                            boxHolder.photo.setVisibility(View.GONE);
                            boxHolder.nameArea.setVisibility(View.GONE);
                            boxHolder.name.setVisibility(View.GONE);
                            boxHolder.stateImage.setVisibility(View.GONE);
                            boxHolder.emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Brings back the views that a previous placeholder bind may have hidden.
                        if (!multiColumn) {
                            boxHolder.photo.setVisibility(View.VISIBLE);
                            boxHolder.nameArea.setVisibility(View.VISIBLE);
                            boxHolder.name.setVisibility(View.VISIBLE);
                            boxHolder.emptyText.setVisibility(View.GONE);
                        } else {
                            boxHolder.notFoundImage.setVisibility(View.GONE);
                        }
                        ImageLoader.cancelLoad(context, boxHolder.photo);
                        boxHolder.ip.setVisibility(View.VISIBLE);
                        boxHolder.ip.setText(box.getHostname());

                        // The avatar is chosen from the adapter position, so a box can show a
                        // different avatar if its position changes.
                        int placeHolderId = DisplayUtils.getStbAvatarResId(pos);
                        ImageLoader.loadResource(context, placeHolderId, itemHeight, itemHeight,
                                ImageLoader.ImagePosition.CENTER_CROP, boxHolder.photo);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns view type for item in specified position:
     * 0 header, 1 selected contact, 2 contact, 3 user, 4 box
     *
     * @param position Position of the item whose type we want
     * @return Type of the item
     */
    @Override
    public final int getItemViewType(int position) {
        int type = 0;
        SelectableItem item = getItem(position);

        if (item instanceof HeaderItem) {
            type = 0;
        } else if (item instanceof ContactItem) {
            if (item.selected) {
                type = 1;
            } else {
                type = 2;
            }
        } else if (item instanceof BoxItem) {
            type = 4;
        } else {
            // Anything that is not a header, contact or box, such as AccountItem, becomes type 3
            // and is bound as the user's row.
            type = 3;
        }
        return type;
    }

    /**
     * Return total count of items on Adapter
     */
    @Override
    public final int getItemCount() {
        // Equals the size of the combined list built in getItem, so every position passed in is
        // valid there.
        return boxes.size() + pinnedContacts.size() + recentContacts.size() + contacts.size();
    }

    /**
     * Returns Item of the respective position
     *
     * @param pos Position of the Item in the list
     * @return Item in the respective adapter position
     */
    private SelectableItem getItem(int pos) {
        // Joins the four lists in display order on each call; a position past the total makes get
        // throw IndexOutOfBoundsException.
        List<SelectableItem> items = new ArrayList<>();
        items.addAll(boxes);
        items.addAll(pinnedContacts);
        items.addAll(recentContacts);
        items.addAll(contacts);
        return items.get(pos);
    }

    /**
     * Set the selected contacts for highlight and change action icons
     *
     * @param map Map with the selected contacts keyed by contact ID
     */
    public final void setSelectedContacts(Map<Integer, Contact> map) {
        // Keeps the caller's map object itself, so later changes to it show on the next bind. It
        // must not be null, because bindSelection calls containsKey on it and box binding calls
        // get on it.
        selectedContacts = map;
        notifyDataSetChanged();
    }

    /**
     * Helper method to bind selections on ContactItem instances
     *
     * @param holder ContactViewHolder to be bound
     * @param item   SelectableItem associated with the handled ViewHolder
     */
    private void bindSelection(ContactViewHolder holder, SelectableItem item) {
        if (item != null) {
            // Get associated contact
            Contact c = item.data;
            // Set name
            holder.name.setText(c.getName());
            // In multi-column mode the name is made non-clickable; otherwise the selection image
            // is.
            if (multiColumn) {
                holder.name.setClickable(false);
            } else {
                holder.selectedImage.setClickable(false);
            }
            // Get associated contact ID
            int id = c.getId();
            // Check if contact is selected
            boolean selected = selectedContacts.containsKey(id);

            // Selection is decided only by whether the contact's ID is a key in selectedContacts.
            if (selected) {
                holder.name.setTextColor(
                        ContextCompat.getColor(context, R.color._contacts_text_color_selected));
                holder.selectedImage.setActivated(true);
                holder.selectedImage.setVisibility(View.VISIBLE);
                holder.selectedImage.setImageResource(R.drawable.ic_inicio_selected_white);
                holder.photo.setBackgroundColor(
                        ContextCompat.getColor(context, R.color._contacts_image_second_border_selected));
            } else {
                holder.name.setTextColor(
                        ContextCompat.getColor(context, R.color._contacts_text_color));
                holder.selectedImage.setActivated(false);
                // The unselected branch hides the image but keeps whatever resource it was last
                // given.
                holder.selectedImage.setVisibility(View.GONE);
                holder.photo.setBackgroundColor(
                        ContextCompat.getColor(context, R.color._contacts_image_second_border_disconnected));
            }
        }
    }

    /**
     * Called when RecyclerView needs a new ViewHolder of the given type to represent an item.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to an
     *                 adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;

        // Types 1, 2 and 3 fall to the default case and share the contact layout and
        // ContactViewHolder, which onBindViewHolder casts to for those types.
        switch (viewType) {
            case 0:
                vh = new HeaderViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.contacts_list_header, parent, false));
                break;
            case 4:
                vh = new BoxViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.contacts_list_box_item, parent, false));
                break;
            default:
                vh = new ContactViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.contacts_list_contact_item, parent, false));
                break;
        }

        return vh;
    }
}
