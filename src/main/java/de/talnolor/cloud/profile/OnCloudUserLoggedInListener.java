package de.talnolor.cloud.profile;

/**
 * The login result is a plain int; its codes are not defined here.
 */
public interface OnCloudUserLoggedInListener
{
   /**
    * This callback is used to notify any class of a login result
    * 
    * @param loginResult
    *           returnValue of the login
    */
   void onCloudUserLoggedIn(int loginResult);
}
