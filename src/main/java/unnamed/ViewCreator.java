package unnamed;

import android.util.AttributeSet;
import android.view.View;

/**
 * Single abstract method, so a lambda can implement it.
 */
public interface ViewCreator
{
    /**
     * Receives a view together with its attribute set.
     */
    void createView(final View view, final AttributeSet attrs);
}
