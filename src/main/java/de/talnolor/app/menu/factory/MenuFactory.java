/*
 * Builds a NavigationMenuProvider by reflection. Subclasses supply a class name and constructor
 * arguments, and createNavigationMenuProvider hands both to instantiate.
 */
package de.talnolor.app.menu.factory;

import android.content.Context;

import de.talnolor.app.menu.NavigationMenuProvider;

import java.lang.reflect.Constructor;

/**
 * Factory-class to create a {@link NavigationMenuProvider}.
 */
public abstract class MenuFactory {

    public final Context context;

    public MenuFactory(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public static <T> T instantiate(String className, Object[] args) {
        try {
            Class<?> providerClass = Class.forName(className);

            // Parameter types come from each argument's runtime class, and getDeclaredConstructor
            // matches them exactly. A constructor that declares a supertype, or a primitive such
            // as int, is therefore not found for a subclass or Integer argument. A null argument
            // fails in this loop.
            Class<?>[] argTypes = new Class[args.length];

            for (int i = 0; i < args.length; ++i) {
                argTypes[i] = args[i].getClass();
            }

            Constructor<?> constructor = providerClass.getDeclaredConstructor(argTypes);
            // Allows non-public constructors to be called.
            constructor.setAccessible(true);

            return (T) constructor.newInstance(args);
        } catch (Exception exception) {
            // Every failure, from an unknown class name to an exception thrown inside the
            // constructor, surfaces as this unchecked exception with the cause attached.
            throw new RuntimeException("Could not create NavigationMenuProvider!", exception);
        }
    }

    public abstract String getProviderClassName();

    public abstract Object[] getProviderArgs();

    /**
     * Creates the {@link NavigationMenuProvider} from the configured class name
     * and constructor arguments.
     *
     * @return NavigationMenuProvider
     */
    public NavigationMenuProvider createNavigationMenuProvider() {
        return instantiate(getProviderClassName(), getProviderArgs());
    }
}
