// Stand-in for the data-binding runtime library (androidx.databinding:databinding-runtime), written
// from its callers (the generated bindings, de.talnolor.ui.adapter.base, de.talnolor.home.view).
package androidx.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Inflates and binds binding layouts. There is no generated mapper: the binding class of a layout
 * is found by its name, layout "haf_view_push_message" of resource package P binding to
 * P.databinding.HafViewPushMessageBindingImpl, built with (DataBindingComponent, View) or, for a
 * merge layout bound to several top views, (DataBindingComponent, View[]).
 */
public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /**
     * The component handed to bindings when the caller gives none. The app's binding adapters are
     * static, so it has none to give.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) {
            return bind(bindingComponent, view, layoutId);
        }
        int added = parent.getChildCount() - startChildren;
        if (added == 1) {
            return bind(bindingComponent, parent.getChildAt(startChildren), layoutId);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(startChildren + i);
        }
        return createBinding(bindingComponent, roots, parent.getResources(), layoutId);
    }

    /** Binds a view inflated from a binding layout, found by its root tag "layout/NAME_0". */
    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(getDefaultComponent(), root);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout")) {
            throw new IllegalArgumentException("View is not a binding layout root: " + tag);
        }
        String tagText = (String) tag;
        String name = tagText.substring(tagText.indexOf('/') + 1, tagText.lastIndexOf('_'));
        Context context = root.getContext();
        int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        if (layoutId == 0) {
            throw new IllegalArgumentException("View has no known binding layout: " + tag);
        }
        return bind(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        return createBinding(bindingComponent, root, root.getResources(), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T createBinding(DataBindingComponent bindingComponent, Object roots,
            Resources resources, int layoutId) {
        String className = resources.getResourcePackageName(layoutId) + ".databinding."
                + camelCase(resources.getResourceEntryName(layoutId)) + "BindingImpl";
        try {
            Class<?> bindingClass = Class.forName(className);
            Constructor<?> constructor = bindingClass.getConstructor(DataBindingComponent.class,
                    roots instanceof View[] ? View[].class : View.class);
            return (T) constructor.newInstance(bindingComponent, roots);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding class " + className + " for the layout", e);
        }
    }

    private static String camelCase(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.toString();
    }
}
