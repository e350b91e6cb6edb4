/*
 * Holds one address-book contact. The id is fixed, while the display name, postal address and
 * photo stay mutable; the address and photo are null when they were not loaded.
 */
package de.talnolor.data.contacts;

import android.graphics.Bitmap;

public class Contact {

    public final long id;
    public String name;
    public String address;
    public Bitmap photo;

    public Contact(long id, String name, String address, Bitmap photo) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public long getId() {
        return id;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
