package de.talnolor.ui.listener;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Hands out the movement method that makes links in a TextView clickable; one shared instance.
 */
public final class LinkMovementFactory {

    private static MovementMethod instance;

    private LinkMovementFactory() {
    }

    public static synchronized MovementMethod getInstance() {
        if (instance == null) {
            instance = LinkMovementMethod.getInstance();
        }
        return instance;
    }
}
