package de.talnolor.proxy;

/** 
 * Interface für die Views mit ViewProxys. 
 */
public interface ViewProxy {
    /**
     * Refreshes the bound views from the proxy's current data.
     */
    public void updateViews();
    
    public void setEnabled(boolean enabled);

}
