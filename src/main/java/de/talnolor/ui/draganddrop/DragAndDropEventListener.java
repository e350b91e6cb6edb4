package de.talnolor.ui.draganddrop;

/**
 * Listener for completed drag and drop operations.
 */
public interface DragAndDropEventListener<T> {
    /**
     * Receives the element which was initially dragged and the element where it is dropped.
     * <p>
     * @param sourceElement      the initially picked element
     * @param destinationElement the element this items was dropped on
     */
    void onDragAndDropEvent(T sourceElement, T destinationElement);
}
