package net.belteria.cibo;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface CheckInService {
   void addListener(CheckInService.CheckInListener listener);

   void removeListener(CheckInService.CheckInListener listener);

   Error checkIn(String stopId, long timestamp);

   void fetchTickets(String originId, String destinationId, int adults, int children, Function2<? super List<TicketProduct>, ? super Error, Unit> callback);

   void loadStops(Function2<? super List<Stop>, ? super Error, Unit> callback);

   void resumeCurrentTrip(Function1<? super Boolean, Unit> callback);

   CheckInData getCheckInData();

   void setStop(Stop stop);

   void reset();

   boolean isRunning();

   Ticket getTicket();

   void setPassengers(int adults, int children);

   String getTripId();

   void setCheckInData(CheckInData checkInData);

   Set<CheckInService.CheckInListener> getListeners();

   void setErrorListener(Function1<? super Error, Unit> listener);

   public static final class DefaultImpls {
      // Applies the default argument of resumeCurrentTrip.
      public static void resumeCurrentTrip$default(CheckInService service, Function1 callback, int mask, Object superCall) {
         // Only a null superCall is accepted; any other value throws before the service is
         // reached.
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resumeCurrentTrip");
         } else {
            // Bit 0 of mask marks the callback as omitted. Mask 1 calls resumeCurrentTrip(null);
            // mask 0 passes callback through unchanged, and that callback may itself be null.
            if ((mask & 1) != 0) {
               callback = null;
            }

            service.resumeCurrentTrip(callback);
         }
      }
   }

   /**
    * Every listener must implement all eight callbacks, since none has a default body.
    */
   public interface CheckInListener {
      void onCheckedIn(CheckInData checkInData, Ticket ticket);

      void onCheckedOut(CheckOutData checkOutData, CheckInData checkInData);

      void onStopped();

      void onError(Error error);

      void onCheckInError(Error error);

      void onUnknownError(Error error);

      void onNotification(Notification notification);

      void onTripStarted();
   }
}
