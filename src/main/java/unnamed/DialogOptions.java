/*
 * This class holds an immutable set of dialog settings, built through the nested Builder. Callers
 * chain setters on a Builder and call build. The constructor then copies every Builder field into
 * a final field that the getters read. Unset values keep Java defaults (null, 0, false), except
 * the two button labels, which start as the platform OK and Cancel strings.
 */
package unnamed;

public class DialogOptions {

    public final CharSequence title;
    /**
     * This field is separate from iconRes: each has its own setter and getter, and neither is
     * derived from the other.
     */
    public final int iconResId;
    public final boolean cancelable;
    public final CharSequence message;
    public final int messageResId;
    /**
     * This stays null when setListener is never called.
     */
    public final NoOpCallback listener;
    /**
     * This is 0 unless setRequestCode is called.
     */
    public final int requestCode;
    public final int positiveTextResId;
    public final int negativeTextResId;
    /** Drawable shown beside the dialog title; 0 for none. */
    public final int iconRes;

    /**
     * The builder's values are copied at call time, so later setter calls on the same Builder do
     * not change an instance already built. Reference fields such as title, message and listener
     * still point to the same objects.
     */
    public DialogOptions(Builder builder) {
        title = builder.title;
        iconResId = builder.iconResId;
        message = builder.message;
        messageResId = builder.messageResId;
        requestCode = builder.requestCode;
        positiveTextResId = builder.positiveTextResId;
        negativeTextResId = builder.negativeTextResId;
        listener = builder.listener;
        cancelable = builder.cancelable;
        iconRes = builder.iconRes;
    }

    public NoOpCallback getListener() {
        return listener;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public CharSequence getMessage() {
        return message;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public int getNegativeTextResId() {
        return negativeTextResId;
    }

    public int getPositiveTextResId() {
        return positiveTextResId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public static class Builder {
        public CharSequence title;
        public int iconResId;
        public CharSequence message;
        public int messageResId;
        public NoOpCallback listener;
        public int requestCode;
        /**
         * Button labels default to the platform's OK and Cancel strings, so a dialog built without
         * setting them still has both labels.
         */
        public int positiveTextResId = android.R.string.ok;
        public int negativeTextResId = android.R.string.cancel;
        /**
         * This stays false unless setCancelable(true) is called.
         */
        public boolean cancelable;
        public int iconRes;

        /**
         * Each setter stores one value and returns this, so calls can be chained before build.
         */
        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;

        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageResId(int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public Builder setListener(NoOpCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setNegativeTextResId(int negativeTextResId) {
            this.negativeTextResId = negativeTextResId;
            return this;
        }

        public Builder setPositiveTextResId(int positiveTextResId) {
            this.positiveTextResId = positiveTextResId;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so the builder can
         * be reused afterwards.
         */
        public DialogOptions build() {
            return new DialogOptions(this);
        }
    }

}
