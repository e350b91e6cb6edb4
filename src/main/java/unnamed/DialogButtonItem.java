package unnamed;

/**
 * Special type of dialog options which contains an associated filter and
 * a priority.
 */
public final class DialogButtonItem extends DialogOptions {

    /**
     * The display priority.
     */
    public final int priority;

    /**
     * The string label for the action button which is to be displayed
     */
    public final String label;

    /**
     * The corresponding url filter.
     */
    public final UrlFilter kind;

    /**
     * Controls enabled state of the button.
     */
    public final boolean enabled;

    /**
     * @param builder The builder to get passed from
     */
    public DialogButtonItem(final Builder builder) {
        // The base options are copied first, then this item's own fields.
        super(builder);

        this.label = builder.label;
        this.kind = builder.kind;
        this.priority = builder.priority;
        this.enabled = builder.enabled;
    }

    /**
     * Returns the {@link UrlFilter} of this component
     * @return A UrlFilter instance
     */
    public UrlFilter getKind() {
        return kind;
    }

    /**
     * Returns the priority of the item
     * @return The priority value
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Returns the input label. May be empty.
     * @return A string instance
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Returns the enabled state of the button.
     * @return The enabled state
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builder fields are public and mutable. Each build() takes a fresh snapshot into final
     * fields, so later builder changes leave built items alone.
     */
    public static final class Builder extends DialogOptions.Builder {

        public String label;
        public UrlFilter kind;
        public int priority;
        /**
         * Items are enabled unless setEnabled(false) is called. The priority defaults to 0, and
         * label and kind default to null.
         */
        public boolean enabled = true;

        public Builder setKind(final UrlFilter kind) {
            this.kind = kind;
            return this;
        }

        public Builder setLabel(final String name) {
            this.label = name;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @Override
        public DialogButtonItem build() {
            return new DialogButtonItem(this);
        }

        public Builder setPriority(final int priority) {
            this.priority = priority;
            return this;
        }
    }
}
