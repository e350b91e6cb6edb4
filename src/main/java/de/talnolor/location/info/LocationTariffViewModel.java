/*
 * Holds tariff display state for the location screen: updateState turns a TariffList into list
 * button and overview visibility, a grouped tariff adapter, external link visibility and the link
 * itself. All updates use postValue, so updateState can run on any thread, observers receive
 * values on the main thread, and only the last of several quick posts may be seen. Until the first
 * update the flags are false and the adapter and link are null.
 */
package de.talnolor.location.info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.MainConfig;
import de.talnolor.data.ExternalLinkContentType;
import de.talnolor.data.LinkType;
import de.talnolor.main.TalnolorApp;
import de.talnolor.tariff.ExternalLink;
import de.talnolor.tariff.ExternalLinkController;
import de.talnolor.tariff.GroupedTariffAdapter;
import de.talnolor.tariff.TariffList;
import de.talnolor.tariff.TariffListFactory;
import de.talnolor.utils.livedata.DefaultValueLiveData;

public class LocationTariffViewModel {
    private final MutableLiveData<Boolean> tariffListButtonVisible;
    private final MutableLiveData<Boolean> overviewTariffVisible;
    private final MutableLiveData<GroupedTariffAdapter> tariffListAdapter;
    private final MutableLiveData<Boolean> tariffExternalLinkVisible;
    private final MutableLiveData<ExternalLink> tariffExternalLink;

    public LocationTariffViewModel() {

        tariffListButtonVisible = new DefaultValueLiveData<>(false);
        overviewTariffVisible = new DefaultValueLiveData<>(false);
        tariffListAdapter = new MutableLiveData<>();
        tariffExternalLinkVisible = new DefaultValueLiveData<>(false);
        tariffExternalLink = new MutableLiveData<>();
    }

    /**
     * Expects a non-null list; mode OFF hides the button, overview and link but still builds and
     * posts an adapter.
     */
    public void updateState(TalnolorApp app, TariffList list) {
        MainConfig.TariffListMode tariffListMode = MainConfig.getInstance().getLocationInfoTariffListMode();

        // Same condition as the overview flag below: the list asks for the tariff button and the
        // mode is not OFF.
        tariffListButtonVisible.postValue(list.getShowTariffListButton() && tariffListMode != MainConfig.TariffListMode.OFF);

        overviewTariffVisible.postValue(list.getShowTariffListButton() && tariffListMode != MainConfig.TariffListMode.OFF);

        tariffListAdapter.postValue(TariffListFactory.getAdapter(app, list.getTariffGroups(), null, null, tariffListMode));

        // Visible only when the link has a type, that type is not URL_INT_EMBEDDED, the
        // ExternalLinkContentType of the same name is clickable and the mode is not OFF; valueOf
        // throws IllegalArgumentException when no constant has that name.
        tariffExternalLinkVisible.postValue((list.getExternalLink() != null && list.getExternalLink().getType() != null && list.getExternalLink().getType() != LinkType.URL_INT_EMBEDDED
                && ExternalLinkController.isExternalLinkTypeClickable(ExternalLinkContentType.valueOf(list.getExternalLink().getType().name()))
                && tariffListMode != MainConfig.TariffListMode.OFF));

        // Posted even when hidden, so the button text always matches the latest list.
        tariffExternalLink.postValue(list.getExternalLink());
    }

    public LiveData<Boolean> getTariffListButtonVisible() {
        return tariffListButtonVisible;
    }

    public LiveData<Boolean> getOverviewTariffVisible() {
        return overviewTariffVisible;
    }

    public MutableLiveData<GroupedTariffAdapter> getTariffListAdapter() {
        return tariffListAdapter;
    }

    public LiveData<Boolean> getTariffExternalLinkVisible() {
        return tariffExternalLinkVisible;
    }

    public MutableLiveData<ExternalLink> getTariffExternalLink() {
        return tariffExternalLink;
    }
}
