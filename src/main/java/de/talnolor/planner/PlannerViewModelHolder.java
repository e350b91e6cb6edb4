/*
 * Creates each planner view model lazily on first request and returns that same instance
 * afterwards. PlannerActions and the planner screens therefore share one model per screen type.
 * The request view model gets a formatter built from the formatter factory's context. The avatar
 * view model is built from the resource provider factory's provider and an AvatarStore obtained
 * with that factory's context. The other models are built with no arguments. The getters are not
 * synchronized, so creation relies on callers using one thread.
 */
package de.talnolor.planner;

import androidx.annotation.NonNull;

import de.talnolor.planner.details.DetailsViewModel;
import de.talnolor.planner.kidsapp.avatar.AvatarStore;
import de.talnolor.planner.kidsapp.avatar.KidsAppAvatarResourceProvider;
import de.talnolor.planner.kidsapp.avatar.KidsAppAvatarViewModel;
import de.talnolor.planner.navigate.viewmodels.NavigateViewModel;
import de.talnolor.planner.overview.OverviewViewModel;
import de.talnolor.planner.request.RequestViewModel;
import de.talnolor.planner.request.SimpleRequestViewModelFormatter;
import de.talnolor.planner.takemethere.TakeMeThereViewModel;

public class PlannerViewModelHolder {

    private final FormatterFactory formatterFactory;
    private final PlannerResourceProviderFactory resourceProviderFactory;

    /**
     * Each field stays null until its getter is first called. After that it holds the single
     * shared instance until the holder is discarded.
     */
    private RequestViewModel requestViewModel;
    private OverviewViewModel overviewViewModel;
    private TakeMeThereViewModel takeMeThereViewModel;
    private DetailsViewModel detailsViewModel;
    private NavigateViewModel navigateViewModel;
    private KidsAppAvatarViewModel kidsAppAvatarViewModel;

    public PlannerViewModelHolder(FormatterFactory formatterFactory,
            PlannerResourceProviderFactory resourceProviderFactory) {
        this.formatterFactory = formatterFactory;
        this.resourceProviderFactory = resourceProviderFactory;
    }

    @NonNull
    public RequestViewModel getOrCreateRequestViewModel() {
        if (requestViewModel == null) {
            // Reads the formatter factory's context field directly to build a
            // SimpleRequestViewModelFormatter.
            requestViewModel = new RequestViewModel(new SimpleRequestViewModelFormatter(formatterFactory.context));
        }
        return requestViewModel;
    }

    @NonNull
    public OverviewViewModel getOrCreateOverviewViewModel() {
        if (overviewViewModel == null) {
            overviewViewModel = new OverviewViewModel();
        }
        return overviewViewModel;
    }

    @NonNull
    public TakeMeThereViewModel getOrCreateTakeMeThereViewModel() {
        if (takeMeThereViewModel == null) {
            takeMeThereViewModel = new TakeMeThereViewModel();
        }
        return takeMeThereViewModel;
    }

    @NonNull
    public DetailsViewModel getOrCreateDetailsViewModel() {
        if (detailsViewModel == null) {
            detailsViewModel = new DetailsViewModel();
        }
        return detailsViewModel;
    }

    @NonNull
    public NavigateViewModel getOrCreateNavigateViewModel() {
        if (navigateViewModel == null) {
            navigateViewModel = new NavigateViewModel();
        }
        return navigateViewModel;
    }

    @NonNull
    public KidsAppAvatarViewModel getOrCreateKidsAppAvatarViewModel() {
        if (kidsAppAvatarViewModel == null) {
            // The resource provider and the store's context come from the same factory, so both
            // use one context.
            KidsAppAvatarResourceProvider resourceProvider = resourceProviderFactory.createKidsAppAvatarResourceProvider();
            kidsAppAvatarViewModel = new KidsAppAvatarViewModel(AvatarStore.obtain(resourceProviderFactory.getContext()), resourceProvider);
        }
        return kidsAppAvatarViewModel;
    }
}
