package de.talnolor.cloud.profile;

import java.util.Map;

/**
 * Profile that logs in and out and moves its data as named byte arrays.
 */
public interface CloudUser {
	
	public void login(CloudUser user);
	public void logout();
	
	// Save and load data to and from the cloud
	public Map<String, byte[]> saveProfileData();
	public void loadProfileData(Map<String, byte[]> data);


}
