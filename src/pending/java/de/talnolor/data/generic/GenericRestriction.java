/*
 * Limits a service to a range of stops, from a first to a last stop index, optionally tied to
 * operation days. Both constructors store a GenericOperationDays copy of any days given. Building
 * a restriction can therefore throw IllegalArgumentException when those days have a bitfield that
 * does not fit their period.
 */
package de.talnolor.data.generic;

import de.talnolor.data.OperationDays;
import de.talnolor.data.Restriction;

import java.io.Serializable;

public class GenericRestriction implements Restriction, Serializable {

    private static final long serialVersionUID = -6092897202424733301L;
    private final int firstStopIndex;
    private final int lastStopIndex;
    private final OperationDays operationDays;

    public GenericRestriction(int firstStopIndex, int lastStopIndex, OperationDays operationDays) {
        this.firstStopIndex = firstStopIndex;
        this.lastStopIndex = lastStopIndex;
        if (operationDays != null) {
            // Copying detaches the stored days from the caller's object.
            this.operationDays = new GenericOperationDays(operationDays);
        } else {
            this.operationDays = null;
        }
    }

    public GenericRestriction(Restriction base) {
        this(base.getFirstStopIndex(), base.getLastStopIndex(), base.getOperationDays());
    }

    @Override
    public int getFirstStopIndex() {
        return firstStopIndex;
    }

    @Override
    public int getLastStopIndex() {
        return lastStopIndex;
    }

    @Override
    public OperationDays getOperationDays() {
        return operationDays;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Restriction)) {
            return false;
        }

        Restriction r = (Restriction) o;

        if (this.firstStopIndex != r.getFirstStopIndex()) {
            return false;
        }

        if (this.lastStopIndex != r.getLastStopIndex()) {
            return false;
        }

        // Equal references, including both null, pass straight through; otherwise this side must
        // be non-null and its days must equal the other's.
        if (this.operationDays != r.getOperationDays()) {
            return this.operationDays != null && this.operationDays.equals(r.getOperationDays());
        }

        return true;
    }

}
