package de.talnolor.proxy.departure;

/**
 * Interface that should be implemented by data objects working with this proxy
 */
public interface DepartureData {

    /**
     * whether depart or arrive mode is active
     */
    public boolean isDepart();

    /**
     * set whether depart or arrive mode is active
     */
    public void setDepart(boolean isDepart);

}
