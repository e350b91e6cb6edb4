/*
 * Opens the edit screen for a tapped item: it asks the app's view navigation for the current
 * screen, builds a TakeMeThereItemEditScreen for the item with that screen as its predecessor, and
 * shows it.
 */
package de.talnolor.ui.takemethere.viewmodel;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.takemethere.screen.TakeMeThereItemEditScreen;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;

/**
 * This implementation shows the default "edit take me there"-screen
 */
public class DefaultEditItemClickListener implements TakeMeThereItemView.EditItemClickListener {

    private TalnolorContext talnolorContext;

    public DefaultEditItemClickListener(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    @Override
    public void onEditItemClicked(TakeMeThereItem item) {
        // The same screen object goes both into the edit screen, as the one to return to, and into
        // showView.
        TalnolorView currentScreen = talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true);
        TakeMeThereItemEditScreen screen = new TakeMeThereItemEditScreen(talnolorContext, currentScreen, item);
        talnolorContext.getTalnolorViewNavigation().showView(screen, currentScreen, 7);
    }

}
