/*
 * Holds six fixed UUID strings in one HashSet, built once when the class loads. getUuids returns
 * that same mutable set, and lookups are case-sensitive string matches.
 */
package net.belteria.tracking.beaconInfo;

import java.util.HashSet;

import kotlin.collections.SetsKt;

public final class BeaconUuids {
   public static final HashSet<String> UUIDS;

   public static final HashSet<String> getUuids() {
      return UUIDS;
   }

   static {
      UUIDS = SetsKt.hashSetOf(new String[]{"6145CFB8-6B70-41F3-ED56-2BF64AE610B2", "9949BEEF-7A87-481F-B58A-0D87F8607E7B", "64652E69-7661-6E74-6F2E-626561636F6E", "D7438F74-3CEA-430B-920F-A24093154389", "F39A2BE1-775D-473E-A813-7080BE6B8081", "0BC34D32-7103-11EB-9439-0242AC130002"});
   }
}
