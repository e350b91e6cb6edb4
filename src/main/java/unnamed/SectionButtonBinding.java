/*
 * View binding for a layout whose FrameLayout root holds a next button and a section container.
 * bind looks both children up by id and throws a NullPointerException naming the first id it
 * cannot find.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedButton;

public final class SectionButtonBinding implements androidx.viewbinding.ViewBinding {
    public final FrameLayout root;
    public final BrandedButton nextButton;
    public final LinearLayout sectionContainer;

    public SectionButtonBinding(FrameLayout root, BrandedButton nextButton, LinearLayout sectionContainer) {
        this.root = root;
        this.nextButton = nextButton;
        this.sectionContainer = sectionContainer;
    }

    public static SectionButtonBinding bind(View root) {
        // id always holds the id currently being looked up, so on failure it names the missing
        // view: nextBtn if the button is absent, otherwise section_container.
        int id = R.id.nextBtn;
        BrandedButton nextButton = (BrandedButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (nextButton != null) {
            id = R.id.section_container;
            LinearLayout sectionContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (sectionContainer != null) {
                // The root is cast to FrameLayout, so bind expects the layout's root view itself.
                return new SectionButtonBinding((FrameLayout) root, nextButton, sectionContainer);
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }
}
