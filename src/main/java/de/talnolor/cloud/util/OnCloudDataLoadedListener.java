package de.talnolor.cloud.util;

/**
 * Extends the status listener, so implementers must also handle onCloudStatus.
 */
public interface OnCloudDataLoadedListener<T> extends
		OnCloudDataStatusListener {
	/**
	 * Called when data was loaded from the cloud.
	 * 
	 * @param name
	 *            ID of the data
	 * @param data
	 *            the loaded data
	 */
	public void onCloudDataLoaded(String name, T data);

}
