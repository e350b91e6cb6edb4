package unnamed;

import androidx.fragment.app.FragmentActivity;

/**
 * What NavigationManager works with: the activity whose fragments it switches, the callback for
 * an organisation switch it starts, the host told about each navigation, and the organisation
 * (kvp) to switch to when no tariff is stored yet (0 = none).
 */
public final class NavigationConfig {
    private final FragmentActivity activity;
    private final OrgSwitchCallback callback;
    private final NavigationHost navigationListener;
    private final int orgId;

    NavigationConfig(Builder builder) {
        this.activity = builder.activity;
        this.callback = builder.handler;
        this.navigationListener = builder.listener;
        this.orgId = builder.organisationKvp;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public OrgSwitchCallback getCallback() {
        return callback;
    }

    public NavigationHost getNavigationListener() {
        return navigationListener;
    }

    public int getOrgId() {
        return orgId;
    }

    public static final class Builder {
        private FragmentActivity activity;
        private OrgSwitchCallback handler;
        private NavigationHost listener;
        private int organisationKvp;

        public Builder setActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHandler(OrgSwitchCallback handler) {
            this.handler = handler;
            return this;
        }

        public Builder setListener(NavigationHost listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOrganisationKvp(int organisationKvp) {
            this.organisationKvp = organisationKvp;
            return this;
        }

        public NavigationConfig build() {
            return new NavigationConfig(this);
        }
    }
}
