package unnamed;

import de.norlalin.htd.android.lib.sachsen.model.Group;
import de.norlalin.htd.android.lib.sachsen.model.Item;

/**
 * Wird ausgelöst, wenn ein Item einer Gruppe gewählt wird
 */
public interface GroupItemListener {

	/**
	 * Item einer Gruppe wurde gewählt
	 * @param group Gruppe des Items
	 * @param item Gewähltes Item
	 */
	void onGroupItemSelected(Group group, Item item);
}
