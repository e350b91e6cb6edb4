/*
 * Drives the kids' favourite edit model against the real TakeMeThereStore. A proxy Config is
 * handed to MainConfig first, then storage is initialised, then the store singleton is fetched.
 * Two new items are saved through their own models. The first stored entry is then reloaded with
 * toItem into a fresh model, renamed and saved again. The test checks the count, order and names
 * the store holds after each save.
 */
package de.talnolor.ui.takemethere.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import de.talnolor.app.MainConfig;
import de.talnolor.app.config.Config;
import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.storage.StorageFacade;

/**
 * Saving in the kids' favourite editor: new favourites are added, a renamed one keeps its place,
 * and the name of another favourite is not taken without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsAppTakeMeThereItemEditModelTest {

    @Test
    public void renamedFavouriteKeepsItsPlaceAndAnotherFavouritesNameIsNotTakenSilently() {
        Context context = RuntimeEnvironment.getApplication();
        // a configuration without keys: every setting takes its default
        new MainConfig((Config) Proxy.newProxyInstance(Config.class.getClassLoader(), new Class<?>[]{Config.class},
                (proxy, method, args) -> "containsKey".equals(method.getName()) ? Boolean.FALSE : args[1]));
        // The store instance is fetched only after storage has been initialised, following the
        // config setup above it.
        StorageFacade.init(context);
        TakeMeThereStore store = TakeMeThereStore.getInstance();

        KidsAppTakeMeThereItemEditModel home = new KidsAppTakeMeThereItemEditModel(context, new TakeMeThereItem("Home", null, new Location("Westend"), -1));
        // The item is not yet stored, so there is nothing to delete; after its first save the same
        // model reports delete as available.
        assertFalse(home.isDeleteAvailable());
        // Each save passes the model's saved name, which is the name before any edit.
        home.saveItem(home.getSavedName());
        KidsAppTakeMeThereItemEditModel work = new KidsAppTakeMeThereItemEditModel(context, new TakeMeThereItem("Work", null, new Location("Flughafen"), -1));
        work.saveItem(work.getSavedName());
        assertTrue(home.isDeleteAvailable());
        // The two different names give two separate entries.
        assertEquals(2, store.getItemCount());
        // each new favourite got an icon of its own
        assertFalse(home.getItem().getIconKey().equals(work.getItem().getIconKey()));

        // Reloading the stored entry at index 0 gives a model for an existing favourite, whose
        // saved name is "Home".
        KidsAppTakeMeThereItemEditModel edit = new KidsAppTakeMeThereItemEditModel(context, TakeMeThereStore.toItem(store.getItem(0)));
        edit.setName("Granny");
        // No other item is called "Granny", so the rename raises no conflict.
        assertFalse(edit.wouldOverwriteOtherItem());
        edit.saveItem(edit.getSavedName());
        // The old name is gone while the count stays at 2, so the save replaced the entry rather
        // than adding one.
        assertNull(store.getItem("Home"));
        assertEquals(2, store.getItemCount());
        assertEquals("Granny", TakeMeThereStore.toItem(store.getItem(0)).getName());
        // The renamed entry is still at index 0 and kept its location, so only the name changed.
        assertEquals("Westend", TakeMeThereStore.toItem(store.getItem(0)).getLocation().getName());

        edit.setName("Work");
        // "Work" belongs to the other stored item, so the clash is reported; the test ends before
        // any save with that name.
        assertTrue(edit.wouldOverwriteOtherItem());
    }
}
