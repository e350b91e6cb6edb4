package unnamed;

import model.DateSelection;

/**
 * Receives the DateSelection the user picked.
 */
public interface DateSelectionListener {
        void onSelected(DateSelection selection);
    }
