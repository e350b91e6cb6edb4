/*
 * Callback that receives the tags of the source and target of a completed drop.
 */
package de.talnolor.ui.draganddrop;

import androidx.annotation.NonNull;

public interface DragAndDropListener<T> {
    void onLocationDropped(@NonNull T from, @NonNull T to);
}
