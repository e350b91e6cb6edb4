package de.talnolor.net.hci;

import com.google.gson.Gson;
import de.talnolor.gson.GsonBuilder;
import de.talnolor.hci.model.HCIServiceResultFrame;

import java.util.Collection;

/**
 * Kommunikator fuer die HCI-Schnittstelle
 */
public class HciLocalCommunicator {

    /**
     * Ermittelt einen Parser fuer HCI Daten. Hierbei werden wichtige Adapter zur
     * Behebung von Schnittstellenproblemen registriert.
     */
    public static Gson getParser() {
        GsonBuilder builder = new GsonBuilder();
        // Hierarchy adapters also apply to subtypes, so every collection type and result frame
        // subclass goes through these adapters.
        builder.registerTypeHierarchyAdapter(HCIServiceResultFrame.class, new HciServiceResultFrameAdapter());
        builder.registerTypeHierarchyAdapter(Collection.class, new HciCollectionAdapter());
        builder.disableHtmlEscaping();
        builder.excludeDefaultValues();
        // Fields marked for a later version than the HCI version code are left out.
        builder.setVersion(HciConfiguration.getHCIVersionCode());
        if (HciConfiguration.isHCIExtensionAvailable()) {
            builder.setExtension(HciConfiguration.getHCIExtension());
        }
        return builder.create();
    }

}
