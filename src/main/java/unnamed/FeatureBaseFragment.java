/*
 * Declares no members of its own and behaves exactly as SelectErmittelnFragment.
 */
package unnamed;

public class FeatureBaseFragment extends SelectErmittelnFragment {
}
