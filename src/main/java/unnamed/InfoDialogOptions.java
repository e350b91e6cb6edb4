/*
 * Holds the settings of an info dialog whose display can be suppressed. A Builder collects the
 * suppression store, preference key, image resource and cancel flag on top of the base builder's
 * settings, and build() copies them into an options object whose fields cannot change. The
 * constructor passes the builder to the base class first, so the base settings come from the same
 * builder.
 */
package unnamed;

/**
 * Options of an info dialog that the user may suppress: the store and key that remember the
 * choice, an optional image and whether a cancel button is shown.
 */
public class InfoDialogOptions extends DialogOptions {
    private final SuppressionStore suppressionStore;
    private final String prefKey;
    private final int imageRes;
    private final boolean showCancel;

    /**
     * Any field left unset on the builder arrives here as its Java default: null store, null key,
     * image 0 and no cancel button.
     */
    public InfoDialogOptions(Builder builder) {
        super(builder);
        suppressionStore = builder.suppressionStore;
        prefKey = builder.prefKey;
        imageRes = builder.imageRes;
        showCancel = builder.showCancel;
    }

    public SuppressionStore getSuppressionStore() {
        return suppressionStore;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isCancelButtonShown() {
        return showCancel;
    }

    public static class Builder extends DialogOptions.Builder {
        SuppressionStore suppressionStore;
        String prefKey;
        int imageRes;
        boolean showCancel;

        public Builder setSuppressionStore(SuppressionStore store) {
            this.suppressionStore = store;
            return this;
        }

        public Builder setPrefKey(String key) {
            this.prefKey = key;
            return this;
        }

        public Builder setImageRes(int res) {
            this.imageRes = res;
            return this;
        }

        public Builder setShowCancel(boolean show) {
            this.showCancel = show;
            return this;
        }

        /**
         * Overridden so that building from this builder yields InfoDialogOptions, which carries
         * both the base settings and the four set here.
         */
        @Override
        public InfoDialogOptions build() {
            return new InfoDialogOptions(this);
        }
    }
}
