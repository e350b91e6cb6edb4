/*
 * Turns a protocol bitmask into a Connectible request. Bits 1, 2 and 4 each add one named
 * Connectible.Service with a one-byte payload, and every service uses the same UUID string. The
 * result targets the UUID of the given BeaconService together with a second fixed UUID string.
 * build only forwards to buildPacket.
 */
package net.belteria.tracking.vehicleInfo.ivanto;

import java.util.ArrayList;
import java.util.List;

import net.belteria.common.util.BeaconService;
import net.belteria.common.util.ScanContext;
import net.belteria.tracking.Connectible;

public final class IvantoPacketBuilder {

   public static final Connectible build(Connectible.ConnectibleCompanion companion, byte protocol, BeaconService id, ScanContext context) {

      return buildPacket(companion, protocol, id, context);
   }

   // Each set bit of the protocol byte adds one request service; the companion receiver is not used.
   public static final Connectible buildPacket(Connectible.ConnectibleCompanion companion, byte protocol, BeaconService id, ScanContext context)
   {
      // With no bits set there is nothing to request, so the caller gets null rather than a
      // Connectible.
      if (protocol == 0) {
         return null;
      } else {
         // Services are added in bit order. For example, protocol 5 (binary 101) yields
         // StopRequest with payload {1} followed by DoorSignalRequest with payload {3}. Protocol 8
         // is nonzero but has none of these bits set, so it yields a Connectible with an empty
         // list.
         List<Connectible.Service> services = new ArrayList<>();
         byte stopRequestBit = 1;
         byte stopRequest = (byte)(protocol & stopRequestBit);
         if (stopRequest != 0) {
            byte[] payload = new byte[]{1};
            services.add(new Connectible.Service(stopRequestBit, "StopRequest", "00001F20-0000-1000-8000-00805F9B34FB", payload));
         }

         byte requestBit = 2;
         byte serviceRequest = (byte)(protocol & requestBit);
         if (serviceRequest != 0) {
            byte[] payload = new byte[]{2};
            services.add(new Connectible.Service(requestBit, "ServiceRequest", "00001F20-0000-1000-8000-00805F9B34FB", payload));
         }

         // requestBit is reused here with value 4 for the third request.
         requestBit = 4;
         byte doorSignal = (byte)(protocol & requestBit);
         if (doorSignal != 0) {
            byte[] payload = new byte[]{3};
            services.add(new Connectible.Service(requestBit, "DoorSignalRequest", "00001F20-0000-1000-8000-00805F9B34FB", payload));
         }

         return new Connectible(id.getUuid(), "00001F1F-0000-1000-8000-00805F9B34FB", context, services);
      }
   }
}
