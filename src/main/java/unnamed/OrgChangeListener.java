package unnamed;

/**
 * Implemented by an activity that must react when OrgSwitcher changed the active organisation.
 */
public interface OrgChangeListener {
    void onOrgChanged();
}
