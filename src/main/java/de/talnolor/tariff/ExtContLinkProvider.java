package de.talnolor.tariff;

import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.ExternalContentObject;
import de.talnolor.data.Location;

/**
 * Provides link actions for locations and external content.
 */
public interface ExtContLinkProvider {

    /**
     * Returns a link action for the given departure location.
     */
    @Nullable
    LinkAction getDepartureLink(Location departureLocation);

    /**
     * Returns a link action for the given arrival location.
     */
    @Nullable
    LinkAction getArrivalLink(Location arrivalLocation);

    /**
     * This returns the appropriate LinkFunctionality to a given ExternalContentObject.
     *
     * @param externalContentObject The original information.
     * @param connection The appropriate connection, in case it is needed
     * @param arrivalLocation possibly chosen arrival location (can be null)
     */
    @Nullable
    LinkAction getExtContLink(ExternalContentObject externalContentObject, @Nullable Connection connection, @Nullable Location arrivalLocation);

    /**
     * Calls {@link #getExtContLink(ExternalContentObject, Connection, Location)} with default arguments,
     * selected by the bits of the given mask.
     */
    final class DefaultImpls {
        /**
         * Bit 2 of mask replaces connection with null, and bit 4 replaces arrivalLocation with
         * null. For example, mask 6 passes both as null. The content object is always passed
         * through.
         */
        public static LinkAction getExtContLink(ExtContLinkProvider provider, ExternalContentObject externalContentObject, Connection connection, Location arrivalLocation, int mask, Object unused) {
            // Any non-null last argument is refused with an exception.
            if (unused != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExtContLink");
            }
            // Mask 0 forwards all arguments unchanged.
            return provider.getExtContLink(externalContentObject, (mask & 2) != 0 ? null : connection, (mask & 4) != 0 ? null : arrivalLocation);
        }
    }

    /**
     * An action behind a link.
     */
    interface LinkAction {
        String getText();

        String getUrl();

        void select();
    }
}
