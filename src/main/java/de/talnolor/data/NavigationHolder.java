package de.talnolor.data;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.Vector;

/**
 * Interface for all results that hold an ordered step to step description of single NavigationElements.
 */
public interface NavigationHolder {

	/**
	 * @return the navigation of this holder
	 */
	Vector<NavigationElement> getNavigation();

	/**
	 * Sets a new navigation for this object.
	 *
	 * @param navigation
	 * 		New navigation elements to set
	 */
	void setNavigation(Vector<NavigationElement> navigation);

	/**
	 * Indicate that the loading process should be performed for this holder.
	 *
	 * @param loaderFactory
	 * 		a valid {@link DataLoaderTaskFactory}
	 * @param callback
	 * 		a callback to inform when data has been loaded
	 */
	void loadNavigation(DataLoaderTaskFactory loaderFactory, LoadDataCallback callback);

	/**
	 * Returns true if this navigation holder has a valid navigation data set assigned, otherwise false.
	 *
	 * @return True if this navigation holder has a valid navigation data set assigned, false otherwise.
	 */
	boolean hasNavigation();
}
