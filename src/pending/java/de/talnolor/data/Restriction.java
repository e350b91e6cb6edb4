/*
 * Operation days that apply between a first and a last stop index.
 */
package de.talnolor.data;

public interface Restriction {

    public OperationDays getOperationDays();

    public int getFirstStopIndex();

    public int getLastStopIndex();
}
