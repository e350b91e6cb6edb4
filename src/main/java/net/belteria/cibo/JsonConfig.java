/*
 * Re-exposes the shared Json instance from the common util package so this package reads one
 * serializer configuration.
 */
package net.belteria.cibo;

public final class JsonConfig {
   public static final kotlinx.serialization.json.Json json = net.belteria.common.util.JsonConfig.getJson();

   public static final kotlinx.serialization.json.Json getJson() {
      return json;
   }
}
