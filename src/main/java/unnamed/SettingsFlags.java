/*
 * Holds three boolean flags that a Builder sets selectively. The Builder keeps nullable Booleans,
 * and only the non-null ones are copied, both when building and when applying to existing
 * settings. Unset flags therefore stay false on build and keep their current value on apply. The
 * class also picks a date format from the ticket request's price level and checks terms acceptance
 * and assortment state.
 */
package unnamed;

import android.app.Activity;

import de.norlalin.htd.android.lib.ExternalStartHelper;

import java.util.Calendar;

final public class SettingsFlags {
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;

    public SettingsFlags(Builder builder) {
        // Flags keep their default values unless the
        // builder has a value set for them

        Boolean optFlagA = builder.flagA;
        if (optFlagA != null) {
            flagA = optFlagA;
        }

        Boolean optFlagB = builder.flagB;
        if (optFlagB != null) {
            flagB = optFlagB;
        }

        Boolean optFlagC = builder.flagC;
        if (optFlagC != null) {
            flagC = optFlagC;
        }
    }

    /**
     * Example: price level 3 gives date and time, level 2 gives the time only, and any other level
     * gives the date only.
     */
    public String formatDate(Calendar time) {
        int priceLevel = TicketConfig.getPriceLevel(ExternalStartHelper.getTicketRequest().bitmasks[2]);
        if (priceLevel == 3) {
            return DateUtil.formatDateTime(time);
        } else if (priceLevel == 2) {
            return DateUtil.formatTime(time);
        } else {
            return DateUtil.formatDate(time);
        }
    }

    public final void applyOptions(Builder options) {
        // If a flag is set on the options object
        // then apply to current settings (override the flag if it was set)
        Boolean optFlagA = options.flagA;
        if (optFlagA != null) {
            flagA = optFlagA;
        }

        Boolean optFlagB = options.flagB;
        if (optFlagB != null) {
            flagB = optFlagB;
        }

        Boolean optFlagC = options.flagC;
        if (optFlagC != null) {
            flagC = optFlagC;
        }
    }

    public boolean isFlagA() {
        return flagA;
    }

    public boolean isConnected(Activity activity) {
        boolean enabled = AssortmentHelper.isAssortmentEnabled(activity);
        return enabled;
    }

    public boolean needsAgbAccept(Activity activity) {
        TicketDatabase db = TicketDatabase.getInstance(activity);
        String lastAgb = db.getConfigValue("agbs");
        // True only when flagA is set and the stored agbs value is empty; once any agbs value is
        // stored, this returns false.
        return flagA && lastAgb.length() == 0;
    }

    /**
     * Only flagA has a setter; flagB and flagC are set through their public fields.
     */
    final static public class Builder {
        public Boolean flagA;
        public Boolean flagB;
        public Boolean flagC;

        public Builder setFlagA(boolean flagA) {
            this.flagA = flagA;
            return this;
        }

        public SettingsFlags build() {
            return new SettingsFlags(this);
        }

        /**
         * Overrides only the flags set on this builder in an existing object and leaves the others
         * unchanged.
         */
        public void applyTo(SettingsFlags settings) {
            settings.applyOptions(this);
        }
    }
}
