/*
 * Callbacks for views taking part in a drag; the result of onDrop decides whether a drop counts.
 */
package de.talnolor.ui.draganddrop;

public interface DragAndDropTarget {

    void onDragStart();

    void onDragReset();

    void onDragEnter();

    void onDragEnd();

    boolean onDrop();
}
