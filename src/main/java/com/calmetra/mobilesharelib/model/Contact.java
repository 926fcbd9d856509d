package com.calmetra.mobilesharelib.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * A contact the user can share with: an address-book entry, the user's own account or a box.
 */
public abstract class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int id;
    protected String name;
    protected String photo;

    protected Contact(int id, String name, String photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * @return the photo as an Uri, or null when there is none.
     */
    public Uri getPhotoUri() {
        return photo != null ? Uri.parse(photo) : null;
    }

    /**
     * @return the address (number, e-mail or ip) this contact is reached at.
     */
    public abstract String getSelectedContact();
}
