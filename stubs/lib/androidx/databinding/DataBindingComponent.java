// Stand-in for the data-binding runtime library (androidx.databinding:databinding-runtime), written
// from its callers in de.talnolor.android.databinding.
package androidx.databinding;

/**
 * The component that the generated bindings hand along when they inflate or bind. The app's binding
 * adapters are all static, so no component needs to supply adapter instances.
 */
public interface DataBindingComponent {
}
