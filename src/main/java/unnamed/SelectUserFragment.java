/*
 * Selection screen that passes 3 to its base and tags itself SelectUser.
 */
package unnamed;

public class SelectUserFragment extends SelectFragmentBase {
    public SelectUserFragment() {
        super(3);
    }

    @Override
    public String getScreenTag() {
        return "SelectUser";
    }
}
