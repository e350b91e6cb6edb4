/*
 * Mutable in-memory PushChannel where id and type are fixed at construction, while name, address,
 * active flag, language and both lists can change. The list getters return fresh copies, so
 * callers can't alter stored state through them. The two list setters differ: subscription types
 * are replaced by a copy, while channel options are refilled in place.
 */
package de.talnolor.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GenericPushChannel implements PushChannel {
    private final String id;
    private String name;
    private String address;
    private boolean active;
    private final Type type;
    private List<SupportedSubscription> supportedSubscriptionTypes;
    private String language;
    /**
     * Final, so the list given to the constructor must be mutable, or setChannelOptions throws
     * UnsupportedOperationException on clear.
     */
    private final List<ChannelOption> channelOptions;

    /**
     * Stores both lists as passed, so the caller's channel option list stays shared and sees every
     * setChannelOptions change.
     */
    public GenericPushChannel(String id, String name, String address, boolean active, Type type, List<SupportedSubscription> supportedSubscriptionTypes, String language, List<ChannelOption> channelOptions) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.active = active;
        this.type = type;
        this.supportedSubscriptionTypes = supportedSubscriptionTypes;
        this.language = language;
        this.channelOptions = channelOptions;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public List<SupportedSubscription> getSupportedSubscriptionTypes() {
        // If the constructor was given a null list, this throws NullPointerException.
        return new ArrayList<>(supportedSubscriptionTypes);
    }

    @Override
    public void setSupportedSubscriptionTypes(List<SupportedSubscription> supportedSubscriptionTypes) {
        this.supportedSubscriptionTypes = new ArrayList<>(supportedSubscriptionTypes);
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public List<ChannelOption> getChannelOptions() {
        return new ArrayList<>(channelOptions);
    }

    @Override
    public void setChannelOptions(@NonNull List<ChannelOption> channelOptions) {
        // Passing the stored list itself would empty it before addAll runs, leaving no options.
        this.channelOptions.clear();
        this.channelOptions.addAll(channelOptions);
    }
}
