package de.talnolor.maps.layer;

import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorContext;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.maps.screen.BasicMapScreen;

/**
 * Base for map layers. It holds the context, screen and manager shared through protected fields
 * with subclasses.
 */
public abstract class Layer {
    protected TalnolorContext talnolorContext;
    protected BasicMapScreen mapScreen;
    protected MapManager manager;

    /**
     * Initialisiert ein Abstract Layer
     *
     * @param talnolorContext der Anwendungscontext
     * @param mapScreen der Screen, auf dem der Layer angezeigt wird
     * @param manager der MapManager
     */
    public Layer(@NonNull TalnolorContext talnolorContext, @NonNull BasicMapScreen mapScreen, @NonNull MapManager manager) {
        // The three references are stored as given. Nothing here checks or copies them.
        this.talnolorContext = talnolorContext;
        this.mapScreen = mapScreen;
        this.manager = manager;
    }

    /**
     * Wenn der Layer nicht angezeigt werden kann, weil z.B. keine Verbindung verfügbar ist, kann die Anzeige des Layer
     * mit dieser Methode verhindert werden.
     *
     * @return ob der Layer angezeigt werden kann
     */
    public abstract boolean isAvailable();
}
