package de.talnolor.shortcuts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Date;

import de.talnolor.data.HafTypeConverters;

/**
 * Something the user used (a location, station table or search) that may become a dynamic launcher
 * shortcut. Its priority grows with each use and is weighed by the age of lastUsage;
 * registered tells whether it is currently published as a shortcut under systemId.
 */
@Entity
@TypeConverters(HafTypeConverters.class)
public class ShortcutCandidate {

    @PrimaryKey
    @NonNull
    private String systemId;
    private ShortcutType type;
    private String key;
    @Nullable
    private String payload;
    private boolean registered;
    private int priority;
    @Nullable
    private Date lastUsage;

    public ShortcutCandidate(@NonNull String systemId, ShortcutType type, String key) {
        this.systemId = systemId;
        this.type = type;
        this.key = key;
    }

    /** A new candidate; its shortcut id is made of type and key, so it is the same for every use. */
    @Ignore
    public ShortcutCandidate(ShortcutType type, String key) {
        this(type.name() + ":" + key, type, key);
    }

    @NonNull
    public String getSystemId() {
        return systemId;
    }

    public ShortcutType getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public String getPayload() {
        return payload;
    }

    public void setPayload(@Nullable String payload) {
        this.payload = payload;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Nullable
    public Date getLastUsage() {
        return lastUsage;
    }

    public void setLastUsage(@Nullable Date lastUsage) {
        this.lastUsage = lastUsage;
    }
}
