package unnamed;

import de.norlalin.htd.android.lib.R;

/**
 * Fixed outside pages of the ticket library, taken from the hosting app's resources.
 */
public final class Links {

    private Links() {
    }

    private static String string(int res) {
        return AppContext.getContext().getString(res);
    }

    /** The operator's pages in social networks, opened from the drawer. */
    public static final class Social {
        private Social() {
        }

        public static String getFacebookUrl() {
            return string(R.string.htd_facebook_url);
        }

        public static String getTwitterUrl() {
            return string(R.string.htd_twitter_url);
        }
    }

    /** The main app, when it is not installed on the device. */
    public static final class MainApp {
        private MainApp() {
        }

        public static String getFallbackUrl() {
            return string(R.string.htd_main_app_fallback_url);
        }
    }
}
