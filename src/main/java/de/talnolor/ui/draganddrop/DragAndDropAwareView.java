package de.talnolor.ui.draganddrop;

/**
 * A view that reacts to the phases of a drag and drop operation.
 */
public interface DragAndDropAwareView {
    /**
     * Called when a drag and drop operation starts.
     */
    void onDragStart();

    /**
     * Called when the current drag and drop operation has been canceled.
     */
    void onDragAndDropCancel();

    /**
     * Called when the dragged view enters the scope of this view.
     */
    void onDragEnter();

    /**
     * Called when the dragged view leaves the scope of this view.
     */
    void onDragExit();

    /**
     * Called when the dragged view is dropped on this view.
     * @return whether this view handled the drop
     */
    boolean onDrop();
}
