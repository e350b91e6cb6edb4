package de.talnolor.cloud.profile;

/**
 * Implemented by classes that must react when the cloud user changes.
 */
public interface OnCloudUserChangedListener
{
   /**
    * called when the cloud user has changed.
    */
   void onCloudUserChanged(CloudUser cloudUser, boolean dataChanged);
}
