package de.talnolor.emergencycontact.overview;

import kotlin.jvm.functions.Function1;

import de.talnolor.app.AppConfig;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.ReadOnlyList;

/**
 * Shows the add button while another contact may be added: always, unless the settings limit the
 * contacts (EMERGENCY_CONTACT_LIMIT_ENABLED) and EMERGENCY_CONTACT_MAX_COUNT (default 5) are stored.
 */
class AddButtonVisibilityMapper implements Function1<ReadOnlyList<EmergencyContact>, Boolean> {

    private final EmergencyContactOverviewViewModel viewModel;

    AddButtonVisibilityMapper(EmergencyContactOverviewViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Boolean invoke(ReadOnlyList<EmergencyContact> contacts) {
        boolean limitEnabled = AppConfig.getInstance().getBoolean("EMERGENCY_CONTACT_LIMIT_ENABLED", false);
        int maxCount = AppConfig.getInstance().getInt("EMERGENCY_CONTACT_MAX_COUNT", 5);
        return !limitEnabled || contacts == null || contacts.size() < maxCount;
    }
}
