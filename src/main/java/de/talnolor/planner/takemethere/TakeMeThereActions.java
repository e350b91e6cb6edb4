/*
 * Opens the edit screen for a take-me-there item, using the shared context's view navigation and
 * keeping the caller as the previous screen.
 */
package de.talnolor.planner.takemethere;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.takemethere.screen.KidsAppTakeMeThereItemEditScreen;

public class TakeMeThereActions {

    private final TalnolorContext talnolorContext;

    public TakeMeThereActions(@NonNull TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    public void showTakeMeThereEditScreen(@Nullable TakeMeThereItem item, @NonNull TalnolorView prevScreen) {
        // A null item is ignored, so no screen opens; otherwise each call builds a new edit screen
        // that also receives prevScreen and shows it over that screen.
        if (item != null) {
            KidsAppTakeMeThereItemEditScreen editScreen = new KidsAppTakeMeThereItemEditScreen(talnolorContext, prevScreen, item);
            talnolorContext.getTalnolorViewNavigation().showView(editScreen, prevScreen, 7);
        }
    }

}
