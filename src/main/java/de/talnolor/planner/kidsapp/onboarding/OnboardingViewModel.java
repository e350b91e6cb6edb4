/*
 * Holds the onboarding page list and the current index, and derives from the index whether
 * previous, next and close apply. nextEnabled is a mediator that goToPage rewires on each page
 * change to follow the current page's isValid LiveData. On the last page it is held false.
 * goToPage ignores targets that are out of range or equal to the current index.
 */
package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.List;

public class OnboardingViewModel extends ViewModel {

    public List<OnboardingPage> pages = Collections.emptyList();
    public final MutableLiveData<Integer> currentPage = new MutableLiveData<>();

    public final LiveData<Boolean> hasPrevious = Transformations.map(currentPage, (page) -> page > 0);
    /**
     * hasNext and lastPage read pages.size() each time the index changes. Example with six pages:
     * index 5 gives hasNext false and lastPage true, and index 0 gives hasPrevious false.
     */
    public final LiveData<Boolean> hasNext = Transformations.map(currentPage, (page) -> page < pages.size() - 1);
    public final MediatorLiveData<Boolean> nextEnabled = new MediatorLiveData<>();
    public final LiveData<Boolean> lastPage = Transformations.map(currentPage, (page) -> page == pages.size() - 1);

    public OnboardingViewModel() {
    }

    /**
     * The older onboarding screen builds its view model with its pages, which selects page 0.
     */
    public OnboardingViewModel(List<OnboardingPage> pages) {
        setPages(pages);
    }

    public List<OnboardingPage> getPages() {
        return pages;
    }

    public LiveData<Boolean> getHasPrevious() {
        return hasPrevious;
    }

    public LiveData<Boolean> getHasNext() {
        return hasNext;
    }

    public LiveData<Boolean> getLastPage() {
        return lastPage;
    }

    public LiveData<Integer> getCurrentPage() {
        return currentPage;
    }

    public LiveData<Boolean> getNextEnabled() {
        return nextEnabled;
    }

    public void goToPage(int position) {
        if (position < 0 || position >= pages.size()) {
            return;
        }

        // With no index set yet, old is -1, so updateSources removes no source.
        int old = currentPage.getValue() != null ? currentPage.getValue() : -1;
        if (old == position) {
            return;
        }

        // postValue sets the index later on the main thread, while updateSources rewires
        // nextEnabled straight away. Reading currentPage just after this call can still return the
        // old index.
        currentPage.postValue(position);
        updateSources(old, position);
    }

    public void setPages(List<OnboardingPage> pages) {
        this.pages = pages;

        // Example: with no index set the flow goes to 0; index 2 with six pages stays where it is.
        if (currentPage.getValue() == null || currentPage.getValue() >= pages.size()) {
            goToPage(0);
        }
    }

    public final void updateSources(int old, int current) {
        if (old >= 0) {
            // The old page's state is looked up in the current list. removeSource only takes
            // effect if this returns the same LiveData that was added.
            nextEnabled.removeSource(getCondition(old).isValid());
        }

        if (current == pages.size() - 1) {
            // The last page never enables next; the fragment shows close there instead.
            nextEnabled.setValue(false);
        } else {
            // Each value from the page's isValid is copied into nextEnabled until the page is left
            // and the source removed.
            nextEnabled.addSource(getCondition(current).isValid(), nextEnabled::setValue);
        }
    }

    public final PageState getCondition(int index) {
        OnboardingPage oldPage = pages.get(index);
        return oldPage.getPageState();
    }

    /**
     * These getters return the same LiveData objects as getHasPrevious, getHasNext, getLastPage
     * and getNextEnabled.
     */
    public LiveData<Boolean> getPreviousVisible() {
        return hasPrevious;
    }

    public LiveData<Boolean> getNextVisible() {
        return hasNext;
    }

    public LiveData<Boolean> getCloseVisible() {
        return lastPage;
    }

    public LiveData<Boolean> getPageInputComplete() {
        return nextEnabled;
    }

    public void setCurrentPage(int position) {
        // Same checks as goToPage, because it only delegates.
        goToPage(position);
    }
}
