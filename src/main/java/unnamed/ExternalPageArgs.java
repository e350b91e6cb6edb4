/*
 * Holds fixed arguments for an external page: a URL, three integer flags and an optional
 * ExternalConnector. fromBundle reads each value from a Bundle by key through BundleUtils. It then
 * assembles the object through the Builder, whose values the constructor copies into final fields.
 */
package unnamed;

import android.os.Bundle;

import de.norlalin.htd.android.lib.config.ExternalConnector;

import java.io.Serializable;

public final class ExternalPageArgs {

    public final int startWithFragment;
    public final int hideMainFragment;
    public final int hideHeader;
    public final String url;
    public final ExternalConnector externalConnector;

    /**
     * Values are copied once, so later setter calls on the same Builder do not change an instance
     * that is already built.
     */
    public ExternalPageArgs(Builder builder) {
        this.url = builder.url;
        this.startWithFragment = builder.startWithFragment;
        this.hideMainFragment = builder.hideMainFragment;
        this.hideHeader = builder.hideHeader;
        this.externalConnector = builder.externalConnector;
    }

    /**
     * The connector is stored as a Serializable under "EXTERNAL_CONNECTOR". A null stays null and
     * any other value is cast, so a stored object of another type throws ClassCastException here.
     */
    public static ExternalPageArgs fromBundle(Bundle args) {
        Serializable serializable = BundleUtils.getSerializable("EXTERNAL_CONNECTOR", args);
        ExternalConnector externalConnector =
                serializable == null ? null : (ExternalConnector) serializable;

        return new Builder()
                .setStartWithFragment(BundleUtils.getInt("startWithFragment", args))
                .setHideMainFragment(BundleUtils.getInt("hideMainFragment", args))
                .setHideHeader(BundleUtils.getInt("hideHeader", args))
                .setUrl(BundleUtils.getString("url", args))
                .setExternalConnector(externalConnector)
                .build();
    }

    public ExternalConnector getExternalConnector() {
        return externalConnector;
    }

    public int getHideHeader() {
        return hideHeader;
    }

    public int getHideMainFragment() {
        return hideMainFragment;
    }

    public int getStartWithFragment() {
        return startWithFragment;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Fields start at 0 and null, so a flag that is never set reads as 0 and an unset URL or
     * connector reads as null.
     */
    public static final class Builder {
        public String url;
        public int startWithFragment;
        public int hideMainFragment;
        public int hideHeader;
        public ExternalConnector externalConnector;

        public Builder() {
        }

        public Builder setExternalConnector(ExternalConnector externalConnector) {
            this.externalConnector = externalConnector;
            return this;
        }

        public Builder setHideHeader(int hideHeader) {
            this.hideHeader = hideHeader;
            return this;
        }

        public Builder setHideMainFragment(int hideMainFragment) {
            this.hideMainFragment = hideMainFragment;
            return this;
        }

        public Builder setStartWithFragment(int startWithFragment) {
            this.startWithFragment = startWithFragment;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ExternalPageArgs build() {
            return new ExternalPageArgs(this);
        }
    }
}
