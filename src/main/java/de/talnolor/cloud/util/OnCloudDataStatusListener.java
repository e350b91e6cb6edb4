package de.talnolor.cloud.util;

public interface OnCloudDataStatusListener {
	/**
	 * 0 means success and 100 an internal failure; other values come from the operation.
	 */
	public static final int NO_ERROR = 0;
	public static final int INTERNAL_ERROR = 100;

	/**
	 * Callback when data has been synchronized or removed from or to the cloud.
	 * 
	 * @param name
	 *            ID of the data
	 * @param returnStatus
	 *            ReturnStatus of this operation or internal error code
	 */
	public void onCloudStatus(String name, int returnStatus);
}
