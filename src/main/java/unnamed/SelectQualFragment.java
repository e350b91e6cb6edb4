/*
 * Selection screen that passes 5 to its base and tags itself SelectQual.
 */
package unnamed;

public class SelectQualFragment extends SelectFragmentBase {
    public SelectQualFragment() {
        super(5);
    }

    @Override
    public String getScreenTag() {
        return "SelectQual";
    }
}
