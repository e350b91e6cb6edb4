/*
 * Implements CloudUser with no behavior: saving returns a new, empty, mutable map on each call,
 * and loading, login and logout do nothing.
 */
package de.talnolor.cloud.profile;

import java.util.HashMap;
import java.util.Map;

public class SimpleProfile implements CloudUser
{

    @Override
    public Map<String, byte[]> saveProfileData()
    {
        return new HashMap<>();
    }

    @Override
    public void loadProfileData(Map<String, byte[]> data)
    {
    }

    @Override
    public void login(CloudUser user)
    {
    }

    @Override
    public void logout()
    {
    }

}
