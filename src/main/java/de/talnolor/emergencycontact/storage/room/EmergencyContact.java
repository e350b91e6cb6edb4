/*
 * Holds one contact's uid, name, phone number and picture, keeping the picture and its bitmap
 * storage id together in an immutable StorageDrawable.
 */
package de.talnolor.emergencycontact.storage.room;

import android.graphics.drawable.Drawable;

/**
 * Model for the emergency contacts stored in the Room database.
 */
public class EmergencyContact {
    /**
     * Stays 0 until setUid is called; the DAO insert sends 0 as NULL, so the database assigns the
     * key.
     */
    private int uid;

    private String name;

    private String phoneNumber;

    private StorageDrawable storageDrawable;

    public EmergencyContact(String name, String phoneNumber, StorageDrawable storageDrawable) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.storageDrawable = storageDrawable;
    }

    public EmergencyContact(EmergencyContact other) {
        this.uid = other.getUid();
        this.name = other.getName();
        this.phoneNumber = other.getPhoneNumber();
        // The copy shares the drawable but gets an UNASSIGNED id, so it does not point at the
        // original's stored bitmap.
        this.storageDrawable = new StorageDrawable(other.getDrawable(), StorageDrawable.UNASSIGNED);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Drawable getDrawable() {
        return storageDrawable.getDrawable();
    }

    public void setDrawable(Drawable drawable) {
        // A new drawable has not been stored yet, so its id resets to UNASSIGNED (-1).
        this.storageDrawable = new StorageDrawable(drawable, StorageDrawable.UNASSIGNED);
    }

    public int getBitmapStorageId() {
        return storageDrawable.getBitmapStorageId();
    }

    public void setBitmapStorageId(int bitmapStorageId) {
        // StorageDrawable is immutable, so the wrapper is replaced while keeping the current
        // drawable.
        this.storageDrawable = new StorageDrawable(getDrawable(), bitmapStorageId);
    }

    public StorageDrawable getStorageDrawable() {
        return storageDrawable;
    }
}
