/*
 * Lists the view type codes that tell apart the rows of a connection's detail list.
 */
package de.talnolor.planner.details;

public interface ConnectionSliceViewModel {
    int TYPE_START = 0;
    int TYPE_DEPARTURE = 1;
    int TYPE_ARRIVAL = 2;
    int TYPE_JOURNEY = 3;
    int TYPE_WALK = 4;
    int TYPE_TRANSFER = 5;

    int getViewType();
}
