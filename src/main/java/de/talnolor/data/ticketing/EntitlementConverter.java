/*
 * Lets Room store ticket option lists and usage display state as JSON text, using
 * kotlinx.serialization's default Json configuration in both directions. Null maps to null either
 * way, and decoding text that is not valid JSON for the type throws instead of returning null. It
 * is marked as a provided converter, so Room uses an instance handed to its database builder
 * rather than creating one.
 */
package de.talnolor.data.ticketing;

import androidx.room.ProvidedTypeConverter;
import androidx.room.TypeConverter;

import de.talnolor.spf.service.UsageClientMessage;
import de.talnolor.ticketing.TicketOption;

import java.util.List;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.json.Json;

@ProvidedTypeConverter
public final class EntitlementConverter {

    @TypeConverter
    public final List<TicketOption> toEntitlementOptions(String value) {
        List decodeFromString;
        Json json = Json.Default;
        if (value != null) {
            json.getSerializersModule();
            // Decodes into an ArrayList, while the encoder writes a plain list; both use the JSON
            // array form, so values round-trip.
            decodeFromString = json.decodeFromString(new ArrayListSerializer<>(TicketOption.Companion.serializer()), value);
        } else {
            decodeFromString = null;
        }
        return decodeFromString;
    }

    @TypeConverter
    public final String fromEntitlementOptions(List<TicketOption> entitlementOptions) {
        String encodeToString;
        Json json = Json.Default;
        if (entitlementOptions != null) {
            // The entitlementOptions column is declared NOT NULL, so lists written there need to
            // be non-null.
            encodeToString = json.encodeToString(BuiltinSerializersKt.ListSerializer(TicketOption.Companion.serializer()), entitlementOptions);
        } else {
            encodeToString = null;
        }
        return encodeToString;
    }

    @TypeConverter
    public final UsageClientMessage toDisplayState(String displayState) {
        UsageClientMessage decodeFromString;
        Json json = Json.Default;
        if (displayState != null) {
            json.getSerializersModule();
            decodeFromString = json.decodeFromString(UsageClientMessage.Companion.serializer(), displayState);
        } else {
            decodeFromString = null;
        }
        return decodeFromString;
    }

    @TypeConverter
    public final String fromDisplayState(UsageClientMessage displayState) {
        String encodeToString;
        Json json = Json.Default;
        if (displayState != null) {
            encodeToString = json.encodeToString(UsageClientMessage.Companion.serializer(), displayState);
        } else {
            encodeToString = null;
        }
        return encodeToString;
    }
}
