package unnamed;

/**
 * Told by OrgSwitcher when the switch to another organisation is done and its tariff data is
 * loaded.
 */
public interface OrgSwitchCallback {
    void onOrgSwitched();
}
